/*
 * Outer class with no members of its own, used only as a namespace for ActionButtons.
 * ActionButtons is a read-only, Gson-filled set of button strings plus a free-form payload map,
 * and it is Serializable so a button can be passed between screens as a whole.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class SliderModel {

    public static class ActionButtons implements Serializable {
        @SerializedName("body")
        private String body;

        @SerializedName("number")
        private String number;

        /**
         * Gson fills an Object-valued map with nested maps, lists, strings, booleans and Double
         * numbers, so an integer 3 in the JSON reads back here as 3.0; Java serialization of the
         * button also needs every value in this map to be Serializable.
         */
        @SerializedName("payload")
        private Map<String, Object> payload;

        @SerializedName("title")
        private String title;

        @SerializedName("token_type")
        private String tokenType;

        @SerializedName("type")
        private String type;

        @SerializedName("url")
        private String url;

        @SerializedName("value")
        private String value;

        public String getBody() {
            return body;
        }

        public String getNumber() {
            return number;
        }

        public Map<String, Object> getPayload() {
            return payload;
        }

        public String getTitle() {
            return title;
        }

        public String getTokenType() {
            return tokenType;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getValue() {
            return value;
        }
    }
}
