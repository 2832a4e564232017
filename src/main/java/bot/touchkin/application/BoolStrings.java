/*
 * Builds analytics payloads: a Boolean-to-text helper plus AnalyticsEvent, which pairs an event
 * name with an Android Bundle of parameters. The static factory methods fill Bundles under fixed
 * upper-case keys, several of them upper-casing the type or channel value, and toJson turns an
 * event's parameter Bundle into a JSON object string.
 */
package bot.touchkin.application;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class BoolStrings {
    /**
     * Unboxes the argument, so a null Boolean throws NullPointerException; otherwise returns the
     * matching literal text.
     */
    public static String toString(Boolean e) {
        if (e) return "true";
        else return "false";

    }

    public static class AnalyticsEvent {
        private String name;
        private Bundle params;

        public AnalyticsEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }

        public static Bundle typeIndexBundle(String type, int index) {
            Bundle b = new Bundle();
            // Upper-casing means a null type throws NullPointerException, and "video" is stored as
            // "VIDEO".
            b.putString("TYPE", type.toUpperCase());
            b.putInt("INDEX", index);
            return b;
        }


        public static Bundle pageProgressBundle(int pageNumber, float percentage) {
            Bundle b = new Bundle();
            b.putInt("PAGE_NUMBER", pageNumber);
            b.putFloat("PERCENTAGE", percentage);
            return b;

        }

        public static Bundle sourceBundle(String source) {
            Bundle b = new Bundle();
            b.putString("SOURCE", source);
            return b;

        }

        public static Bundle typeLengthBundle(String type, int length) {
            Bundle b = new Bundle();
            b.putString("TYPE", type.toUpperCase());
            b.putInt("LENGTH", length);
            return b;
        }

        /**
         * The third argument is stored under CURRENCY and no CHANNEL key is written;
         * purchaseChannelBundle is the variant that records currency and an upper-cased channel
         * separately.
         */
        public static Bundle purchaseBundle(String productId, String type, String channel) {
            Bundle b = new Bundle();
            b.putString("TYPE", type.toUpperCase());
            b.putString("CURRENCY", channel);
            b.putString("PRODUCT_ID", productId);
            return b;
        }

        public static Bundle purchaseChannelBundle(String type, String currency, String channel, String productId) {
            Bundle b = new Bundle();
            b.putString("TYPE", type.toUpperCase());
            b.putString("CURRENCY", currency);
            b.putString("CHANNEL", channel.toUpperCase());
            b.putString("PRODUCT_ID", productId);
            return b;
        }

        public static Bundle groupBundle(String group, int rows) {
            Bundle b = new Bundle();
            b.putString("GROUP", group);
            return b;
        }

        public String getName() {
            return name;
        }

        public Bundle getParams() {
            return params;
        }

        /**
         * Copies each Bundle entry into a JSONObject; an entry that JSONObject.put rejects is
         * skipped and the remaining keys are still added. A null params Bundle throws
         * NullPointerException.
         */
        public String toJson() {
            JSONObject e = new JSONObject();
            for (String key : params.keySet()) {
                try {
                    e.put(key, params.get(key));
                } catch (JSONException ex) {

                }
            }
            return e.toString();
        }
    }

}
