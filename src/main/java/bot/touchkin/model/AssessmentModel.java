/*
 * Gson model for one assessment question: its text in short and long form, answer options each
 * with a level, an index and a level, an action, a payload and a signature. It also holds flags
 * for selection, applicability and prev/next buttons. Nested Option holds one answer's content,
 * level and selected state. Gson sets the fields from JSON; the setters let code overwrite
 * selected, level, question text and the other edited values in place.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class AssessmentModel implements Serializable {
    @SerializedName("action")
    private String action;

    @SerializedName("index")
    private int index;

    @SerializedName("level")
    private int level;

    @SerializedName("long_question")
    private String longQuestion;

    @SerializedName("options")
    private List<Option> options;

    /**
     * Gson fills an Object-valued map with its own types, so a JSON number such as 3 arrives as
     * the Double 3.0 and must be cast to match.
     */
    @SerializedName("payload")
    private Map<String, Object> payload;

    @SerializedName("question")
    private String question;

    /**
     * Public as well as settable; getSelected and setSelected read and write this same field.
     */
    @SerializedName("selected")
    public boolean selected;

    @SerializedName("signature")
    private String signature;

    @SerializedName("type")
    private String type;

    @SerializedName("applicable")
    private boolean applicable;

    @SerializedName("enable_prev_next_button")
    private boolean enablePrevNextButton;

    @SerializedName("custom")
    private boolean custom;

    /**
     * isFirst and isLast carry no annotation, yet Gson still maps every non-transient field, here
     * to the JSON keys isFirst and isLast; code can also assign them directly.
     */
    public boolean isFirst;

    public boolean isLast;

    public String getAction() {
        return action;
    }

    public int getIndex() {
        return index;
    }

    public boolean getIsFirst() {
        return isFirst;
    }

    public boolean getIsLast() {
        return isLast;
    }

    public int getLevel() {
        return level;
    }

    public String getLongQuestion() {
        return longQuestion;
    }

    public List<Option> getOptions() {
        return options;
    }

    public Map<String, Object> getPayload() {
        return payload;
    }

    public String getQuestion() {
        return question;
    }

    public boolean getSelected() {
        return selected;
    }

    public String getSignature() {
        return signature;
    }

    public String getType() {
        return type;
    }

    public boolean isApplicable() {
        return applicable;
    }

    public boolean isEnablePrevNextButton() {
        return enablePrevNextButton;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLongQuestion(String longQuestion) {
        this.longQuestion = longQuestion;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Selection is stored on each option, separate from the question-level selected flag.
     */
    public static class Option implements Serializable {
        @SerializedName("content")
        private String content;

        @SerializedName("level")
        private int level;

        @SerializedName("selected")
        private boolean selected;

        public String getContent() {
            return content;
        }

        public int getLevel() {
            return level;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * Changes only this option; other options of the same question keep their flags.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
