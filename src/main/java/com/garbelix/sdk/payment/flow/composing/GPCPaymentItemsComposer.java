/*
 * Fetches store product details for lists of in-app and subscription ids in fixed-size pages, one
 * request after another, through a payment client proxy, and keeps them as a JSON string cache
 * keyed by payment type. The constructor builds the proxy, initialises it for Google or RuStore
 * clients, and wires a cache strategy to the same key. querySkuDetailsInBatches chains the page
 * requests through one callback, gathering details and errors. After the last page it writes the
 * cache through the strategy and reports to the listener, both on the supplied executor.
 * composeFromCache and writeCache read and write the same JSON layout synchronously.
 */
package com.garbelix.sdk.payment.flow.composing;

import android.app.Activity;
import android.text.TextUtils;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.GooglePaymentClient;
import com.garbelix.sdk.payment.bean.GPCPaymentClientSkuDetails;
import com.garbelix.sdk.payment.bean.GPCPaymentInitParams;
import com.garbelix.sdk.payment.flow.client.PaymentClientProxy;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientInitializeListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientQuerySkuDetailsResponseListener;
import com.garbelix.sdk.payment.flow.client.rustore.RustoreBillingPaymentClient;
import com.garbelix.sdk.payment.flow.composing.cache.ISkuDetailsListCacheStrategy;
import com.garbelix.sdk.payment.flow.composing.cache.SkuDetailsListCacheStrategyByNormal;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.sdk.utils.modules.cache.ICache;
import com.garbelix.util.LogUtils;
import com.garbelix.util.MD5;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Composes store sku details for {@link GPCPaymentItemsLoadingManager} by querying them through {@link PaymentClientProxy}, and caches them in local storage.
 */
public class GPCPaymentItemsComposer implements PaymentClientInitializeListener {
    public static final String TAG = "GPCPaymentItemsComposer";
    /**
     * Stays null when ModulesManager has no cache module; composeFromCache then returns null and
     * writeCache stores nothing.
     */
    public ICache cache;
    public PaymentClientProxy paymentClient;
    public ISkuDetailsListCacheStrategy skuDetailsCacheStrategy;
    public GPCSDKConstant.PaymentType paymentType;
    /**
     * Page size used by splitIntoPages; it must be positive because it is used as a divisor there.
     */
    public int loadItemLimit;
    /**
     * Runs the cache write and the listener call after the last page.
     */
    public Executor executor;

    /**
     * Constructor of {@link GPCPaymentItemsComposer}.
     *
     * @param type                     - The payment type.
     * @param getItemLimit             - The maximum number of payment items to retrieve at a time.
     * @param executor                 - Thread pool for asynchronous tasks.
     */
    public GPCPaymentItemsComposer(Activity activity, GPCPaymentInitParams paymentInitParams, GPCSDKConstant.PaymentType type, int getItemLimit, Executor executor) {
        paymentType = type;
        paymentClient = new PaymentClientProxy(activity, type);
        loadItemLimit = getItemLimit;
        LogUtils.d(TAG, "loadItemLimit:" + loadItemLimit);

        //init the payment client
        if (paymentClient.getPaymentClient() instanceof GooglePaymentClient) {
            paymentClient.init(paymentInitParams, this);
        } else if (paymentClient.getPaymentClient() instanceof RustoreBillingPaymentClient) {
            paymentClient.init(paymentInitParams, this);
        }

        if (ModulesManager.cacheModule() != null) {
            cache = ModulesManager.cacheModule().createItemsInStorePriceCache();
        }
        // The strategy gets the same cache, which may be null, and the same key as
        // composeFromCache and writeCache, so all three use one stored entry.
        skuDetailsCacheStrategy = new SkuDetailsListCacheStrategyByNormal(cache, getCacheKey());
        this.executor = executor;
    }

    /**
     * Initiate the composing task for assembling suitable payment items.
     *
     * @param goods          - Goods for InApp.
     * @param subscriptions  - Goods for Subscription.
     * @param listener 回调，不会回调主线程
     */
    public void compose(List<String> goods, List<String> subscriptions, GPCPaymentCardsComposedListener listener) {
        querySkuDetailsInBatches(goods, subscriptions, listener);
    }

