package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import inapp.wysa.InAppModel;

import java.util.List;

public class InAppPurchase {
    @SerializedName("description")
    private String description;

    @SerializedName("style")
    private Style style;

    @SerializedName("title")
    private String title;

    public String getDescription() {
        return description;
    }

    public Style getStyle() {
        return style;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static class Style {
        @SerializedName("background")
        private String background;

        @SerializedName("subtitle")
        private String subtitle;

        @SerializedName("title_color")
        private String titleColor;

        public String getBackground() {
            return background;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getTitleColor() {
            return titleColor;
        }
    }

    @SerializedName("buttons")
    private List<InAppModel.Button> buttons;

    @SerializedName("dismiss")
    private InAppModel.Dismiss dismiss;

    public List<InAppModel.Button> getButtons() {
        return buttons;
    }

    public InAppModel.Dismiss getDismiss() {
        return dismiss;
    }
}
