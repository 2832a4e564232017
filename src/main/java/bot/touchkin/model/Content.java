/*
 * Models one renderable chat content block that Gson maps from JSON, covering text messages, media
 * sources, cards, buttons and requirement flags. Parsed fields sit beside client-side state such
 * as seek position, playing, typing, done and an attached File, which setters change after
 * parsing. The class is Serializable and Cloneable. clone gives a shallow copy, so lists, maps and
 * the Requirement stay shared between the copies.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Content implements Serializable, Cloneable {
    @SerializedName("answer_container_size")
    private int answerContainerSize;

    @SerializedName("buttons")
    private List<SliderModel.ActionButtons> buttons;

    @SerializedName("description")
    private String description;

    /**
     * duration is a boxed Integer and stays null when the key is absent, unlike the primitive int
     * fields here, which default to 0.
     */
    @SerializedName("duration")
    private Integer duration;

    @SerializedName("edited")
    private String edited;

    @SerializedName("elements")
    private List<CardsItem> elements;

    /**
     * emojiStatus and answerContainerSize are primitives with setters, so they default to 0 when
     * the key is missing and can be overwritten on the client.
     */
    @SerializedName("emoji_status")
    private int emojiStatus;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("index")
    private int index;

    /**
     * getIsLast and isLast both read this one field, and setIsLast writes it.
     */
    @SerializedName("is_last")
    private boolean isLast;

    @SerializedName("first")
    private boolean first;

    @SerializedName("message")
    private String message;

    @SerializedName("meta_data")
    private Map<String, String> metaData;

    @SerializedName("play_mode")
    private String playMode;

    /**
     * Fields without SerializedName, such as progressSeek, seekbar, seekbarText, playing and
     * typing, are not transient, so Gson still reads and writes them under their Java field names.
     */
    private int progressSeek;

    @SerializedName("question_id")
    private String questionId;

    @SerializedName("replay")
    private String replay;

    @SerializedName("requirement")
    private Requirement requirement;

    private int seekbar;

    private String seekbarText;

    @SerializedName("signature")
    private String signature;

    @SerializedName("src")
    private String src;

    @SerializedName("src_url")
    private String srcUrl;

    @SerializedName("sub_title")
    private String subTitle;

    @SerializedName("sub_type")
    private String subType;

    @SerializedName("target_url")
    private String targetUrl;

    @SerializedName("task_count")
    private int taskCount;

    @SerializedName("thumbnail")
    private String thumbnail;

    @SerializedName("title")
    private String title;

    @SerializedName("type")
    private String type;

    @SerializedName("value")
    private String value;

    @SerializedName("voice_content")
    private String voiceContent;

    @SerializedName("has_science_content")
    private boolean hasScienceContent;

    @SerializedName("current_user")
    private boolean currentUser;

    /**
     * done and currentUser are parsed from JSON but also have setters, so the client can change
     * them after parsing.
     */
    @SerializedName("done")
    private boolean done;

    /**
     * playing holds a String, not a boolean, and is read through isPlaying.
     */
    private String playing;

    @SerializedName("shareable")
    private boolean shareable;

    private boolean typing;

    /**
     * transient keeps the attached File out of Gson output and Java serialization; after either
     * round trip it is null and must be set again with setFile.
     */
    private transient File file;

    /**
     * Widens Object.clone, which is protected, to public; it succeeds because the class implements
     * Cloneable. The copy shares the same buttons, elements, metaData, requirement and file
     * references, so changing one of those lists through either copy shows in both. Primitive and
     * String fields can be reassigned on each copy independently.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public int getAnswerContainerSize() {
        return answerContainerSize;
    }

    public List<SliderModel.ActionButtons> getButtons() {
        return buttons;
    }

    public String getDescription() {
        return description;
    }

    public Integer getDuration() {
        return duration;
    }

    public String getEdited() {
        return edited;
    }

    public List<CardsItem> getElements() {
        return elements;
    }

    public int getEmojiStatus() {
        return emojiStatus;
    }

    public File getFile() {
        return file;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getIndex() {
        return index;
    }

    public boolean getIsLast() {
        return isLast;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, String> getMetaData() {
        return metaData;
    }

    public String getPlayMode() {
        return playMode;
    }

    public int getProgressSeek() {
        return progressSeek;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getReplay() {
        return replay;
    }

    public Requirement getRequirement() {
        return requirement;
    }

    public int getSeekbar() {
        return seekbar;
    }

    public String getSeekbarText() {
        return seekbarText;
    }

    public String getSignature() {
        return signature;
    }

    public String getSrc() {
        return src;
    }

    public String getSrcUrl() {
        return srcUrl;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getSubType() {
        return subType;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public int getTaskCount() {
        return taskCount;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getVoiceContent() {
        return voiceContent;
    }

    public boolean hasScienceContent() {
        return hasScienceContent;
    }

    public boolean isCurrentUser() {
        return currentUser;
    }

    public boolean isDone() {
        return done;
    }

    public boolean isFirst() {
        return first;
    }

    public boolean isLast() {
        return isLast;
    }

    public String isPlaying() {
        return playing;
    }

    public boolean isShareable() {
        return shareable;
    }

    public boolean isTyping() {
        return typing;
    }

    public void setAnswerContainerSize(int answerContainerSize) {
        this.answerContainerSize = answerContainerSize;
    }

    public void setCurrentUser(boolean currentUser) {
        this.currentUser = currentUser;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setEdited(String edited) {
        this.edited = edited;
    }

    public void setEmojiStatus(int emojiStatus) {
        this.emojiStatus = emojiStatus;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
    }

    /**
     * The setter is named setIsTyping while the getter is isTyping; both use the typing field.
     */
    public void setIsTyping(boolean typing) {
        this.typing = typing;
    }

    public void setPlaying(String playing) {
        this.playing = playing;
    }

    public void setProgressSeek(int progressSeek) {
        this.progressSeek = progressSeek;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setSeekbar(int seekbar) {
        this.seekbar = seekbar;
    }

    public void setSeekbarText(String seekbarText) {
        this.seekbarText = seekbarText;
    }

    /**
     * Takes a long and stores its decimal text, so setSignature(1234) makes getSignature return
     * "1234"; parsed JSON fills the same String field directly.
     */
    public void setSignature(long signature) {
        this.signature = String.valueOf(signature);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Holds the requirement object. The activity and headphone flags default to false when
     * missing, and time is a boxed Integer that stays null when absent.
     */
    public static class Requirement implements Serializable {
        @SerializedName("activity")
        private boolean activity;

        @SerializedName("headphone")
        private boolean headphone;

        @SerializedName("time")
        private Integer time;

        public boolean getActivity() {
            return activity;
        }

        public boolean getHeadphone() {
            return headphone;
        }

        public Integer getTime() {
            return time;
        }
    }
}
