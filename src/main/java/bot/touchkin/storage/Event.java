package bot.touchkin.storage;

import com.google.gson.annotations.SerializedName;

/**
 * One tracked analytics event, kept in the events table until it is sent to the server.
 */
public class Event {
    transient long id;
    @SerializedName("name")
    private final String name;
    @SerializedName("params")
    private final String params;
    @SerializedName("time")
    private final long time;

    public Event(String name, String params, long time) {
        this.name = name;
        this.params = params;
        this.time = time;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParams() {
        return params;
    }

    public long getTime() {
        return time;
    }
}
