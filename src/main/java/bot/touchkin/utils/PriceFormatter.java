/*
 * Fills price placeholders in display text from a StringCallback.ProductDetail. Derived amounts
 * divide a micros price by a week or month count and by 1,000,000 to get currency units.
 * formatPrice and formatPriceForCount fill only {price} for "inapp" products and otherwise hand
 * off to formatSimplePrices, which yields whole numbers, or formatAllPrices, which adds intro,
 * base, discounted and per-session prices and keeps two decimals for amounts under 100.
 */
package bot.touchkin.utils;

import android.text.TextUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;

public class PriceFormatter {
    /**
     * E.g. 59,990,000 micros over 12 months gives 4.999...; the division is in double, so a month
     * count of 0 yields Infinity rather than an exception.
     */
    private static double monthlyPrice(StringCallback.ProductDetail productDetail) {
        double priceInMicros = productDetail.getPriceAmountMicros();
        double divider = productDetail.getMonthCount();
        return priceInMicros / divider / 1000000.0;
    }

    /**
     * Truncated to whole units before return: 9,990,000 micros over 4 weeks is 2.4975, returned as
     * 2.0.
     */
    public static double weeklyPrice(StringCallback.ProductDetail productDetail) {
        double priceInMicros = productDetail.getPriceAmountMicros();
        double divider = productDetail.getWeekCount();
        return (int) (priceInMicros / divider / 1000000.0);
    }

    /**
     * Uses getRoundedWeekCount and keeps the fraction, so the same 9,990,000 over 4 gives 2.4975.
     */
    public static double weeklyRoundedPrice(StringCallback.ProductDetail productDetail) {
        double priceInMicros = productDetail.getPriceAmountMicros();
        double divider = productDetail.getRoundedWeekCount();
        return priceInMicros / divider / 1000000.0;
    }


    /**
     * Only {price} is filled for type "inapp", leaving other placeholders as they are; any other
     * type, including null, goes to formatSimplePrices.
     */
    public static String formatPrice(String input, StringCallback.ProductDetail productDetail) {
        if (productDetail.getType() != null && productDetail.getType().equals("inapp")) {
            return input.replace("{price}", productDetail.getPrice());
        }
        return formatSimplePrices(input, productDetail);
    }

    /**
     * count feeds {per_session} in formatAllPrices, and -1 skips it.
     */
    public static String formatPriceForCount(String input, StringCallback.ProductDetail productDetail, int count) {
        if (productDetail.getType() != null && productDetail.getType().equals("inapp")) {
            return input.replace("{price}", productDetail.getPrice());
        }
        return formatAllPrices(input, productDetail, count);
    }

    /**
     * Empty text yields the plain price string. Every derived amount here is a whole number:
     * {weekly_price_rounded} is truncated and gets the currency symbol, while {weekly_price} and
     * {monthly_price} become bare numbers.
     */
    public static String formatSimplePrices(String subTxt, StringCallback.ProductDetail productDetail) {
        if (TextUtils.isEmpty(subTxt)) {
            return productDetail.getPrice();
        }
        String txt = subTxt;

        if (txt.contains("{weekly_price_rounded}")) {
            double weekly = weeklyRoundedPrice(productDetail);
            int week = (int) weekly;
            txt = txt.replace("{weekly_price_rounded}", productDetail.getCurrencySymbol().concat(String.valueOf(week)));
        }


        if (txt.contains("{intro_price}")) {
            if (TextUtils.isEmpty(productDetail.getIntroductoryPrice())) {
                txt = txt.replace("{intro_price}", productDetail.getPrice());
            } else {
                // With an intro price the placeholder expands to HTML, e.g.
                // <strike>$9.99</strike><b> $4.99</b>, which shows styled only where the text is
                // rendered as HTML.
                String type = "<strike>{real_price}</strike><b> {discounted_price}</b>";
                txt = txt.replace("{intro_price}", type)
                        .replace("{real_price}", productDetail.getPrice())
                        .replace("{discounted_price}", productDetail.getIntroductoryPrice());
            }
        }
        if (txt.contains("{weekly_price}")) {
            txt = txt.replace("{weekly_price}", String.valueOf((int) weeklyPrice(productDetail)));
        }
        if (txt.contains("{monthly_price}")) {
            txt = txt.replace("{monthly_price}", String.valueOf((int) monthlyPrice(productDetail)));
        }
        txt = txt.replace("{price}", productDetail.getPrice());
        return txt;
    }

