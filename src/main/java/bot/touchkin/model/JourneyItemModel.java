package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JourneyItemModel implements Serializable {
    @SerializedName("body")
    private String body;

    @SerializedName("date")
    private String date;

    @SerializedName("summary_id")
    private String summaryId;

    @SerializedName("title")
    private String title;

    @SerializedName("type")
    private String type;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSummaryId(String summaryId) {
        this.summaryId = summaryId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
