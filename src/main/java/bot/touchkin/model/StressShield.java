/*
 * Holds a header, a list of PlansModel.Item entries and a show flag, parsed by Gson.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StressShield {
    @SerializedName("header")
    private String header;

    @SerializedName("items")
    private List<PlansModel.Item> items;

    @SerializedName("show")
    private boolean show;

    public String getHeader() {
        return header;
    }

    public List<PlansModel.Item> getItems() {
        return items;
    }

    /**
     * Named without a get or is prefix; it returns false when the JSON has no "show" key.
     */
    public boolean show() {
        return show;
    }
}
