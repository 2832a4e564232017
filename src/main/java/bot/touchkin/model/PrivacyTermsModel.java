package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PrivacyTermsModel {
    @SerializedName("faq")
    private List<Faq> faq;

    @SerializedName("link")
    private String link;

    public List<Faq> getFaq() {
        return faq;
    }

    public String getLink() {
        return link;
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
