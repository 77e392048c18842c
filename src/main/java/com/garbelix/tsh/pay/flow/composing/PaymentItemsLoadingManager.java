/*
 * Runs one items load at a time. loadItems asks PlatformPaymentCardsLoader for the point cards,
 * and the result is reposted to a single worker thread. Category 11 items are saved into the
 * shared PaymentItemStore. When the store asks for it, PaymentItemsComposer fetches SKU details
 * before the caller's ILoadItemsListener is told. isLoading blocks a second load until resetState,
 * and isDestroyed defers releasing the composer and timer until a running load ends.
 */
package com.garbelix.tsh.pay.flow.composing;

import android.app.Activity;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.ops.GameItemsProcessor;
import com.garbelix.ops.PaymentItemStore;
import com.garbelix.tsh.pay.bean.GPCGameItem;
import com.garbelix.tsh.pay.bean.GPCPaymentClientSkuDetails;
import com.garbelix.tsh.pay.bean.PaymentType;
import com.garbelix.tsh.pay.flow.cache.ITEMS_SOURCE;
import com.garbelix.tsh.pay.flow.listener.ILoadItemsListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class PaymentItemsLoadingManager implements BasePaymentCardsLoader.GPCPaymentCardsLoadedListener,
        PaymentItemsComposer.GPCPaymentCardsComposedListener {
    public static final String TAG = "PaymentItemsLoadingManager";
    public ILoadItemsListener listener;

    /**
     * Set when a load starts and cleared only in resetState, so a load whose callbacks never
     * arrive keeps later loads blocked.
     */
    public AtomicBoolean isLoading = new AtomicBoolean(false);
    public AtomicBoolean isDestroyed = new AtomicBoolean(false);

    public boolean isComposing = false;
    public PaymentItemsComposer composer;
    public PaymentItemStore itemStore;
    /**
     * Records the current step: platform fetch, then store composing, then back to NONE on reset.
     */
    public STAGE stage = STAGE.NONE;
    public static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        public final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            LogUtils.d(TAG, "LoadItems newThread");
            return new Thread(runnable, "LoadItemsTask #" + threadCounter.getAndIncrement());
        }
    };

    public final BlockingQueue<Runnable> taskQueue =
            new LinkedBlockingQueue<>(Integer.MAX_VALUE);
    /**
     * One thread with an unbounded queue, so posted callbacks run one at a time in submission
     * order. The core thread does not time out by default, and threads are named LoadItemsTask #1,
     * #2 and so on.
     */
    public final Executor executor =
            new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, taskQueue, THREAD_FACTORY);

    public PlatformPaymentCardsLoader loader;

    public enum STAGE {
        NONE,
        TO_LOAD_ITEMS_FROM_PLATFORM,
        TO_LOAD_ITEMS_FROM_STORE;
    }

    public Timer timer = new Timer();

    public PaymentItemsLoadingManager(Activity activity, PaymentType paymentType, String serverId, String characterId, PaymentItemStore itemStore) {
        composer = new PaymentItemsComposer(activity, paymentType);
        loader = new PlatformPaymentCardsLoader(serverId, characterId);
        this.itemStore = itemStore;
    }

    /**
     * Returns false while another load is running or after destroy; the listener is replaced only
     * when a new load starts.
     */
    public boolean loadItems(ILoadItemsListener listener) {
        LogUtils.i(TAG, "loadItems");
        //prevent the loading task from repeating
        if (isLoading.compareAndSet(false, true) && !isDestroyed.get()) {
            this.listener = listener;
            stage = STAGE.TO_LOAD_ITEMS_FROM_PLATFORM;
            loadFromPlatform();
            return true;
        } else {
            LogUtils.d(TAG, "Disable point card loading when a loading task already exists or Manager is destroyed.");
        }
        return false;
    }

    public void destroy() {
        // If a load is running, release is left to finishLoading, which sees isDestroyed and
        // releases then.
        if (isDestroyed.compareAndSet(false, true) && !isLoading.get()) {
            releaseResources();
        }
    }

    public void releaseResources() {
        composer.release();
        timer.cancel();
    }

    public void resetState() {
        this.listener = null;
        this.stage = STAGE.NONE;
        isLoading.set(false);
        isComposing = false;
    }

    public void loadFromPlatform() {
        LogUtils.d(TAG, "to platform load items");
        // The loader's callback may arrive on any thread; reposting to the executor runs the rest
        // of the flow on the worker thread.
        BasePaymentCardsLoader.GPCPaymentCardsLoadedListener cardsLoadedListener = (error, loadedPaymentCards) -> {
            executor.execute(() -> {
                LogUtils.d(TAG, "onPaymentCardsLoaded");
                onPaymentCardsLoaded(error, loadedPaymentCards);
            });
        };
        loader.loadPaymentCards(cardsLoadedListener);
    }

    @Override
    public void onPaymentCardsComposed(GPCException error, List<GPCPaymentClientSkuDetails> paymentItems) {
        // A compose error leaves the store's SKU details untouched, and the listener receives a
        // none-exception with whatever items the store already holds.
        if (error.isOccurred()) {
            LogUtils.e(TAG, "onPaymentCardsComposed error.isOccurred");
            finishLoading(GPCException.noneException());
        } else {
            itemStore.updateSkuDetails(paymentItems, true);
            LogUtils.i(TAG, "get item list finish");
            //完成整个流程的响应
            finishLoading(error);
        }
        LogUtils.d(TAG, "compose end");
    }

    @Override
    public void onPaymentCardsLoaded(GPCException cardsLoadingError,
                                     BasePaymentCardsLoader.LoadedPaymentCards loadedPaymentCards) {
        LogUtils.i(TAG, "onPaymentCardsLoaded");
        // A platform error ends the load without touching the store, so the previously stored
        // items stay.
        if (cardsLoadingError.isOccurred()) {
            finishLoading(cardsLoadingError);
        } else {

            // Both lists are filtered to category 11 before saving; bonus items are also passed to
            // GameItemsProcessor after storing.
            saveItems(ITEMS_SOURCE.LOADED_FROM_NETWORK,
                    filterPointCardItems(loadedPaymentCards.getCardItems()),
                    filterPointCardItems(loadedPaymentCards.getBonusItems()));

            //开启composing SKU及产品
            composeIfNeeded();
        }
    }

    /**
     * The store decides whether SKU details are needed; if they are not, the load finishes at once
     * with no error.
     */
    public void composeIfNeeded() {
        LogUtils.i(TAG, "composeIfNeed");
        boolean needToCompose = itemStore.isComposeNeeded();
        if (needToCompose) {
            stage = STAGE.TO_LOAD_ITEMS_FROM_STORE;
            composer.composePaymentCards(itemStore.getConsumableSkuList(),
                    itemStore.getSubscriptionSkuList(),
                    this);

        } else {
            finishLoading(GPCException.noneException());
        }
    }

    public void saveItems(ITEMS_SOURCE source,
                          List<GPCGameItem> cardItems, List<GPCGameItem> bonusItems) {
        itemStore.setItemsSource(source);
        itemStore.setGameItems(bonusItems, cardItems);
        GameItemsProcessor.process(bonusItems);
    }

    /**
     * Notifies the listener only if not destroyed and releases resources if destroyed. resetState
     * always runs last, so the next loadItems call is accepted.
     */
    public void finishLoading(GPCException errors) {
        LogUtils.i(TAG, "onLoadFinished");
        if (listener != null && (!isDestroyed.get())) {
            LogUtils.d(TAG, "onLoadFinished--(listener != null)");
            listener.onPaymentItemsLoadFinished(errors, itemStore.getLoadedItems()
            );
        }
        if (isDestroyed.get()) {
            releaseResources();
        }
        resetState();
    }

    /**
     * Returns a new list, empty for null or empty input, never the source list itself.
     */
    public final List<GPCGameItem> filterPointCardItems(List<GPCGameItem> source) {
        List<GPCGameItem> result = new ArrayList<>();
        if (source != null && source.size() > 0) {
            for (GPCGameItem item : source) {
                // 只保留category为11的道具
                if (item.getCategory() == 11) {
                    result.add(item);
                }
            }
        }
        return result;
    }

}
