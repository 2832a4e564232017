/*
 * Describes an SOS screen as parsed by Gson: a header with main and sub titles, then two lists
 * that share the SosContent entry type, one under "help_lines" and one under "resources", plus a
 * type string. Each SosContent entry holds display text, target links and a payload, and can nest
 * further entries of the same type through multipleActions. Only the entry's uri can change after
 * parsing, through setUri.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SosModel {
    @SerializedName("header")
    private HeaderTitle header;

    /**
     * Both this list and resources are null when their key is absent, because no default is set.
     */
    @SerializedName("help_lines")
    private List<SosContent> helpLines;

    @SerializedName("resources")
    private List<SosContent> resources;

    @SerializedName("type")
    private String type;

    public HeaderTitle getHeader() {
        return header;
    }

    public List<SosContent> getHelpLines() {
        return helpLines;
    }

    public List<SosContent> getResources() {
        return resources;
    }

    public String getType() {
        return type;
    }

    /**
     * The screen header's two title strings, read from "header_main_title" and "header_sub_title".
     */
    public static class HeaderTitle {
        @SerializedName("header_main_title")
        private String headerMainTitle;

        @SerializedName("header_sub_title")
        private String headerSubTitle;

        public String getHeaderMainTitle() {
            return headerMainTitle;
        }

        public String getHeaderSubTitle() {
            return headerSubTitle;
        }
    }

    /**
     * One SOS entry; it is Serializable so it can be passed as a whole, which also requires its
     * payload values and nested entries to be Serializable.
     */
    public static class SosContent implements Serializable {
        @SerializedName("action")
        private String action;

        @SerializedName("body")
        private String body;

        @SerializedName("content")
        private String content;

        @SerializedName("cta")
        private String cta;

        /**
         * Entries of the same type as this one, so a list can nest to any depth the JSON gives.
         */
        @SerializedName("multiple_actions")
        private List<SosContent> multipleActions;

        /**
         * Gson fills an Object map with maps, lists, strings, booleans and Double numbers, so
         * numeric values come back as Double.
         */
        @SerializedName("payload")
        private Map<String, Object> payload;

        @SerializedName("target_url")
        private String targetUrl;

        @SerializedName("text")
        private String text;

        @SerializedName("token_type")
        private String tokenType;

        @SerializedName("uri")
        private String uri;

        @SerializedName("value")
        private String value;

        @SerializedName("host")
        private String host;

        /**
         * A primitive, so it reads false whenever the JSON has no "cross_button" key.
         */
        @SerializedName("cross_button")
        private boolean crossButton;

        public String getAction() {
            return action;
        }

        public String getBody() {
            return body;
        }

        public String getContent() {
            return content;
        }

        public String getCta() {
            return cta;
        }

        /**
         * Getter name uses a lower-case h, so callers must call gethost rather than getHost.
         */
        public String gethost() {
            return host;
        }

        public List<SosContent> getMultipleActions() {
            return multipleActions;
        }

        public Map<String, Object> getPayload() {
            return payload;
        }

        public String getTargetUrl() {
            return targetUrl;
        }

        public String getText() {
            return text;
        }

        public String getTokenType() {
            return tokenType;
        }

        public String getUri() {
            return uri;
        }

        public String getValue() {
            return value;
        }

        public boolean isCrossButton() {
            return crossButton;
        }

        /**
         * The only setter, so uri is the one field a caller can rewrite after parsing, for example
         * to replace the parsed link.
         */
        public void setUri(String uri) {
            this.uri = uri;
        }
    }
}
