/*
 * Describes a set of emergency-contact form fields from JSON: a Cta plus a list of Details, each
 * with an input type, placeholder, regex, error text and optional country-code choices. Each
 * Details keeps user input in value and the chosen CountryCode in selectedOption, both writable
 * after parsing, and setDetails can replace the whole list. The regex and error text are carried
 * as plain strings, and nothing here applies them.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EmergencyContactModel implements Serializable {
    @SerializedName("cta")
    private Cta cta;

    @SerializedName("details")
    private List<Details> details;

    public Cta getCta() {
        return cta;
    }

    public List<Details> getDetails() {
        return details;
    }

    public void setDetails(List<Details> details) {
        this.details = details;
    }

    /**
     * One choice in a Details options list, an elementId with a display title; the same type is
     * used for selectedOption.
     */
    public static class CountryCode implements Serializable {
        @SerializedName("elementId")
        private String elementId;

        @SerializedName("title")
        private String title;

        public String getElementId() {
            return elementId;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class Details implements Serializable {
        @SerializedName("error_text")
        private String errorText;

        @SerializedName("host")
        private String host;

        @SerializedName("input_type")
        private String inputType;

        @SerializedName("options")
        private List<CountryCode> options;

        @SerializedName("place_holder")
        private String placeHolder;

        @SerializedName("regex")
        private String regex;

        /**
         * Null unless the JSON supplies one or setSelectedOption is called; a parsed value is a
         * separate object built by Gson, not one of the entries in options.
         */
        @SerializedName("selected_option")
        private CountryCode selectedOption;

        @SerializedName("title")
        private String title;

        @SerializedName("type")
        private String type;

        @SerializedName("url")
        private String url;

        @SerializedName("value")
        private String value;

        public String getErrorText() {
            return errorText;
        }

        public String getHost() {
            return host;
        }

        public String getInputType() {
            return inputType;
        }

        public List<CountryCode> getOptions() {
            return options;
        }

        public String getPlaceHolder() {
            return placeHolder;
        }

        public String getRegex() {
            return regex;
        }

        public CountryCode getSelectedOption() {
            return selectedOption;
        }

        public String getTitle() {
            return title;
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

        public void setSelectedOption(CountryCode selectedOption) {
            this.selectedOption = selectedOption;
        }

        /**
         * Replaces the parsed value, so getValue then returns the new text.
         */
        public void setValue(String value) {
            this.value = value;
        }
    }
}
