/*
 * Maps one chat question from JSON into a Serializable object, using Gson's SerializedName keys:
 * its Content blocks, its answer Options and string fields such as question type, target URL,
 * units and limits. The top-level fields have no setters, so they keep the values that were
 * parsed. Only the nested Option objects can change after parsing. Being Serializable lets the
 * whole question, options included, go wherever Java serialization is used.
 */
package bot.touchkin.model;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatModel implements Serializable {
    @SerializedName("content")
    private List<Content> content;

    /**
     * count is a boxed Integer, so a missing key leaves it null rather than 0, and unboxing it
     * without a check throws NullPointerException.
     */
    @SerializedName("count")
    private Integer count;

    @SerializedName("magnitude")
    private String magnitude;

    @SerializedName("minimum")
    private String minimum;

    /**
     * Starts as an empty list, so an instance built through the no-argument constructor with no
     * options key returns an empty list, not null; an explicit JSON null still replaces it with
     * null.
     */
    @SerializedName("options")
    private List<Option> options = new ArrayList<>();

    @SerializedName("question_id")
    private String questionId;

    @SerializedName("question_type")
    private String questionType;

    @SerializedName("target_url")
    private String targetUrl;

    @SerializedName("units")
    private String units;

    public List<Content> getContent() {
        return content;
    }

    public Integer getCount() {
        return count;
    }

    public String getMagnitude() {
        return magnitude;
    }

    public String getMinimum() {
        return minimum;
    }

    public List<Option> getOptions() {
        return options;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getUnits() {
        return units;
    }

    /**
     * One selectable answer or action. The setters below can rewrite action, content, payload and
     * type after parsing, while every other field keeps its parsed value.
     */
    public static class Option implements Serializable {
        @SerializedName("action")
        private String action;

        @SerializedName("background")
        private CardsItem.Background background;

        @SerializedName("body")
        private String body;

        @SerializedName("content")
        private String content;

        @SerializedName("host_type")
        private String hostType;

        @SerializedName("list_type")
        private String listType;

        @SerializedName("number")
        private String number;

        /**
         * Payload values are untyped Objects, so Gson fills them with its defaults, such as Double
         * for JSON numbers and nested maps for JSON objects.
         */
        @SerializedName("payload")
        private Map<String, Object> payload;

        @SerializedName("token_type")
        private String tokenType;

        @SerializedName("type")
        private String type;

        @SerializedName("uri")
        private String uri;

        @SerializedName("url")
        private String url;

        @SerializedName("value")
        private String value;

        /**
         * transient keeps the bitmap out of Gson output and Java serialization, which matters
         * because Bitmap is not Serializable; it is null after parsing and has no setter here.
         */
        private transient Bitmap bitmap;

        public String getAction() {
            return action;
        }

        public CardsItem.Background getBackground() {
            return background;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getBody() {
            return body;
        }

        public String getContent() {
            return content;
        }

        public String getHostType() {
            return hostType;
        }

        public String getListType() {
            return listType;
        }

        public String getNumber() {
            return number;
        }

        public Map<String, Object> getPayload() {
            return payload;
        }

        public String getTokenType() {
            return tokenType;
        }

        public String getType() {
            return type;
        }

        public String getUri() {
            return uri;
        }

        public String getUrl() {
            return url;
        }

        public String getValue() {
            return value;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setPayload(Map<String, Object> payload) {
            this.payload = payload;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
