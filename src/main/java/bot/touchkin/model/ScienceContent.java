/*
 * Holds a list of content cards plus one url, as parsed by Gson. Each card carries an image, a
 * message and a title, and the message and title can be rewritten after parsing.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ScienceContent {
    @SerializedName("contents")
    private List<Content> contents = new ArrayList<>();

    @SerializedName("url")
    private String url;

    public List<Content> getContents() {
        return contents;
    }

    public String getUrl() {
        return url;
    }

    /**
     * One card of the contents list; only message and title have setters, so the image stays as
     * parsed.
     */
    public static class Content {
        @SerializedName("image")
        private String image;

        @SerializedName("message")
        private String message;

        @SerializedName("title")
        private String title;

        public String getImage() {
            return image;
        }

        public String getMessage() {
            return message;
        }

        public String getTitle() {
            return title;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
