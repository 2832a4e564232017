package inapp.wysa;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One in-app message as the server sends it: shown when trigger_event is logged, or directly.
 */
public class InAppModel implements Serializable {

  @SerializedName("id")
  String id;

  @SerializedName("trigger_event")
  String trigger;

  @SerializedName("type")
  String type;

  @SerializedName("title")
  String title;

  @SerializedName("subtitle")
  String subTitle;

  @SerializedName("description")
  String description;

  @SerializedName("image")
  String image;

  @SerializedName("cta_title")
  String ctaTitle;

  @SerializedName("cta_action")
  String ctaAction;

  @SerializedName("default_text")
  String defaultText;

  @SerializedName("popup_name")
  String popupName;

  @SerializedName("option_style")
  String optionStyle;

  @SerializedName("source")
  String mSource;

  @SerializedName("style")
  Style style;

  @SerializedName("dismiss")
  Dismiss dismiss;

  @SerializedName("background")
  DayNightModel background;

  @SerializedName("buttons")
  List<Button> buttons;

  @SerializedName("options")
  List<RatingModel> options;

  public String getId() {
    return id;
  }

  public String getTrigger() {
    return trigger;
  }

  public String getType() {
    return type;
  }

  public String getTitle() {
    return title;
  }

  public String getSubTitle() {
    return subTitle;
  }

  public String getDescription() {
    return description;
  }

  public String getImage() {
    return image;
  }

  public String getCtaTitle() {
    return ctaTitle;
  }

  public String getCtaAction() {
    return ctaAction;
  }

  public String getDefaultText() {
    return defaultText;
  }

  public String getPopupName() {
    return popupName;
  }

  public String getOptionStyle() {
    return optionStyle;
  }

  public String getmSource() {
    return mSource;
  }

  public Style getStyle() {
    return style;
  }

  public Dismiss getDismiss() {
    return dismiss;
  }

  public DayNightModel getBackground() {
    return background;
  }

  public List<Button> getButtons() {
    return buttons;
  }

  public List<RatingModel> getOptions() {
    return options;
  }

  public void setmSource(String mSource) {
    this.mSource = mSource;
  }

  public static class Button implements Serializable {

    @SerializedName("title")
    String title;

    @SerializedName("subtitle")
    String subTitle;

    @SerializedName("type")
    String type;

    @SerializedName("action")
    String action;

    @SerializedName("uri")
    String uri;

    @SerializedName("product_id")
    String productId;

    @SerializedName("product_type")
    String productType;

    @SerializedName("host_type")
    String hostType;

    @SerializedName("token_type")
    String tokenType;

    @SerializedName("share_image")
    String shareImage;

    @SerializedName("share_link")
    String shareLink;

    @SerializedName("share_message")
    String shareMessage;

    @SerializedName("source")
    String mSource;

    @SerializedName("style")
    Style style;

    public String getTitle() {
      return title;
    }

    public String getSubTitle() {
      return subTitle;
    }

    public String getType() {
      return type;
    }

    public String getAction() {
      return action;
    }

    public String getUri() {
      return uri;
    }

    public String getProductId() {
      return productId;
    }

    public String getProductType() {
      return productType;
    }

    public String getHostType() {
      return hostType;
    }

    public String getTokenType() {
      return tokenType;
    }

    public String getShareImage() {
      return shareImage;
    }

    public String getShareLink() {
      return shareLink;
    }

    public String getShareMessage() {
      return shareMessage;
    }

    public String getmSource() {
      return mSource;
    }

    public Style getStyle() {
      return style;
    }

    public void setmSource(String mSource) {
      this.mSource = mSource;
    }

    public void setProductId(String productId) {
      this.productId = productId;
    }

    public void setProductType(String productType) {
      this.productType = productType;
    }
  }

  public static class Style implements Serializable {

    @SerializedName("background")
    String background;

    @SerializedName("title_color")
    String titleColor;

    @SerializedName("subtitle")
    String subtitle;

    public String getBackground() {
      return background;
    }

    public String getTitleColor() {
      return titleColor;
    }

    public String getSubtitle() {
      return subtitle;
    }
  }

  public static class Dismiss implements Serializable {

    @SerializedName("cross")
    String cross;

    @SerializedName("cross_delay")
    Long cross_delay;

    @SerializedName("auto_expire_after")
    Long auto_expire_after;

    @SerializedName("aggressive")
    boolean aggressive;

    public String getCross() {
      return cross;
    }

    public Long getCross_delay() {
      return cross_delay;
    }

    public Long getAuto_expire_after() {
      return auto_expire_after;
    }

    public boolean isAggressive() {
      return aggressive;
    }
  }

  public static class Options implements Serializable {

    @SerializedName("title")
    String title;

    @SerializedName("hint")
    String hint;

    @SerializedName("image_url")
    String imageUrl;

    @SerializedName("type")
    String type;

    @SerializedName("action")
    String action;

    @SerializedName("uri")
    String uri;

    @SerializedName("selected")
    boolean selected;

    public String getTitle() {
      return title;
    }

    public String getHint() {
      return hint;
    }

    public String getImageUrl() {
      return imageUrl;
    }

    public String getType() {
      return type;
    }

    public String getAction() {
      return action;
    }

    public String getUri() {
      return uri;
    }

    public void setSelected(boolean selected) {
      this.selected = selected;
    }
  }

  public static class RatingModel implements Serializable {

    @SerializedName("_id")
    String elementId;

    @SerializedName("text")
    String text;

    @SerializedName("action")
    String action;

    @SerializedName("uri")
    String uri;

    @SerializedName("payload")
    Map<String, Object> payload;

    @SerializedName("images")
    Images images;

    @SerializedName("feedback_text")
    String feedbackText;

    @SerializedName("options")
    List<Options> options;

    public String getElementId() {
      return elementId;
    }

    public String getText() {
      return text;
    }

    public String getAction() {
      return action;
    }

    public String getUri() {
      return uri;
    }

    public Map<String, Object> getPayload() {
      return payload;
    }

    public Images getImages() {
      return images;
    }

    public void setFeedbackText(String feedbackText) {
      this.feedbackText = feedbackText;
    }

    public List<Options> getOptions() {
      return options;
    }
  }

  public static class Images implements Serializable {

    @SerializedName("filled")
    String filled;

    @SerializedName("selected")
    String selected;

    @SerializedName("unfilled")
    String unfilled;

    public String getFilled() {
      return filled;
    }

    public String getSelected() {
      return selected;
    }

    public String getUnfilled() {
      return unfilled;
    }
  }

  public static class DayNightModel implements Serializable {

    @SerializedName("background")
    Background backGround;

    public Background getBackGround() {
      return backGround;
    }
  }

  public static class Background implements Serializable {

    @SerializedName("solid_color")
    String solidColor;

    @SerializedName("image_url")
    String imageUrl;

    @SerializedName("icon_url")
    String iconUrl;

    @SerializedName("gradient")
    GradientColor gradient;

    public String getSolidColor() {
      return solidColor;
    }

    public String getImageUrl() {
      return imageUrl;
    }

    public String getIconUrl() {
      return iconUrl;
    }

    public GradientColor getGradient() {
      return gradient;
    }
  }

  public static class GradientColor implements Serializable {

    @SerializedName("colors")
    List<String> colors;

    public List<String> getColors() {
      return colors;
    }
  }
}
