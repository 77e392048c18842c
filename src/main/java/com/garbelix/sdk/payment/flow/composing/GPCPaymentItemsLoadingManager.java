/*
 * Coordinates one item load at a time: it fetches game items from the platform through a cards
 * loader, optionally fills in store prices through GPCPaymentItemsComposer, and reports to an
 * IGPCLoadItemsListener, often twice, first with an intermediate result and then on completion.
 * Loader callbacks and the composer's final step run on a private single-thread executor, while
 * failures are retried from a Timer with growing delays. Per-load state such as stage, retryCount
 * and intermediateReturned lasts until reset, which notifyLoadFinished calls at the end of each
 * load. destroy defers releasing the composer and timer while a load is running.
 */
package com.garbelix.sdk.payment.flow.composing;

import android.app.Activity;
import android.text.TextUtils;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.PaymentItemsState;
import com.garbelix.sdk.payment.bean.GPCGameItem;
import com.garbelix.sdk.payment.bean.GPCPaymentClientSkuDetails;
import com.garbelix.sdk.payment.bean.GPCPaymentInitParams;
import com.garbelix.sdk.payment.bean.GPCPaymentPurchaseLimitation;
import com.garbelix.sdk.payment.flow.cache.ITEMS_SOURCE;
import com.garbelix.sdk.payment.flow.listener.IGPCLoadItemsListener;
import com.garbelix.sdk.utils.common.eventcollection.SDKEventHelper;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class GPCPaymentItemsLoadingManager implements BasePaymentCardsLoader.GPCPaymentCardsLoadedListener, GPCPaymentItemsComposer.GPCPaymentCardsComposedListener {

    public static final String TAG = "ItemsLoadingManager";
    public PaymentItemsState itemsState;
    public GPCPaymentGoogleCardsLoader cardsLoader;
    public GPCPaymentItemsComposer itemsComposer;
    public IGPCLoadItemsListener loadItemsListener;
    /**
     * Names the executor's worker threads "LoadItemsTask #1", "#2" and so on.
     */
    public static final ThreadFactory threadFactory = new ThreadFactory() {
        public final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            LogUtils.d("ItemsLoadingManager", "LoadItems newThread");
            return new Thread(runnable, "LoadItemsTask #" + threadCounter.getAndIncrement());
        }
    };
    /**
     * Counts retries across both stages of one load; only reset clears it.
     */
    public int retryCount = 0;
    /**
     * Runs delayed retries on its own thread. releaseResources cancels it and sets it to null,
     * after which scheduleRetry schedules nothing.
     */
    public Timer retryTimer;

    /**
     * Item ids to keep in platform results; null or empty keeps every item.
     */
    public List<String> itemIdFilter;
    /**
     * Flag to record if a loading task is in progress.
     */
    public AtomicBoolean loadingInProgress = new AtomicBoolean(false);

    /**
     * Use a queue to store tasks.
     */
    public final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE);

    /**
     * Use a ThreadPoolExecutor to manage threads.
     */
    public final Executor executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, taskQueue, threadFactory);
    /**
     * Set to `true` once the manager is destroyed.
     */
    public AtomicBoolean destroyed = new AtomicBoolean(false);

    /**
     * Replaced with the loader's value on each successful or cached platform result.
     */
    public int purchaseLimit = GPCPaymentPurchaseLimitation.GPCPaymentPurchaseLimitationNone.getValue();
    /**
     * When false, store prices are neither read from the cache nor queried, and a platform result
     * ends the load directly.
     */
    public boolean getThirdPlatformPrice;
    /**
     * Set once the listener has had an intermediate result in the current load; later cached
     * results are then skipped.
     */
    public boolean intermediateReturned = false;
    /**
     * Decides which step a retry repeats: the store query or the platform load.
     */
    public STAGE stage = STAGE.NONE;

    /**
     * Loads payment items from the platform and, if needed, queries their prices from the store and caches them.
     *
     * @param loadItemLimit      交易品项查询时，每次查询的量
     * @param activity           activity used by the payment client.
     * @param initParams         参考 {@link GPCPaymentInitParams}
     * @param paymentType        参考 {@link GPCSDKConstant.PaymentType}
     * @param itemPriceCacheType Cache option passed to the cards loader.
     * @param loadCacheType      Cache option passed to the cards loader.
     * @param getThirdPlatformPrice 是否从 google 商店重新获取最新价格
     * @param itemIdFilter       ids of the items to keep; all items are kept if empty.
     * @param items              参考 {@link PaymentItemsState}
     */
    public GPCPaymentItemsLoadingManager(int loadItemLimit, Activity activity, GPCPaymentInitParams initParams, GPCSDKConstant.PaymentType paymentType, String itemPriceCacheType,
                                         String loadCacheType, boolean getThirdPlatformPrice, List<String> itemIdFilter, PaymentItemsState items) {
        // Field initialisers, including executor, run before this body, so the composer receives
        // the live single-thread executor.
        this.getThirdPlatformPrice = getThirdPlatformPrice;
        retryTimer = new Timer();
        itemsComposer = createItemsComposer(loadItemLimit, activity, initParams, paymentType, itemPriceCacheType, loadCacheType, getThirdPlatformPrice, itemIdFilter);
        cardsLoader = createCardsLoader(loadItemLimit, activity, paymentType, itemPriceCacheType, loadCacheType, getThirdPlatformPrice, itemIdFilter);
        itemsState = items;
        this.itemIdFilter = itemIdFilter;
    }

    private Executor getExecutor() {
        return executor;
    }

    public void composeItemsIfNeeded() {
        LogUtils.i(TAG, "composeIfNeed");
        LogUtils.d(TAG, "isGetThirdPlatormPrice:" + getThirdPlatformPrice);
        // Entering the store stage here makes a later retry call back into this method instead of
        // reloading platform items.
        if (getThirdPlatformPrice && itemsState.shouldQueryStorePrice()) {
            stage = STAGE.TO_LOAD_ITEMS_FROM_STORE;
            itemsComposer.compose(itemsState.getInAppSkuIds(), itemsState.getSubsSkuIds(), this);
        } else {
            // With no store query needed, the load ends with a none exception and whatever items
            // itemsState holds.
            notifyLoadFinished(GPCException.noneException());
        }
    }

    /**
     * Reached from destroy, scheduleRetry, the retry task and notifyLoadFinished, so it can run
     * more than once. The null check skips the timer on later calls.
     */
    public void releaseResources() {
        itemsComposer.destroy();

        if (retryTimer != null) {
            retryTimer.cancel();
            retryTimer = null;
        }
    }

    /**
     * Clears per-load state so loadItems can start again; the destroyed flag is left as it is.
     */
    public void reset() {
        loadItemsListener = null;
        retryCount = 0;
        stage = STAGE.NONE;
        loadingInProgress.set(false);
        intermediateReturned = false;
    }

    public void destroy() {
        // compareAndSet lets only the first call act. While a load runs, the release is left to
        // notifyLoadFinished, scheduleRetry or the pending retry task, which all check destroyed.
        if (destroyed.compareAndSet(false, true)) {
            if (!loadingInProgress.get()) {
                releaseResources();
            }
        }
    }

    public void loadItemsFromPlatform() {
        LogUtils.d(TAG, "to platform load items");

        BasePaymentCardsLoader.GPCPaymentCardsLoadedListener tempListener = new BasePaymentCardsLoader.GPCPaymentCardsLoadedListener() {
            @Override
            public void onPaymentCardsLoaded(final GPCException error, final BasePaymentCardsLoader.Result result) {
                // Moves each loader callback onto the single-thread executor, so filtering and the
                // manager's handlers run on one thread in submission order.
                getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.d(TAG, "onPaymentCardsLoaded");
                        BasePaymentCardsLoader.Result resultFilter = result;
                        // Filters only when both item lists are present and a filter is set;
                        // otherwise the result is passed on unchanged. The Result constructor
                        // takes the subscription items first, then the in-app items.
                        if (result != null && result.getGameItems() != null && result.getGameSubItems() != null && itemIdFilter != null && itemIdFilter.size() != 0) {
                            LogUtils.d(TAG, "filter items");
                            resultFilter = new BasePaymentCardsLoader.Result(filterGameItems(result.getGameSubItems()), filterGameItems(result.getGameItems()), result.getPurchaseLimit());
                            GPCPaymentItemsLoadingManager.this.onPaymentCardsLoaded(error, resultFilter);
                        } else {
                            GPCPaymentItemsLoadingManager.this.onPaymentCardsLoaded(error, result);
                        }
                    }
                });

            }

            @Override
            public void onPaymentCardsLoadedWithCache(final GPCException error, final BasePaymentCardsLoader.Result result) {
                getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.d(TAG, "onPaymentCardsLoadedWithCache");
                        BasePaymentCardsLoader.Result resultFilter = result;
                        if (result != null && result.getGameItems() != null && result.getGameSubItems() != null && itemIdFilter != null && itemIdFilter.size() != 0) {
                            LogUtils.d(TAG, "filter items");
                            resultFilter = new BasePaymentCardsLoader.Result(filterGameItems(result.getGameSubItems()), filterGameItems(result.getGameItems()), result.getPurchaseLimit());
                            GPCPaymentItemsLoadingManager.this.onPaymentCardsLoadedWithCache(error, resultFilter);
                        } else {
                            GPCPaymentItemsLoadingManager.this.onPaymentCardsLoadedWithCache(error, result);
                        }
                    }
                });
            }
        };

        // Each call is a single attempt; retries come from this manager through scheduleRetry.
        cardsLoader.loadItemsWithoutRetry(tempListener);
    }

    public void notifyIntermediateResult() {

        LogUtils.d(TAG, "onPaymentItemsIntermediateResult");
        // The listener receives the same callback used for the final result, so it can be called
        // twice in one load.
        intermediateReturned = true;
        if (loadItemsListener != null && !destroyed.get()) {
            loadItemsListener.onPaymentItemsLoadFinished(GPCException.noneException(), itemsState.getLoadedItems());
        }
    }

    /**
     * Worked timeline: calls 1 to 3 schedule a retry after 3000 ms, calls 4 to 11 after 20000 ms,
     * and call 12 returns false. That allows at most 11 retries, with 9 s plus 160 s of delay,
     * before giving up. When the manager is destroyed, it releases resources and returns false at
     * once, and callers then end the load.
     */
    public boolean scheduleRetry() {
        if (destroyed.get()) {
            releaseResources();
            return false;
        }

        retryCount++;
        // Failures of both stages add to the same counter toward this limit.
        if (retryCount == 12) {
            if (STAGE.TO_LOAD_ITEMS_FROM_PLATFORM == stage) {
                try {
                    // On the platform stage's final failure, an event records whether no items or
                    // only cached items are available.
                    if (itemsState.getItemsSource() == ITEMS_SOURCE.NONE) {
                        SDKEventHelper.Companion.sdkLog("payment.items.fallflat", "");
                    } else if (itemsState.getItemsSource() == ITEMS_SOURCE.LOADED_FROM_CACHE) {
                        SDKEventHelper.Companion.sdkLog("payment.items.backup", "");
                    }
                } catch (Throwable throwable) {
                }
            }
            LogUtils.e(TAG, "retry over times!");
            return false;
        }
        LogUtils.d(TAG, "retry times:" + retryCount);

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Checks destroyed again because destroy may be called during the delay.
                if (!destroyed.get()) {
                    retryLoadItems();
                } else {
                    reset();
                    releaseResources();
                }
            }
        };

        if (retryCount < 4) {
            if (retryTimer != null) {
                retryTimer.schedule(timerTask, 3000);
            }
        } else {
            if (retryTimer != null) {
                retryTimer.schedule(timerTask, 20000);
            }
        }

        return true;
    }

    public int getPurchaseLimit() {
        return purchaseLimit;
    }

    /**
     * Retry the current stage: the store price query or the platform item loading.
     */
    public void retryLoadItems() {
        // Any stage other than the store stage reloads platform items.
        if (STAGE.TO_LOAD_ITEMS_FROM_STORE == stage) {
            LogUtils.i(TAG, "retryLoadItems load InStorePrice");
            composeItemsIfNeeded();

        } else {
            LogUtils.i(TAG, "retryLoadItems load IGX items");
            loadItemsFromPlatform();
        }
    }


    /**
     * Load the payment items.
     *
     * @param listener 回调，不会回调主线程
     * @return false if a loading task already exists or the manager is destroyed
     */
    public boolean loadItems(IGPCLoadItemsListener listener) {
        LogUtils.i(TAG, "loadItems");
        // Only one load may run at a time; the flag stays set until notifyLoadFinished calls
        // reset.
        if (!loadingInProgress.compareAndSet(false, true) || destroyed.get()) {
            LogUtils.d(TAG, "Disable point card loading when a loading task already exists or Manager is destroyed.");
            return false;
        }

        // Kept for the whole load, covering both the intermediate and the final callbacks; reset
        // clears it.
        loadItemsListener = listener;

        // Load items and handle callbacks.
        stage = STAGE.TO_LOAD_ITEMS_FROM_PLATFORM;
        loadItemsFromPlatform();

        return true;
    }


    @Override
    public void onPaymentCardsLoaded(final GPCException error, final BasePaymentCardsLoader.Result result) {
        LogUtils.i(TAG, "onPaymentCardsLoaded");
        // A failed platform load retries the platform stage; once retries run out, the listener
        // gets this error.
        if (error.isOccurred()) {
            LogUtils.e(TAG, "onPaymentCardsLoaded error.isOccurred:" + error.getReadableUniqueCode());
            if (!scheduleRetry()) {
                LogUtils.i(TAG, "onPaymentCardsLoaded retryLoad out of times");
                notifyLoadFinished(error);
            }
            return;

        } else {
            purchaseLimit = result.getPurchaseLimit();
        }
        // Order on success: store the items, apply cached store details, send the intermediate
        // result, then decide whether to query the store.
        applyLoadedItems(ITEMS_SOURCE.LOADED_FROM_NETWORK, result.getGameSubItems(), result.getGameItems());
        composeFromCacheIfNeeded();
        notifyIntermediateResult();
        composeItemsIfNeeded();
    }

    @Override
    public void onPaymentCardsLoadedWithCache(GPCException error, BasePaymentCardsLoader.Result result) {
        LogUtils.i(TAG, "onPaymentCardsLoadedWithCache error.isOccurred:" + error.getReadableUniqueCode());

        // A cached result always schedules another platform load first. If retries are exhausted,
        // the load ends with the given error and the cached items are not applied.
        if (!scheduleRetry()) {
            LogUtils.i(TAG, "onPaymentCardsLoadedWithCache retryLoad out of times");
            notifyLoadFinished(error);
            return;
        }

        // After an intermediate result has gone out in this load, later cached results are skipped
        // so they do not overwrite it; the scheduled retry still runs.
        if (intermediateReturned) {
            LogUtils.i(TAG, "isIntermediateReturned:" + intermediateReturned);
            return;
        }

        purchaseLimit = result.getPurchaseLimit();
        applyLoadedItems(ITEMS_SOURCE.LOADED_FROM_CACHE, result.getGameSubItems(), result.getGameItems());
        composeFromCacheIfNeeded();
        notifyIntermediateResult();
    }

    @Override
    public void onPaymentCardsComposed(GPCException error, List<GPCPaymentClientSkuDetails> skuDetailsList) {
        // InStorePrice load finished
        if (error.isOccurred()) {
            // After the last retry, a store failure still ends the load with a none exception,
            // using the items and any cached details already in itemsState.
            LogUtils.e(TAG, "onPaymentCardsComposed error.isOccurred:" + retryCount);
            if (!scheduleRetry()) {
                notifyLoadFinished(GPCException.noneException());
            }
        } else {
            // Fresh store details are stored with true, while cached details are set with false.
            itemsState.setSkuDetails(skuDetailsList, true);
            LogUtils.i(TAG, "get item list finish");
            notifyLoadFinished(error);
        }
        LogUtils.d(TAG, "compose end");
    }

    public void setGetGooglePlayPrice(boolean getGooglePlayPrice) {

        // Read by the next composeItemsIfNeeded and composeFromCacheIfNeeded calls.
        getThirdPlatformPrice = getGooglePlayPrice;
    }

    /**
     * Create a GPCPaymentItemsComposer instance.
     *
     * @param getItemLimit  - The maximum number of payment items to retrieve at a time.
     * @param activity
     * @param type          - The payment type.
     */
    public GPCPaymentItemsComposer createItemsComposer(int getItemLimit, Activity activity, GPCPaymentInitParams paymentInitParams, GPCSDKConstant.PaymentType type, String itemPriceCacheType,
                                                          String loadCacheType, boolean getGooglePlayPrice, List<String> itemFilter) {
        // Passes the activity, init params, type and page size, plus the manager's executor, so
        // the composer's completion runs on the same thread as the loader callbacks.
        return new GPCPaymentItemsComposer(activity, paymentInitParams, type, getItemLimit, executor);
    }

    /**
     * Create a GPCPaymentGoogleCardsLoader instance.
     *
     * @param itemPriceCacheType - Cache option passed to the loader.
     * @param loadCacheType      - Cache option passed to the loader.
     */
    public GPCPaymentGoogleCardsLoader createCardsLoader(int getItemLimit, Activity activity, GPCSDKConstant.PaymentType type, String itemPriceCacheType, String loadCacheType,
                                                            boolean getGooglePlayPrice, List<String> itemFilter) {
        // Only the two cache option strings reach the loader.
        return new GPCPaymentGoogleCardsLoader(itemPriceCacheType, loadCacheType);
    }

    /**
     * Retrieve items data from the cache.
     */
    public void composeFromCacheIfNeeded() {

        LogUtils.i(TAG, "composeFromCacheIfNeed");
        LogUtils.d(TAG, "isGetThirdPlatormPrice:" + getThirdPlatformPrice);
        if (getThirdPlatformPrice) {
            // composeFromCache returns null when there is no cache entry, and that null is passed
            // on to setSkuDetails as it is.
            final List<GPCPaymentClientSkuDetails> skuDetailsList = itemsComposer.composeFromCache();
            itemsState.setSkuDetails(skuDetailsList, false);
        }
    }

    /**
     * Store the loaded items and where they came from.
     */
    public void applyLoadedItems(ITEMS_SOURCE itemSource, List<GPCGameItem> subItems, List<GPCGameItem> inAppItems) {
        itemsState.setItemsSource(itemSource);
        itemsState.setGameItems(inAppItems, subItems);
    }

    /**
     * Loading complete callback.
     */
    public void notifyLoadFinished(GPCException error) {
        LogUtils.i(TAG, "onLoadFinished");
        // The listener is skipped after destroy, but the load is still closed out below.
        if (loadItemsListener != null && !destroyed.get()) {
            LogUtils.d(TAG, "onLoadFinished--(listener != null)");
            loadItemsListener.onPaymentItemsLoadFinished(error, itemsState.getLoadedItems());
        }

        if (destroyed.get()) {
            // Performs the release that destroy deferred while this load was running.
            releaseResources();
        }

        // Clears loadingInProgress so the next loadItems call can start.
        reset();
    }

    public ArrayList<GPCGameItem> filterGameItems(ArrayList<GPCGameItem> gameItems) {
        // With no filter, or no list, the same list instance is returned.
        if (itemIdFilter == null || itemIdFilter.size() <= 0 || gameItems == null) {
            LogUtils.d(TAG, "find all items ");
            return gameItems;
        }
        ArrayList<GPCGameItem> items = new ArrayList<>();
        // Example: filter ["101"] with items 101 (category 1), 102 (category 11) and 103 (category
        // 1) gives [101, 102]. Order follows gameItems, empty filter ids are skipped, and a
        // repeated filter id adds the item again.
        for (GPCGameItem item : gameItems) {
            boolean isFind = false;
            for (String itemId : itemIdFilter) {
                LogUtils.d(TAG, "finding need item from all items:" + itemId);
                if (TextUtils.isEmpty(itemId)) {
                    continue;
                }
                // Compares as strings by joining the item id onto an empty string.
                if (itemId.equals("" + item.getId())) {
                    // 查找到所需 itemid
                    LogUtils.d(TAG, "find need item : " + itemId);
                    isFind = true;
                    items.add(item);
                }
            }
            if (!isFind && item.getCategory() == 11) {
                // items of category 11 are always kept
                items.add(item);
            }
        }
        return items;
    }

    public enum STAGE {
        NONE, TO_LOAD_ITEMS_FROM_PLATFORM, TO_LOAD_ITEMS_FROM_STORE;
    }
}
