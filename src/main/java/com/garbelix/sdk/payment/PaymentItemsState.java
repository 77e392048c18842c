/*
 * Holds the platform's items split into in-app items and subscriptions, the store details received
 * for each SKU, and the source the items came from. Callers set the items, read their SKUs to
 * query the store, and pass the answers to setSkuDetails. setSkuDetails records each detail and
 * writes its price into the matching item's pricing and purchase. Every method locks on the
 * instance. The lists it takes in and hands out are copies, but the items inside them are shared
 * objects.
 */
package com.garbelix.sdk.payment;

import com.garbelix.sdk.payment.bean.GPCGameItem;
import com.garbelix.sdk.payment.bean.GPCGameItemPricingContract;
import com.garbelix.sdk.payment.bean.GPCGameItemPromotionPricing;
import com.garbelix.sdk.payment.bean.GPCGameItemPurchase;
import com.garbelix.sdk.payment.bean.GPCPaymentClientSkuDetails;
import com.garbelix.sdk.payment.bean.GPCSubscriptionOfferDetails;
import com.garbelix.sdk.payment.flow.cache.ITEMS_SOURCE;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The items on sale, as the platform gave them, with the store's prices put in as they come. The
 * SKU of an item in the store is its id as text ("1001" for item 1001).
 */
public class PaymentItemsState {

    /**
     * NONE until setItemsSource is called; this class only stores and returns the value.
     */
    private ITEMS_SOURCE itemsSource = ITEMS_SOURCE.NONE;
    private List<GPCGameItem> inAppItems = new ArrayList<>();
    private List<GPCGameItem> subsItems = new ArrayList<>();
    /**
     * Keyed by SKU and not cleared by setGameItems, so details of items that are no longer loaded
     * can still be read through getSkuDetails.
     */
    private final Map<String, GPCPaymentClientSkuDetails> skuDetails = new HashMap<>();

    public static String skuOf(GPCGameItem item) {
        return String.valueOf(item.getId());
    }

    private static List<String> skusOf(List<GPCGameItem> items) {
        List<String> skus = new ArrayList<>();
        for (GPCGameItem item : items) {
            skus.add(skuOf(item));
        }
        return skus;
    }

    /**
     * There are items to ask the store's prices of.
     */
    public synchronized boolean shouldQueryStorePrice() {
        return !inAppItems.isEmpty() || !subsItems.isEmpty();
    }

    public synchronized List<String> getInAppSkuIds() {
        return skusOf(inAppItems);
    }

    public synchronized List<String> getSubsSkuIds() {
        return skusOf(subsItems);
    }

    /**
     * In-app items first, then subscriptions.
     */
    public synchronized List<GPCGameItem> getLoadedItems() {
        List<GPCGameItem> items = new ArrayList<>(inAppItems);
        items.addAll(subsItems);
        return items;
    }

    public synchronized GPCGameItem findItem(String sku) {
        // A linear scan over a fresh copy of the items; when an in-app item and a subscription
        // share an id, the in-app item is found.
        for (GPCGameItem item : getLoadedItems()) {
            if (skuOf(item).equals(sku)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The store's details of a SKU, once they came.
     */
    public synchronized GPCPaymentClientSkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }

    public synchronized ITEMS_SOURCE getItemsSource() {
        return itemsSource;
    }

    public synchronized void setItemsSource(ITEMS_SOURCE itemsSource) {
        this.itemsSource = itemsSource;
    }

    public synchronized void setGameItems(List<GPCGameItem> inAppItems, List<GPCGameItem> subsItems) {
        // Null becomes an empty list, and the given lists are copied, so later changes made by the
        // caller to those lists do not reach this state.
        this.inAppItems = inAppItems != null ? new ArrayList<>(inAppItems) : new ArrayList<GPCGameItem>();
        this.subsItems = subsItems != null ? new ArrayList<>(subsItems) : new ArrayList<GPCGameItem>();
    }

    /**
     * Puts the store's prices into the items of their SKU: fresh from the store (real time) or
     * from the cache. A subscription's price follows the contract of its first offer, and a
     * promotion (trial, introductory price) before it becomes the item's promotion price.
     */
    public synchronized void setSkuDetails(List<GPCPaymentClientSkuDetails> detailsList, boolean fromStore) {
        if (detailsList == null) {
            return;
        }
        GPCGameItemPriceSource source = fromStore
                ? GPCGameItemPriceSource.GPCGameItemPriceSourceRealTime : GPCGameItemPriceSource.GPCGameItemPriceSourceCache;
        for (GPCPaymentClientSkuDetails details : detailsList) {
            // Every detail is stored even when no loaded item matches it; in that case only the
            // pricing steps are skipped.
            skuDetails.put(details.getSku(), details);
            GPCGameItem item = findItem(details.getSku());
            if (item == null) {
                continue;
            }
            GPCGameItemPricingContract contract = null;
            List<GPCSubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
            // Only the first offer is read; details with no offers, or whose first offer has no
            // original contract, leave the contract null and set no promotion price.
            if (offers != null && !offers.isEmpty() && offers.get(0).getOriginalContract() != null) {
                GPCSubscriptionOfferDetails offer = offers.get(0);
                contract = GPCGameItemPricingContract.create(offer.getToken(), offer.getTags(), offer.getOriginalContract());
                // Only the first promotion contract becomes the promotion price; nothing here
                // clears a promotion price that an item already holds.
                if (!offer.getPromotionContracts().isEmpty()) {
                    item.setPromotionPrice(new GPCGameItemPromotionPricing(GPCGameItemPricingContract.create(
                            offer.getToken(), offer.getTags(), offer.getPromotionContracts().get(0)), source));
                }
            }
            // Runs for every matched item, in-app or subscription, and the source marks the price
            // as real-time or cached.
            item.getPricing().createInStorePrice(details.createGameItemPriceProxy(), contract, source);
            GPCGameItemPurchase purchase = item.getPurchase();
            // Items with no purchase object get only the pricing update.
            if (purchase != null) {
                purchase.setThirdPlatformCurrencyPrice(details.getPrice());
                purchase.setThirdPlatformOriginalCurrencyPrice(details.getOriginalPrice());
                purchase.setThirdPlatformPriceCurrencyCode(details.getPriceCurrencyCode());
                purchase.setGooglePlayPriceAmountMicros(details.getPriceAmountMicros());
            }
        }
    }
}
