package bot.touchkin.model;

import inapp.wysa.InAppModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class SubscriptionStatus {
    @SerializedName("coach_payment_mode")
    private String coachPaymentMode;

    @SerializedName("consume_tokens")
    private List<String> consumeTokens;

    @SerializedName("flavor")
    private String flavor;

    @SerializedName("flavor_details")
    private Map<String, Object> flavorDetails;

    @SerializedName("nextScreen")
    private String nextScreen;

    @SerializedName("open_chat_by_default")
    private boolean openChatByDefault;

    @SerializedName("premium_tools_purchase_text")
    private String premiumToolsPurchaseText;

    @SerializedName("share_data")
    private boolean shareData;

    @SerializedName("sign_up_version")
    private Integer signUpVersion;

    @SerializedName("subscription")
    private boolean subscription;

    @SerializedName("subscription_status")
    private Map<String, Boolean> subscriptionStatus;

    @SerializedName("tab_map")
    private Map<String, BaseModel> tabMap;

    @SerializedName("terms_version")
    private String termsVersion;

    @SerializedName("tools_productId")
    private String tools_productId;

    @SerializedName("top_bar")
    private Map<String, String> topBar;

    @SerializedName("user_property")
    private Map<String, Object> userProperty;

    @SerializedName("has_coach")
    private boolean hasCoach;

    @SerializedName("clinicalProgramOptedOut")
    private boolean clinicalProgramOptedOut;

    @SerializedName("consent")
    private boolean consent;

    @SerializedName("disable_coach_messaging")
    private boolean disableCoachMessaging;

    @SerializedName("enable_lock")
    private boolean enableLock;

    @SerializedName("new_design")
    private boolean newDesign;

    @SerializedName("premium_tools_unlocked")
    private boolean premiumToolsUnlocked;

    @SerializedName("open_coach_chat_by_default")
    private boolean openCoachChatByDefault;

    public String getCoachPaymentMode() {
        return coachPaymentMode;
    }

    public List<String> getConsumeTokens() {
        return consumeTokens;
    }

    public String getFlavor() {
        return flavor;
    }

    public Map<String, Object> getFlavorDetails() {
        return flavorDetails;
    }

    public String getNextScreen() {
        return nextScreen;
    }

    public boolean getOpenChatByDefault() {
        return openChatByDefault;
    }

    public String getPremiumToolsPurchaseText() {
        return premiumToolsPurchaseText;
    }

    public boolean getShareData() {
        return shareData;
    }

    public Integer getSignUpVersion() {
        return signUpVersion;
    }

    public boolean getSubscription() {
        return subscription;
    }

    public Map<String, Boolean> getSubscriptionStatus() {
        return subscriptionStatus;
    }

    public Map<String, BaseModel> getTabMap() {
        return tabMap;
    }

    public String getTermsVersion() {
        return termsVersion;
    }

    public String getTools_productId() {
        return tools_productId;
    }

    public Map<String, String> getTopBar() {
        return topBar;
    }

    public Map<String, Object> getUserProperty() {
        return userProperty;
    }

    public boolean hasCoach() {
        return hasCoach;
    }

    public boolean isClinicalProgramOptedOut() {
        return clinicalProgramOptedOut;
    }

    public boolean isConsent() {
        return consent;
    }

    public boolean isDisableCoachMessaging() {
        return disableCoachMessaging;
    }

    public boolean isEnableLock() {
        return enableLock;
    }

    public boolean isNewDesign() {
        return newDesign;
    }

    public boolean isPremiumToolsUnlocked() {
        return premiumToolsUnlocked;
    }

    public boolean openCoachChatByDefault() {
        return openCoachChatByDefault;
    }

    @SerializedName("in_app_model")
    private InAppModel inAppModel;

    public InAppModel getInAppModel() {
        return inAppModel;
    }
}
