/*
 * One to-do entry with id, title and a completed flag parsed by Gson; only the flag can be changed
 * afterwards.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

public class TodoItem {
    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("completed")
    private boolean completed;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCompleted() {
        return completed;
    }

    /**
     * Changes only the local copy; nothing here sends the new value anywhere.
     */
    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}