    /**
     * For "inapp" only {base_price} and {price} are filled, and empty text gives "" rather than
     * the price. Otherwise amounts under 100 keep up to two decimals, cut rather than rounded and
     * with the default locale's separator, and larger ones are truncated to whole units, with a
     * space after the symbol except for {monthly_price}: 4.999 shows as "$4.99", 149.5 as "$ 149".
     */
    public static String formatAllPrices(String subTxt, StringCallback.ProductDetail productDetail, int count) {
        if (productDetail.getType() != null && productDetail.getType().equals("inapp")) {
            if (TextUtils.isEmpty(subTxt)) {
                return "";
            }
            String txt = subTxt;
            if (txt.contains("{base_price}")) {
                if (!TextUtils.isEmpty(productDetail.getBasePrice())) {
                    // Integer division drops the fraction: 1,499,500,000 micros gives 1499.
                    long basePrice = productDetail.getBasePriceAmountMicros() / 1000000;
                    txt = txt.replace("{base_price}", String.format("%s %d", productDetail.getCurrencySymbol(), basePrice));
                }
            }
            txt = txt.replace("{price}", productDetail.getPrice());
            return txt;
        }
        // For subscriptions, empty text returns the full price string.
        if (TextUtils.isEmpty(subTxt)) {
            return productDetail.getPrice();
        }

        String txt = subTxt;

        // Expands to the bare intro price, or to nothing when there is none.
        if (txt.contains("{intro_price_remote}")) {
            if (!TextUtils.isEmpty(productDetail.getIntroductoryPrice())) {
                txt = txt.replace("{intro_price_remote}", productDetail.getIntroductoryPrice());
            } else {
                txt = txt.replace("{intro_price_remote}", "");
            }
        }

        if (txt.contains("{intro_price}")) {
            if (TextUtils.isEmpty(productDetail.getIntroductoryPrice())) {
                txt = txt.replace("{intro_price}", productDetail.getPrice());
            } else {
                String strikethrough = "<strike>{real_price}</strike><b> {discounted_price}</b>";
                txt = txt.replace("{intro_price}", strikethrough)
                        .replace("{real_price}", productDetail.getPrice())
                        .replace("{discounted_price}", productDetail.getIntroductoryPrice());
            }
        }

        if (txt.contains("{weekly_price}")) {
            double weekly = weeklyPrice(productDetail);
            // weeklyPrice is already whole, so 2.0 prints as "$2" here and 150.0 as "$ 150" in the
            // else branch.
            if (weekly < 100) {
                DecimalFormat format = new DecimalFormat("##.##");
                format.setRoundingMode(RoundingMode.DOWN);
                String weeklyRounded = format.format(weekly);
                txt = txt.replace("{weekly_price}", String.format("%s%s", productDetail.getCurrencySymbol(), weeklyRounded));
            } else {
                txt = txt.replace("{weekly_price}", String.format(Locale.ENGLISH, "%s %d", productDetail.getCurrencySymbol(), (int) weekly));
            }
        }
        if (txt.contains("{weekly_price_rounded}")) {
            // The rounded count keeps fractions: 2.4975 becomes "$2.49".
            double weekly = weeklyRoundedPrice(productDetail);
            if (weekly < 100) {
                DecimalFormat format = new DecimalFormat("##.##");
                format.setRoundingMode(RoundingMode.DOWN);
                String weeklyRounded = format.format(weekly);
                txt = txt.replace("{weekly_price_rounded}", String.format("%s%s", productDetail.getCurrencySymbol(), weeklyRounded));
            } else {
                txt = txt.replace("{weekly_price_rounded}", String.format(Locale.ENGLISH, "%s %d", productDetail.getCurrencySymbol(), (int) weekly));
            }
        }
        if (txt.contains("{monthly_price}")) {
            double monthly = monthlyPrice(productDetail);
            if (monthly < 100) {
                DecimalFormat format = new DecimalFormat("##.##");
                format.setRoundingMode(RoundingMode.DOWN);
                String monthlyRounded = format.format(monthly);
                txt = txt.replace("{monthly_price}", productDetail.getCurrencySymbol().concat(monthlyRounded));
            } else {
                txt = txt.replace("{monthly_price}", productDetail.getCurrencySymbol().concat(String.valueOf((int) monthly)));
            }
        }
        // Left in place when count is -1; e.g. 12,000,000 micros over 5 sessions fills "$2".
        if (txt.contains("{per_session}") && count != -1) {
            int session = (int) (productDetail.getPriceAmountMicros() / count / 1000000);
            txt = txt.replace("{per_session}", productDetail.getCurrencySymbol().concat(String.valueOf(session)));
        }
        // Rebuilds the pre-discount price from the percentage: 10,000,000 micros at 50% off gives
        // 10,000,000 / 50 * 100 / 1,000,000 = 20, shown "$20". Once filled here, the base-price
        // branch below finds no placeholder; with no discount that branch handles it.
        if (txt.contains("{weekly_base_price}") && productDetail.getDiscountPercent() > 0) {
            double discount = productDetail.getPriceAmountMicros() / (100 - productDetail.getDiscountPercent()) * 100 / 1000000;
            if (discount < 100) {
                DecimalFormat format = new DecimalFormat("##.##");
                format.setRoundingMode(RoundingMode.DOWN);
                String discountRounded = format.format(discount);
                txt = txt.replace("{weekly_base_price}", String.format("%s%s", productDetail.getCurrencySymbol(), discountRounded));
            } else {
                txt = txt.replace("{weekly_base_price}", String.format(Locale.ENGLISH, "%s %d", productDetail.getCurrencySymbol(), (int) discount));
            }
        }

        if (txt.contains("{base_price}")) {
            if (!TextUtils.isEmpty(productDetail.getBasePrice())) {
                long basePrice = productDetail.getBasePriceAmountMicros() / 1000000;
                txt = txt.replace("{base_price}", String.format("%s %d", productDetail.getCurrencySymbol(), basePrice));
            }
        }

        if (txt.contains("{weekly_base_price}")) {
            if (!TextUtils.isEmpty(productDetail.getBasePrice())) {
                // E.g. a base price of 59,990,000 micros over 52 weeks is 1.1537, shown "$1.15".
                double weekly = (double) productDetail.getBasePriceAmountMicros() / (double) productDetail.getBaseWeekCount() / 1000000.0;
                if (weekly < 100) {
                    DecimalFormat format = new DecimalFormat("##.##");
                    format.setRoundingMode(RoundingMode.DOWN);
                    String weeklyRounded = format.format(weekly);
                    txt = txt.replace("{weekly_base_price}", String.format("%s%s", productDetail.getCurrencySymbol(), weeklyRounded));
                } else {
                    txt = txt.replace("{weekly_base_price}", String.format(Locale.ENGLISH, "%s %d", productDetail.getCurrencySymbol(), (int) weekly));
                }
            }
        }
        if (txt.contains("{weekly_base_price_rounded}")) {
            if (!TextUtils.isEmpty(productDetail.getBasePrice())) {
                // Same as above but over getBaseRoundedWeekCount.
                double weekly = (double) productDetail.getBasePriceAmountMicros() / (double) productDetail.getBaseRoundedWeekCount() / 1000000.0;
                if (weekly < 100) {
                    DecimalFormat format = new DecimalFormat("##.##");
                    format.setRoundingMode(RoundingMode.DOWN);
                    String weeklyRounded = format.format(weekly);
                    txt = txt.replace("{weekly_base_price_rounded}", String.format("%s%s", productDetail.getCurrencySymbol(), weeklyRounded));
                } else {
                    txt = txt.replace("{weekly_base_price_rounded}", String.format(Locale.ENGLISH, "%s %d", productDetail.getCurrencySymbol(), (int) weekly));
                }
            }
        }
        if (txt.contains("{monthly_base_price}")) {
            if (!TextUtils.isEmpty(productDetail.getBasePrice())) {
                // Always truncated to whole units with a space: 59,990,000 over 12 months shows "$
                // 4".
                double monthly = (double) productDetail.getBasePriceAmountMicros() / (double) productDetail.getBaseMonthCount() / 1000000.0;
                txt = txt.replace("{monthly_base_price}", String.format("%s %d", productDetail.getCurrencySymbol(), (int) (monthly)));
            }
        }
        // Placeholders whose data is missing, such as {base_price} with no base price, stay in the
        // text.
        txt = txt.replace("{price}", productDetail.getPrice());
        return txt;
    }

}
