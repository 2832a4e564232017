/*
 * Gson-mapped data holder for a user account and the onboarding flow the server sends with it. The
 * outer class carries tokens, device details, timezone and flags, and holds a list of
 * OnboardingScreen objects. Each screen nests Cta, Agreement, CardsItem options, Lottie and
 * tool-pack models. Most getters return the raw field. getOnBoardingScreen, getTermVersion and
 * getType instead fill a missing value on first read and store it, so later reads and later
 * serialization see the same value. Every class here is Serializable, so nested field types must
 * also be serializable for Java serialization of a user to succeed.
 */
package bot.touchkin.model;

import android.text.TextUtils;

import bot.touchkin.billing.Product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserModel implements Serializable {
    @SerializedName("next_screen_type")
    private String nextScreen;
    @SerializedName("show_toolpacks")
    private boolean showToolPacks;
    @Expose
    @SerializedName("token")
    private String token;
    /**
     * Kept apart from token and reached through getChatToken and setChatToken rather than a getter
     * named after the field.
     */
    @Expose
    @SerializedName("chat_token")
    private String chat_token;
    @Expose
    @SerializedName("referrer")
    private String referrer;

    @Expose
    @SerializedName("imei")
    private String imei;

    @Expose
    @SerializedName("manufacturer")
    private String manufacturer;

    @Expose
    @SerializedName("model")
    private String model;

    @Expose
    @SerializedName("product")
    private String product;

    @Expose
    @SerializedName("kernel")
    private String kernel;

    @Expose
    @SerializedName("mobile_os_version")
    private String mobileOsVersion;

    @Expose
    @SerializedName("mobile_os")
    private String mobileOs;

    @Expose
    @SerializedName("app_version")
    private String appVersion;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("avatar")
    private String avatar;

    @Expose
    @SerializedName("term_version")
    private String termVersion;

    @Expose
    @SerializedName("onboardingScreens")
    private List<OnboardingScreen> onboardingScreens;

    @Expose
    @SerializedName("timezone")
    private String timezone;

    /**
     * An Integer rather than int, so an absent timezone_offset stays null instead of reading as 0.
     */
    @Expose
    @SerializedName("timezone_offset")
    private Integer timezoneOffset;

    /**
     * A primitive, so a missing new_conversion_design reads as false.
     */
    @Expose
    @SerializedName("new_conversion_design")
    private boolean newDesign;

    public String getAppVersion() {
        return appVersion;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getChatToken() {
        return chat_token;
    }

    public String getId() {
        return id;
    }

    public String getImei() {
        return imei;
    }

    public String getKernel() {
        return kernel;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getMobileOs() {
        return mobileOs;
    }

    public String getMobileOsVersion() {
        return mobileOsVersion;
    }

    public String getModel() {
        return model;
    }

    public String getNextScreen() {
        return nextScreen;
    }

    /**
     * Replaces a null list with a new empty one and stores it in the field. The result is
     * therefore never null, and items a caller adds stay on this model.
     */
    public List<OnboardingScreen> getOnBoardingScreen() {
        if (onboardingScreens == null) {
            onboardingScreens = new ArrayList<>();
        }
        return onboardingScreens;
    }

    public String getProduct() {
        return product;
    }

    public String getReferrer() {
        return referrer;
    }

    /**
     * Falls back to a fixed constant when the term version is null or empty. It writes that
     * constant into the field, so the next call and any later serialization carry it too.
     */
    public String getTermVersion() {
        if (TextUtils.isEmpty(termVersion)) {
            termVersion = "KEBS.iSVjviuCgHUfl5KVHnSbtB4pAwG";
        }
        return termVersion;
    }

    public String getTimezone() {
        return timezone;
    }

    public Integer getTimezoneOffset() {
        return timezoneOffset;
    }

    public String getToken() {
        return token;
    }

    public boolean isNewDesign() {
        return newDesign;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setChatToken(String token) {
        chat_token = token;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setKernel(String kernel) {
        this.kernel = kernel;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setMobileOs(String mobileOs) {
        this.mobileOs = mobileOs;
    }

    public void setMobileOsVersion(String mobileOsVersion) {
        this.mobileOsVersion = mobileOsVersion;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setTimezoneOffset(Integer timezoneOffset) {
        this.timezoneOffset = timezoneOffset;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Plain getter for show_toolpacks; it is false whenever the server omitted the key.
     */
    public boolean showToolPacks() {
        return showToolPacks;
    }

    /**
     * Carries only next_screen_type, for responses that just name the screen to show next.
     */
    public static class ConversionResponse implements Serializable {
        @Expose
        @SerializedName("next_screen_type")
        String nextScreenType;

        public String getNextScreenType() {
            return nextScreenType;
        }

        public void setNextScreenType(String nextScreenType) {
            this.nextScreenType = nextScreenType;
        }
    }

    /**
     * Holds only the url read from the lottie key.
     */
    public static class Lottie implements Serializable {
        @Expose
        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }
    }

    /**
     * One onboarding step. Gson also maps the fields inherited from Product, because it walks
     * superclass fields.
     */
    public static class OnboardingScreen extends Product implements Serializable {
        @Expose
        @SerializedName("title_tag")
        private String titleTag;

        @Expose
        @SerializedName("title")
        private String title;

        @Expose
        @SerializedName("agreement")
        private Agreement agreement;
        @Expose
        @SerializedName("agreement_type")
        String agreementType;

        @Expose
        @SerializedName("subtitle")
        private String subtitle;

        @Expose
        @SerializedName("type")
        private String type;

        @Expose
        @SerializedName("icon")
        private String icon;

        @Expose
        @SerializedName("cta")
        private Cta cta;

        @Expose
        @SerializedName("accessory_cta")
        private Cta accessoryCta;

        @Expose
        @SerializedName("selected_cta")
        private Cta selectedCta;

        @Expose
        @SerializedName("header")
        private String header;

        /**
         * Explicitly null until it is set or deserialized, so callers of getOptions must handle
         * null.
         */
        @Expose
        @SerializedName("options")
        private List<CardsItem> options = null;

        @Expose
        @SerializedName("userResponse")
        private Map<String, String> userResponse;

        @Expose
        @SerializedName("selection_type")
        private String selectionType;

        @Expose
        @SerializedName("least_selection")
        private int leastSelection;

        @Expose
        @SerializedName("image")
        private String imageUrl;

        @SerializedName("nextScreen")
        private String nextScreen;

        @Expose
        @SerializedName("lottie")
        private Lottie lottie;

        @Expose
        @SerializedName("background_url")
        private String background_url;

        /**
         * Read from the questions key. It starts as an empty list rather than null.
         */
        @SerializedName("questions")
        private List<CardsItem> sleepCheckIn = new ArrayList<>();

        @Expose
        @SerializedName("item_style")
        private String itemStyle;

        /**
         * Elements are typed as plain Object, so Gson fills them with its generic map, list,
         * string, number and boolean types.
         */
        @Expose
        @SerializedName("elements")
        private ArrayList<Object> elements;

        @Expose
        @SerializedName("isLastScreen")
        private boolean isLast = false;

        @SerializedName("toolpacks")
        private List<ToolPackModel.ToolPackBaseModel> toolPacks;

        @Expose
        @SerializedName("completionPercentage")
        int completionPercentage;

        /**
         * Carries no annotation, and the shown code changes it only through setEnabled.
         */
        boolean enabled;

        public Cta getAccessoryCta() {
            return accessoryCta;
        }

        public Agreement getAgreement() {
            return agreement;
        }

        public String getAgreementType() {
            return agreementType;
        }

        /**
         * Exposes least_selection under a different name; it is 0 when the key is absent.
         */
        public int getAtLeastCount() {
            return leastSelection;
        }

        public String getBackgroundImage() {
            return background_url;
        }

        public int getCompletionPercentage() {
            return completionPercentage;
        }

        public Cta getCta() {
            return cta;
        }

        public ArrayList<Object> getElements() {
            return elements;
        }

        public String getHeader() {
            return header;
        }

        public String getIcon() {
            return icon;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getItemStyle() {
            return itemStyle;
        }

        public Lottie getLottie() {
            return lottie;
        }

        public String getNextScreen() {
            return nextScreen;
        }

        public List<CardsItem> getOptions() {
            return options;
        }

        public Cta getSelectedCta() {
            return selectedCta;
        }

        public String getSelectionType() {
            return selectionType;
        }

        public List<CardsItem> getSleepCheckIn() {
            return sleepCheckIn;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getTitle() {
            return title;
        }

        public String getTitleTag() {
            return titleTag;
        }

        public List<ToolPackModel.ToolPackBaseModel> getToolPacks() {
            return toolPacks;
        }

        /**
         * Turns a null type into an empty string and stores it, so callers can call equals on the
         * result without a null check.
         */
        public String getType() {
            if (TextUtils.isEmpty(type)) {
                type = "";
            }
            return type;
        }

        public Map<String, String> getUserResponse() {
            return userResponse;
        }

        /**
         * Returns true when the option list is null or every option is selected. For options
         * [selected, unselected] it returns false at the second item. The agreement itself must be
         * non-null when this is called.
         */
        public boolean isAgreed() {
            if (agreement.getAgreementOptions() != null) {
                for (AgreementOptionsItem item : agreement.getAgreementOptions()) {
                    if (!item.isSelected()) return false;
                }
            }
            return true;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isLast() {
            return isLast;
        }

        public void setAgreement(Agreement agreement) {
            this.agreement = agreement;
        }

        public void setCompletionPercentage(int completionPercentage) {
            this.completionPercentage = completionPercentage;
        }

        public void setCta(Cta cta) {
            this.cta = cta;
        }

        public void setElements(ArrayList<Object> elements) {
            this.elements = elements;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setLast(boolean last) {
            isLast = last;
        }

        public void setLottie(Lottie lottie) {
            this.lottie = lottie;
        }

        public void setNextScreen(String nextScreen) {
            this.nextScreen = nextScreen;
        }

        public void setOptions(List<CardsItem> options) {
            this.options = options;
        }

        public void setSleepCheckIn(List<CardsItem> sleepCheckIn) {
            this.sleepCheckIn = sleepCheckIn;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUserResponse(Map<String, String> userResponse) {
            this.userResponse = userResponse;
        }

    }

}
