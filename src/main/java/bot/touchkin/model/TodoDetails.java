package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TodoDetails {
    @SerializedName("sub_title")
    private String subTitle;

    @SerializedName("title")
    private String title;

    @SerializedName("todos")
    private List<TodoItem> todos;

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public List<TodoItem> getTodos() {
        return todos;
    }
}
