/*
 * Defines the callback for product pricing and the serializable ProductDetail, which carries one
 * product's price, the price of the base product it is compared with, and both subscription
 * periods. ProductDetail is a plain holder except for two kinds of logic: the currency symbol
 * lookup and the period conversions, which all go through inUnits. Two getter pairs read the same
 * field under different names.
 */
package bot.touchkin.utils;

import java.io.Serializable;
import java.util.Currency;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answer of BaseBillingActivity.getPricing: cached details first when every product is cached,
 * then the store's details or a failure message.
 */
public interface StringCallback {
    void onCached(List<ProductDetail> productDetails);

    void onSuccess(List<ProductDetail> productDetails);

    void onFailure(String error);

    /**
     * Store price of one product, with the base product it is compared with. Periods are ISO 8601
     * ("P1W", "P3M", "P1Y"); an unknown period counts as one month.
     */
    class ProductDetail implements Serializable {
        private String productId;
        private String originalProductId;
        private String title;
        private String type;
        private String price;
        private String originalPrice;
        private String displayPrice;
        private String introductoryPrice;
        /**
         * Read through both getPriceAmountMicros and getPriceMicros.
         */
        private long priceAmountMicros;
        private String currency;
        private String subscriptionPeriod;
        private String freeTrialPeriod;
        /**
         * Only stored here; nothing in this class computes it from the prices.
         */
        private int discountPercent;
        /**
         * The base fields describe the product this one is compared against; they use the same
         * period format.
         */
        private String baseProductId;
        private String basePrice;
        private long basePriceMicros;
        private String baseCurrency;
        private String baseSubscriptionPeriod;

        public String getProductId() {
            return productId;
        }

        /**
         * setSku is the only setter of productId.
         */
        public void setSku(String sku) {
            this.productId = sku;
        }

        public void setOriginalProductId(String originalProductId) {
            this.originalProductId = originalProductId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setOriginalPrice(String originalPrice) {
            this.originalPrice = originalPrice;
        }

        public void setDisplayPrice(String displayPrice) {
            this.displayPrice = displayPrice;
        }

        public String getIntroductoryPrice() {
            return introductoryPrice;
        }

        public String getIntroductory() {
            return introductoryPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public long getPriceMicros() {
            return priceAmountMicros;
        }

        public void setPriceAmount(long priceAmountMicros) {
            this.priceAmountMicros = priceAmountMicros;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        /**
         * The symbol of the currency code, for example "$" for "USD"; the code itself when the
         * code is unknown.
         */
        public String getCurrencySymbol() {
            // A null currency gives an empty string, not null.
            if (currency == null) return "";
            try {
                // getSymbol uses the default locale, so the same code can show differently by
                // device, such as "$" or "US$". Codes that Currency does not know throw
                // IllegalArgumentException.
                return Currency.getInstance(currency).getSymbol();
            } catch (IllegalArgumentException e) {
                return currency;
            }
        }

        public String getSubscriptionPeriod() {
            return subscriptionPeriod;
        }

        public void setFreeTrialPeriod(String freeTrialPeriod) {
            this.freeTrialPeriod = freeTrialPeriod;
        }

        public int getDiscountPercent() {
            return discountPercent;
        }

        public void setDiscountPercent(int discountPercent) {
            this.discountPercent = discountPercent;
        }

        public void setBaseProductId(String baseProductId) {
            this.baseProductId = baseProductId;
        }

        public String getBasePrice() {
            return basePrice;
        }

        public void setBasePrice(String basePrice) {
            this.basePrice = basePrice;
        }

        public long getBasePriceAmountMicros() {
            return basePriceMicros;
        }

        public void setBasePriceMicros(long basePriceMicros) {
            this.basePriceMicros = basePriceMicros;
        }

        public void setBaseCurrency(String baseCurrency) {
            this.baseCurrency = baseCurrency;
        }

        public void setBaseSubscriptionPeriod(String baseSubscriptionPeriod) {
            this.baseSubscriptionPeriod = baseSubscriptionPeriod;
        }

        public double getMonthCount() {
            // Months: "P3M" gives 3, "P1Y" gives 12, and "P1W" gives about 0.23.
            return inUnits(subscriptionPeriod, 12.0 / 52, 1, 12);
        }

        public double getWeekCount() {
            // Weeks: "P1M" gives about 4.33, "P1Y" gives 52, and an unmatched period gives 4.33.
            return inUnits(subscriptionPeriod, 1, 52.0 / 12, 52);
        }

        public int getRoundedWeekCount() {
            // Uses whole-number rates of 4 weeks a month and 48 a year, so "P3M" gives 12, "P1Y"
            // gives 48 and an unmatched period gives 4.
            return (int) inUnits(subscriptionPeriod, 1, 4, 48);
        }

        /**
         * These three repeat the conversions above for the base product's period.
         */
        public double getBaseMonthCount() {
            return inUnits(baseSubscriptionPeriod, 12.0 / 52, 1, 12);
        }

        public double getBaseWeekCount() {
            return inUnits(baseSubscriptionPeriod, 1, 52.0 / 12, 52);
        }

        public int getBaseRoundedWeekCount() {
            return (int) inUnits(baseSubscriptionPeriod, 1, 4, 48);
        }

        /**
         * The period's length in the unit whose size per week, month and year is given.
         */
        private static double inUnits(String period, double perWeek, double perMonth, double perYear) {
            // The whole string must match a single count and unit, so "P1Y6M", "P7D" and lowercase
            // forms all fall back to one month.
            Matcher matcher = period == null ? null : Pattern.compile("P(\\d+)([WMY])").matcher(period);
            if (matcher == null || !matcher.matches()) return perMonth;
            // A digit run too long for an int makes parseInt throw NumberFormatException.
            int count = Integer.parseInt(matcher.group(1));
            switch (matcher.group(2)) {
                case "W":
                    return count * perWeek;
                case "Y":
                    return count * perYear;
                // Because of the regex, only "M" reaches here.
                default:
                    return count * perMonth;
            }
        }
    }
}