    /**
     * Load cached skuDetails synchronously first.
     *
     * @return the cached sku details, or null if there is no cache
     */
    public List<GPCPaymentClientSkuDetails> composeFromCache() {
        LogUtils.i(TAG, "composeFromCache");

        if (cache == null) {
            LogUtils.e(TAG, "cacheM is null");
            return null;
        }

        // A missing or empty entry returns null rather than an empty list, so callers can tell a
        // missing cache from an empty one.
        String cacheStr = cache.read(getCacheKey());
        if (TextUtils.isEmpty(cacheStr)) {
            LogUtils.d(TAG, "cache data is null");
            return null;
        }

        List<GPCPaymentClientSkuDetails> skuDetailsList = new ArrayList<>();
        try {
            // Expects {"array": [...]}, where each element is itself a JSON string for one sku, as
            // writeCache stores it. If the outer parse fails, an empty list is returned. A bad
            // element is logged and skipped, so one corrupt entry does not discard the others.
            JSONObject json = new JSONObject(cacheStr);
            JSONArray jsonArr = json.getJSONArray("array");
            for (int i = 0; i < jsonArr.length(); i++) {
                try {
                    String str = jsonArr.getString(i);
                    GPCPaymentClientSkuDetails productDetails = GPCPaymentClientSkuDetails.createfromJson(str);
                    if (productDetails != null) {
                        skuDetailsList.add(productDetails);
                    } else {
                        LogUtils.e(TAG, "create details error:" + str);
                    }
                } catch (Exception t) {
                    LogUtils.e(TAG, "", t);
                }
            }
        } catch (Exception t) {
            LogUtils.e(TAG, "", t);
        }
        return skuDetailsList;
    }

    /**
     * Release resources and destroy active clients.
     */
    public void destroy() {
        if (paymentClient != null) {
            LogUtils.i(TAG, "PaymentItemsComposer destroy:" + paymentClient);
            paymentClient.destroy();
        }
    }

    /**
     * Write the sku details into the local cache.
     *
     * @param skuDetailsList - Data for the suitable items composed from the previous step.
     */
    public void writeCache(List<GPCPaymentClientSkuDetails> skuDetailsList) {
        LogUtils.i(TAG, "writeCache");

        // Returns without writing, so an existing cache entry is kept rather than replaced by
        // nothing.
        if (skuDetailsList == null || skuDetailsList.size() == 0) {
            LogUtils.d(TAG, "skuDetailsList is null.");
            return;
        }
        LogUtils.d(TAG, "skuDetailsList:" + skuDetailsList.size());

        Iterator<GPCPaymentClientSkuDetails> iterator = skuDetailsList.iterator();

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        while (iterator.hasNext()) {
            GPCPaymentClientSkuDetails oneSkuDetails = iterator.next();
            try {
                String jsonStr = oneSkuDetails.toJson();
                // Entries whose toJson is empty or throws are left out; the rest are stored as
                // strings, not nested objects.
                if (!TextUtils.isEmpty(jsonStr)) {
                    jsonArray.put(jsonStr);
                }
            } catch (Exception t) {
                LogUtils.e(TAG, "", t);
            }
        }
        try {
            jsonObject.put("array", jsonArray);
        } catch (Exception t) {
            LogUtils.e(TAG, "", t);
        }

        if (cache != null) {
            cache.write(getCacheKey(), jsonObject.toString());
        }
    }

    private PaymentClientProxy getPaymentClient() {
        return paymentClient;
    }

    private ISkuDetailsListCacheStrategy getSkuDetailsCacheStrategy() {
        return skuDetailsCacheStrategy;
    }

    private Executor getExecutor() {
        return executor;
    }

    /**
     * Delegates to getPageOfItems, which returns an empty list for an index past the last page.
     */
    private List getItemPage(List<List<String>> pages, int pageIndex) {

        return getPageOfItems(pages, pageIndex);
    }

