/*
 * Gson mapping for a privacy and terms screen: a link, a list of FAQ entries that each have a
 * question title and text, and a CTA that callers may replace through setCta.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PrivacyTermsModel {
    @SerializedName("cta")
    private Cta cta;

    /**
     * Null when faq is absent, not an empty list.
     */
    @SerializedName("faq")
    private List<Faq> faq;

    @SerializedName("link")
    private String link;

    public Cta getCta() {
        return cta;
    }

    public List<Faq> getFaq() {
        return faq;
    }

    public String getLink() {
        return link;
    }

    public void setCta(Cta cta) {
        this.cta = cta;
    }

    public static class Faq {
        @SerializedName("question_title")
        private String questionTitle;

        @SerializedName("text")
        private String text;

        public String getQuestionTitle() {
            return questionTitle;
        }

        public String getText() {
            return text;
        }
    }
}
