/*
 * Gson mapping for one questionnaire question, with its id, type, text, hint, subtitle and
 * done-button text, plus an answer held as either a response string or an integer value. Only
 * response, value and the slider default have setters. SliderContent gives a slider question its
 * title, bounds and default.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

public class QuesAnsModel {
    @SerializedName("done_text")
    private String doneText;

    @SerializedName("question")
    private String question;

    @SerializedName("question_hint")
    private String questionHint;

    @SerializedName("question_id")
    private String questionId;

    @SerializedName("question_type")
    private String questionType;

    @SerializedName("response")
    private String response;

    @SerializedName("slider_content")
    private SliderContent sliderContent;

    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("type")
    private String type;

    /**
     * Reads 0 when value is absent, so a missing value and a sent 0 look the same.
     */
    @SerializedName("value")
    private int value;

    /**
     * False unless the JSON sends editable as true.
     */
    @SerializedName("editable")
    private boolean editable;

    /**
     * Accessor for done_text, named without a get prefix.
     */
    public String doneText() {
        return doneText;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestionHint() {
        return questionHint;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getResponse() {
        return response;
    }

    public SliderContent getSliderContent() {
        return sliderContent;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    /**
     * Stores any int without checking it against the slider's minimum and maximum, so keeping it
     * in range is the caller's job.
     */
    public void setValue(int value) {
        this.value = value;
    }

    public static class SliderContent {
        /**
         * Default, bounds and title come straight from the JSON, and nothing here checks that
         * minimum ≤ def_value ≤ maximum; the numbers read 0 when absent, so with none sent the
         * range is 0 to 0.
         */
        @SerializedName("def_value")
        private int def_value;

        @SerializedName("maximum")
        private int maximum;

        @SerializedName("minimum")
        private int minimum;

        @SerializedName("title")
        private String title;

        public int getDef_value() {
            return def_value;
        }

        public int getMaximum() {
            return maximum;
        }

        public int getMinimum() {
            return minimum;
        }

        public String getTitle() {
            return title;
        }

        public void setDef_value(int def_value) {
            this.def_value = def_value;
        }
    }
}
