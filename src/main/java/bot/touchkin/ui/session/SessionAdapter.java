/*
 * Holds the Model for one saved conversation, which Gson maps from JSON with the short keys a, b,
 * c and d. It is Serializable, which lets it travel as the "data" intent extra that
 * SavedChatActivity reads. Its accessors derive a preview image from the messages and capitalise
 * the name.
 */
package bot.touchkin.ui.session;

import android.text.TextUtils;

import bot.touchkin.model.ChatModel;
import bot.touchkin.model.Content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SessionAdapter {
public static class Model implements Serializable {
    @Expose
    @SerializedName("sessionId")
    String sessionId;
    @Expose
    @SerializedName("a")
    String name;
    @Expose
    @SerializedName("b")
    String date;
    @Expose
    @SerializedName("d")
    ChatModel chatModel;
    @Expose
    @SerializedName("c")
    List<Content> chat = new ArrayList<>();
    private String mImage;

    public List<Content> getChat() {
        return chat;
    }

    public ChatModel getChatModel() {
        return chatModel;
    }

    public String getDate() {
        return date;
    }

    public String getImage() {
        // Uses the first "media" message not ending in .mp3. A YouTube link becomes its thumbnail
        // (watch?v=abc123 gives img.youtube.com/vi/abc123/0.jpg), a URL ending in .mp4 has .mp4
        // replaced by .jpg (clip.mp4 becomes clip.jpg), and any other URL, or a YouTube link with
        // no extractable id, is kept as is.
        for (Content content : chat) {
            if (content.getType().equals("media")) {
                if (!content.getValue().matches(".+\\.mp3$")) {
                    mImage = content.getValue();
                    if (content.getValue().contains("youtube")) {
                        Pattern compiledPattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
                        Matcher matcher = compiledPattern.matcher(content.getValue());
                        if (matcher.find()) {
                            String YOUTUBE_VIDEO_ID = matcher.group();
                            mImage = "https://img.youtube.com/vi/" + YOUTUBE_VIDEO_ID + "/0.jpg";
                        }
                    } else if (content.getValue().matches(".+\\.mp4$")) {
                        mImage = content.getValue().replace(".mp4", ".jpg");
                    }
                    break;

                }
            }
        }
        return mImage;
    }

    public String getName() {
        // Capitalises the first letter and stores the result back in name, so repeated calls give
        // the same value; null or empty names are returned untouched.
        if (!TextUtils.isEmpty(name) && name.length() > 0) {
            name = name.substring(0, 1).toUpperCase() + name.substring(1);
        }
        return name;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setChat(List<Content> chat) {
        // Removes at most the first typing placeholder and stops the loop right after the removal,
        // then keeps the caller's list itself as chat.
        for (Content content : chat) {
            if (content.isTyping()) {
                chat.remove(content);
                break;
            }
        }
        this.chat = chat;
    }

    public void setChatModel(ChatModel chatModel) {
        this.chatModel = chatModel;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
}
