/*
 * Describes one subscription pricing phase, built from a GPCSubscriptionOfferDetails.Contract.
 * create copies the price text, micros, currency, billing period string and cycle count, then
 * derives a period unit, a unit count and a contract mode. BillingPeriod parses ISO-8601-style
 * period strings such as "P1M" with a regular expression, and create keeps only the largest
 * non-zero component. createGameItemPriceProxy exposes the price fields through GameItemPriceProxy
 * by reading this object's getters on each call.
 */
package com.garbelix.sdk.payment.bean;

import com.garbelix.sdk.payment.bean.price.GameItemPriceProxy;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GPCGameItemPricingContract {
    /**
     * 单独且没有试用(Just Subscription)
     */
    public static final int GPCPricingContractModeGeneral = 0;
    /**
     * 试用(Trial)
     */
    public static final int GPCPricingContractModeTrial = 1;
    /**
     * 折扣(Single Discount)
     */
    public static final int GPCPricingContractModeSingleDisount = 2;
    /**
     * 优惠(Multiple Discount)
     */
    public static final int GPCPricingContractModeMultipleDiscount = 3;

    /**
     * Values that create stores in unit. Because the default unit 0 equals the Day value, a failed
     * parse leaves unit as Day.
     */
    public static final int GPCPricingContractPeriodUnitDay = 0;
    public static final int GPCPricingContractPeriodUnitWeek = 1;
    public static final int GPCPricingContractPeriodUnitMonth = 2;

    public static final int GPCPricingContractPeriodUnitYear = 3;

    public static final String TAG = "GPCGameItemPricingContract";
    public String currencyCode;
    public String offerToken;

    /**
     * 原始价格字串
     */
    public String price;
    public long priceAmountMicros;

    public String originalBillingPeriod;
    /**
     * Set by create from the largest non-zero period component. numberOfUnits stays 0 when parsing
     * returns null or every component is zero, and is -1 when parsing throws.
     */
    public int unit;
    public int numberOfUnits;

    /**
     * 单独且没有试用(Just Subscription)
     * 试用(Trial)
     * 折扣(Single Discount)
     * 优惠(Multiple Discount)
     */
    public int contractMode;
    public int numberOfPeriods;
    /**
     * Starts as an empty list, but create replaces it with the list passed in, which may be null.
     */
    public List<String> promotionTags = new ArrayList<>();

    public static GPCGameItemPricingContract create(String offerToken, List<String> promotionTags, GPCSubscriptionOfferDetails.Contract contractInformation) {
        GPCGameItemPricingContract retVal = new GPCGameItemPricingContract();
        retVal.setOfferToken(offerToken);
        retVal.setPromotionTags(promotionTags);
        retVal.setPrice(contractInformation.getPrice());
        retVal.setPriceAmountMicros(contractInformation.getPriceAmountMicros());
        retVal.setCurrencyCode(contractInformation.getCurrencyCode());
        retVal.setOriginalBillingPeriod(contractInformation.getBillingPeriod());
        retVal.setNumberOfPeriods(contractInformation.getBillingCycleCount());
        try {
            // Example: "P1Y6M" parses to years 1 and months 6, giving unit Year and numberOfUnits
            // 1; the six months are dropped. "P2W" gives unit Week and numberOfUnits 2.
            BillingPeriod billingPeriod = BillingPeriod.parse(contractInformation.getBillingPeriod());
            if (billingPeriod != null) {
                if (BillingPeriod.getYears(billingPeriod) != 0) {
                    retVal.setUnit(GPCGameItemPricingContract.GPCPricingContractPeriodUnitYear);
                    retVal.setNumberOfUnits(BillingPeriod.getYears(billingPeriod));
                } else if (BillingPeriod.getMonths(billingPeriod) != 0) {
                    retVal.setUnit(GPCGameItemPricingContract.GPCPricingContractPeriodUnitMonth);
                    retVal.setNumberOfUnits(BillingPeriod.getMonths(billingPeriod));
                } else if (BillingPeriod.getWeeks(billingPeriod) != 0) {
                    retVal.setUnit(GPCGameItemPricingContract.GPCPricingContractPeriodUnitWeek);
                    retVal.setNumberOfUnits(BillingPeriod.getWeeks(billingPeriod));
                } else if (BillingPeriod.getDays(billingPeriod) != 0) {
                    retVal.setUnit(GPCGameItemPricingContract.GPCPricingContractPeriodUnitDay);
                    retVal.setNumberOfUnits(BillingPeriod.getDays(billingPeriod));
                } else {
                    LogUtils.e(TAG, "BillingPeriod parse unknown " + contractInformation.getBillingPeriod());
                }
            } else {
                LogUtils.e(TAG, "BillingPeriod parse error " + contractInformation.getBillingPeriod());
            }
        } catch (Throwable throwable) {
            LogUtils.e(TAG, "", throwable);
            retVal.setNumberOfUnits(-1);
        }

        // Example: mode 2 with price micros 0 and cycle count 1 gives Trial, because the
        // zero-price test comes before the cycle-count tests. Mode 2 with a non-zero price and 3
        // cycles gives MultipleDiscount.
        if (1 == contractInformation.getRecurrenceMode()) {
            retVal.setContractMode(GPCGameItemPricingContract.GPCPricingContractModeGeneral);
        } else if (2 == contractInformation.getRecurrenceMode()) {
            if (0 == contractInformation.getPriceAmountMicros()) {
                retVal.setContractMode(GPCGameItemPricingContract.GPCPricingContractModeTrial);
            } else if (1 < contractInformation.getBillingCycleCount()) {
                retVal.setContractMode(GPCGameItemPricingContract.GPCPricingContractModeMultipleDiscount);
            } else if (1 == contractInformation.getBillingCycleCount()) {
                retVal.setContractMode(GPCGameItemPricingContract.GPCPricingContractModeSingleDisount);
            } else {
                LogUtils.e(TAG, "ContractMode error mode: " + contractInformation.getRecurrenceMode() + ", CycleCount:" + contractInformation.getBillingCycleCount());
            }
        } else {
            LogUtils.e(TAG, "ContractMode error mode: " + contractInformation.getRecurrenceMode());
        }
        return retVal;
    }

    /**
     * The original-price methods return the same values as the current-price methods, so a
     * consumer of this proxy sees no price difference. Values are read at call time, so later
     * setter calls show through.
     */
    public GameItemPriceProxy createGameItemPriceProxy() {
        GameItemPriceProxy approxItemPriceProxy = new GameItemPriceProxy() {
            @Override
            public String getOriginalPrice() {
                // Inside the anonymous class, an unqualified getPrice() resolves to the proxy's
                // own method, which then forwards to the outer contract.
                return getPrice();
            }

            @Override
            public long getOriginalPriceAmountMicros() {
                return getPriceAmountMicros();
            }

            @Override
            public String getPrice() {
                return GPCGameItemPricingContract.this.getPrice();
            }

            @Override
            public long getPriceAmountMicros() {
                return GPCGameItemPricingContract.this.getPriceAmountMicros();
            }

            @Override
            public String getPriceCurrencyCode() {
                return GPCGameItemPricingContract.this.getCurrencyCode();
            }
        };
        return approxItemPriceProxy;
    }

    public int getContractMode() {
        return contractMode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public int getNumberOfPeriods() {
        return numberOfPeriods;
    }

    public int getNumberOfUnits() {
        return numberOfUnits;
    }

    public String getOfferToken() {
        return offerToken;
    }

    public String getOriginalBillingPeriod() {
        return originalBillingPeriod;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public List<String> getPromotionTags() {
        return promotionTags;
    }

    public int getUnit() {
        return unit;
    }

    public void setContractMode(int contractMode) {
        this.contractMode = contractMode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setNumberOfPeriods(int numberOfPeriods) {
        this.numberOfPeriods = numberOfPeriods;
    }

    public void setNumberOfUnits(int numberOfUnits) {
        this.numberOfUnits = numberOfUnits;
    }

    public void setOfferToken(String offerToken) {
        this.offerToken = offerToken;
    }

    public void setOriginalBillingPeriod(String originalBillingPeriod) {
        this.originalBillingPeriod = originalBillingPeriod;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public void setPromotionTags(List<String> promotionTags) {
        this.promotionTags = promotionTags;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    /**
     * 用以记录解析结果
     */
    public static class BillingPeriod {
        // ( [-+]? ) P ( ( [-+]? [0-9]+ Y )? ( [-+]? [0-9]+ M )? ( [-+]? [0-9]+ W )? ( [-+]? [0-9]+ D )?
        public static final Pattern PERIOD_PATTERN = Pattern.compile("([-+]?)P(?:([-+]?[0-9]+)Y)?(?:([-+]?[0-9]+)M)?(?:([-+]?[0-9]+)W)?(?:([-+]?[0-9]+)D)?", 2);
        /**
         * Each component keeps its own sign, read by Integer.parseInt; for example "P-1M" gives
         * months -1.
         */
        public int days;
        public int months;
        public int weeks;
        public int years;

        public static int getDays(BillingPeriod period) {
            return period.days;
        }

        public static int getMonths(BillingPeriod period) {
            return period.months;
        }

        public static int getWeeks(BillingPeriod period) {
            return period.weeks;
        }

        public static int getYears(BillingPeriod period) {
            return period.years;
        }

        /**
         * 解析ISO-8601標準
         *
         * @param str String
         * @return BillingPeriod
         */
        public static BillingPeriod parse(CharSequence str) {
            // matches() requires the whole string to fit. The pattern was compiled with flag 2,
            // which is Pattern.CASE_INSENSITIVE, so "p1m" is accepted as well.
            Matcher matcher = PERIOD_PATTERN.matcher(str);

            try {
                if (matcher.matches()) {
                    BillingPeriod billingPeriod = new BillingPeriod();

                    int sign = 1;
                    if ("-".equals(matcher.group(1))) {
                        sign = -1;
                    }

                    String yearStr = matcher.group(2);
                    String monthStr = matcher.group(3);
                    String weekStr = matcher.group(4);
                    String dayStr = matcher.group(5);

                    // "P" alone matches the pattern with every group null; this check then fails
                    // and parse returns null, which create logs as a parse error.
                    if (yearStr != null || monthStr != null || dayStr != null || weekStr != null) {
                        billingPeriod.years = parseComponent(str, yearStr, sign);
                        billingPeriod.months = parseComponent(str, monthStr, sign);
                        billingPeriod.weeks = parseComponent(str, weekStr, sign);
                        billingPeriod.days = parseComponent(str, dayStr, sign);

                        return billingPeriod;
                    }
                }
            } catch (Exception ex) {
                LogUtils.e(TAG, "", ex);
            }

            return null;
        }

        /**
         * 依字符拆解時間週期
         *
         * @param cs   CharSequence
         * @param part 日期單位
         * @param sign 符號
         * @return Int
         */
        public static int parseComponent(CharSequence cs, String part, int sign) {
            // An absent component counts as 0, which is what lets create test each unit against
            // zero in turn.
            if (part == null) {
                return 0;
            }
            return Integer.parseInt(part);
        }
    }
}