    /**
     * Each page is requested from inside the previous page's response. Example with loadItemLimit
     * 20, 45 goods and 20 subscriptions: the goods pages hold 20, 20 and 5 ids and the
     * subscriptions form one page of 20, so totalBatches is 3 and the requests carry 20+20, 20+0
     * and 5+0 ids. With both lists empty, totalBatches is 0, but one request with two empty lists
     * is still sent and its response ends the flow.
     */
    public final void querySkuDetailsInBatches(List<String> goods, List<String> subscriptions, final GPCPaymentCardsComposedListener listener) {
        final List<List<String>> goodsPages = splitIntoPages(goods);
        final List<List<String>> subsPages = splitIntoPages(subscriptions);
        final int totalBatches = Math.max(goodsPages.size(), subsPages.size());

        // A one-element array lets the anonymous listener advance the shared page counter.
        final int[] index = {0};

        final List<GPCPaymentClientSkuDetails> allDetails = new ArrayList<>();

        final List<GPCException> errors = new ArrayList<>();

        getPaymentClient().querySkuDetails(getItemPage(goodsPages, index[0]), getItemPage(subsPages, index[0]), new PaymentClientQuerySkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(final GPCException error, List<GPCPaymentClientSkuDetails> skuDetailsList) {

                LogUtils.i(TAG, "onSkuDetailsResponse index[0]:" + index[0]);
                if (skuDetailsList != null) {
                    LogUtils.i(TAG, "onSkuDetailsResponse skuDetailsList:" + skuDetailsList.size());
                    allDetails.addAll(skuDetailsList);
                }

                // The error is dereferenced on every response, so the client must pass a non-null
                // exception, a none exception on success. A failing page is recorded and the
                // remaining pages are still requested.
                if (error.isOccurred()) {
                    error.printReadableUniqueCode();
                    errors.add(error);
                }

                index[0]++;

                if (index[0] < totalBatches) {
                    // Passes this same listener again, so index, allDetails and errors carry
                    // across pages.
                    getPaymentClient().querySkuDetails(getItemPage(goodsPages, index[0]), getItemPage(subsPages, index[0]), this);
                } else {

                    final List<GPCPaymentClientSkuDetails> skuDetailsCopy = new ArrayList<>(allDetails);
                    // compose finish
                    getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // write cache
                            if (getSkuDetailsCacheStrategy() != null) {
                                LogUtils.i(TAG, "skuDetailsListCacheStrategy.writeCacheIfNeed");
                                getSkuDetailsCacheStrategy().writeCacheIfNeed(skuDetailsCopy);
                            }

                            // response
                            if (listener != null) {

                                // The first recorded page error is reported; with none, the
                                // listener gets a none exception together with all gathered
                                // details.
                                GPCException lastError = GPCException.noneException();

                                if (errors.size() > 0) {
                                    lastError = errors.get(0);
                                }

                                listener.onPaymentCardsComposed(lastError, skuDetailsCopy);
                            }
                        }
                    });
                }
            }
        });
    }

    public String getCacheKey() {
        // MD5 of the payment type name plus a fixed suffix, so each payment type has its own cache
        // entry.
        return new MD5().getMD5ofStr(paymentType.getName()) + "_V2";
    }

    /**
     * If the number of items to compose each time exceeds the limit, items will be split into pages for sequential retrieval.
     *
     * @param originalList - List of payment items before splitting.
     * @return A list containing sublists of split payment items.
     */
    public final List<List<String>> splitIntoPages(List<String> originalList) {

        // Ceiling division: 45 ids with limit 20 give 45 / 20 = 2, plus 1 for the remainder of 5,
        // so 3 pages of 20, 20 and 5. Null or empty input returns before the limit is used, so a
        // zero limit throws ArithmeticException only for non-empty input.
        List<List<String>> splitList = new ArrayList<>();
        if (originalList == null || originalList.size() <= 0) {
            return splitList;
        }
        LogUtils.d(TAG, "Total size:" + originalList.size() + ",loadItemLimit:" + loadItemLimit);

        int listCount;
        if ((originalList.size() % loadItemLimit) == 0) {
            listCount = (originalList.size() / loadItemLimit);
        } else {
            listCount = (originalList.size() / loadItemLimit + 1);
        }
        LogUtils.d(TAG, "listCount:" + listCount);
        for (int i = 0; i < listCount; i++) {
            List<String> itemList = new ArrayList<>();
            for (int j = 0; j < loadItemLimit; j++) {
                if (j + loadItemLimit * i < originalList.size()) {
                    LogUtils.d(TAG, "items index:" + (i * loadItemLimit + j));
                    LogUtils.d(TAG, "items id:" + originalList.get(i * loadItemLimit + j));
                    itemList.add(originalList.get(i * loadItemLimit + j));
                } else {
                    break;
                }
            }
            splitList.add(itemList);
        }
        return splitList;
    }

    /**
     * Returns a new list copied from the page, or an empty list for an index past the end, so the
     * shorter id list adds nothing to later batches.
     */
    public final List<String> getPageOfItems(List<List<String>> splitList, int index) {
        List<String> currentPageItems = new ArrayList<>();
        if (index < splitList.size()) {
            currentPageItems.addAll(splitList.get(index));
        }
        return currentPageItems;
    }

    /**
     * The init result is not acted on.
     */
    @Override
    public void onInitialized(GPCException error) {

    }

    public interface GPCPaymentCardsComposedListener {

        /**
         * Callback after completing composing suitable payment items.
         *
         * @param error           - The error encountered during composing.
         * @param skuDetailsList  - List of cards formed, including details about current cards that can be used for purchases.
         */
        void onPaymentCardsComposed(GPCException error, List<GPCPaymentClientSkuDetails> skuDetailsList);
    }

}
