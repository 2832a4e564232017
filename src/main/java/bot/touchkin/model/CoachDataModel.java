/*
 * Wraps a batch of coach messages parsed from JSON: a list of DataItem entries plus id,
 * previous_url, sent_at and time_stamp.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CoachDataModel {
    @SerializedName("data")
    private List<DataItem> data;

    @SerializedName("id")
    private String id;

    @SerializedName("previous_url")
    private String previousUrl;

    @SerializedName("sent_at")
    private String sentAt;

    @SerializedName("time_stamp")
    private long timeStamp;

    /**
     * Makes the stored list non-null and strips null entries in place before returning it, so [a,
     * null, b] becomes [a, b] for later getData calls too; a list handed to setData is mutated.
     */
    public List<DataItem> getCleanData() {
        if (data == null) data = new ArrayList<>();
        data.removeAll(Collections.singleton(null));
        return data;
    }

    public List<DataItem> getData() {
        return data;
    }

    public String getId() {
        return id;
    }

    public String getPreviousUrl() {
        return previousUrl;
    }

    public String getSentAt() {
        return sentAt;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setData(List<DataItem> data) {
        this.data = data;
    }
}
