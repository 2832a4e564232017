/*
 * Describes a tool pack screen parsed by Gson: a footer string, a banner and a list of pack
 * entries. The outer class and both nested classes are Serializable, so the whole pack can be
 * passed between screens. Writing it that way also writes each entry's CardsItem.Background, so
 * that type must be Serializable too.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ToolPackModel implements Serializable {
    @SerializedName("footer")
    private String footer;

    @SerializedName("item")
    private ToolBanner item;

    @SerializedName("model_list")
    private List<ToolPackBaseModel> modelList;

    public String getFooter() {
        return footer;
    }

    public ToolBanner getItem() {
        return item;
    }

    public List<ToolPackBaseModel> getModelList() {
        return modelList;
    }

    /**
     * Banner texts: a cta, a subtitle, a title and an expiry time.
     */
    public static class ToolBanner implements Serializable {
        @SerializedName("cta")
        private String cta;

        /**
         * Kept as raw text; nothing in this class parses it as a time.
         */
        @SerializedName("expiry_time")
        private String expiryTime;

        @SerializedName("subtitle")
        private String subtitle;

        @SerializedName("title")
        private String title;

        public String getCta() {
            return cta;
        }

        public String getExpiryTime() {
            return expiryTime;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * One pack in the list; the pack id can be set after parsing, unlike the other fields.
     */
    public static class ToolPackBaseModel implements Serializable {
        @SerializedName("background")
        private CardsItem.Background background;

        @SerializedName("tag")
        private String tag;

        @SerializedName("title")
        private String title;

        @SerializedName("tool_pack_id")
        private String toolPackId;

        public CardsItem.Background getBackground() {
            return background;
        }

        public String getTag() {
            return tag;
        }

        public String getTitle() {
            return title;
        }

        public String getToolPackId() {
            return toolPackId;
        }

        /**
         * Lets a caller set or replace the id, for example when the JSON did not carry one.
         */
        public void setToolPackId(String toolPackId) {
            this.toolPackId = toolPackId;
        }
    }
}
