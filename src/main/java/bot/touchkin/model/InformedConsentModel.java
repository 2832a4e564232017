/*
 * Gson mapping for an informed-consent screen: the consent text, a version string, and a footer
 * with call-to-action buttons, an optional text input and a signature image carried as a Base64
 * string. The footer's TextInput pairs a regex with the error text to show, but only stores them.
 * ConsentBanner is a separate banner shape with one Cta, an icon URL and text.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InformedConsentModel {
    @SerializedName("consent_footer")
    private ConsentFooter consentFooter;

    @SerializedName("consent_text")
    private String consentText;

    @SerializedName("consent_version")
    private String consentVersion;

    public ConsentFooter getConsentFooter() {
        return consentFooter;
    }

    public String getConsentText() {
        return consentText;
    }

    public String getConsentVersion() {
        return consentVersion;
    }

    public static class ConsentBanner {
        @SerializedName("cta")
        private Cta cta;

        @SerializedName("icon_url")
        private String iconUrl;

        @SerializedName("text")
        private String text;

        public Cta getCta() {
            return cta;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getText() {
            return text;
        }
    }

    public static class ConsentFooter {
        @SerializedName("cta_list")
        private List<Cta> ctaList;

        /**
         * Kept as the encoded string; nothing here decodes it, so Base64 decoding and its failure
         * handling fall to the caller.
         */
        @SerializedName("signature_base64")
        private String signatureBase64;

        @SerializedName("text_input")
        private TextInput textInput;

        public List<Cta> getCtaList() {
            return ctaList;
        }

        public String getSignatureBase64() {
            return signatureBase64;
        }

        public TextInput getTextInput() {
            return textInput;
        }

        public static class TextInput {
            @SerializedName("error_text")
            private String errorText;

            /**
             * Stored as a raw pattern string that is neither compiled nor validated here, so a
             * malformed pattern only fails where a caller compiles it.
             */
            @SerializedName("regex")
            private String regex;

            public String getErrorText() {
                return errorText;
            }

            public String getRegex() {
                return regex;
            }
        }
    }
}
