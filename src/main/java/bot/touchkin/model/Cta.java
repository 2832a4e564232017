/*
 * Describes a call-to-action parsed from JSON: an action and its type, a target uri or host, a
 * payload of string pairs, and display fields such as title and style. Consent version, full name,
 * its hash and a base64 signature have setters but no getters. Within this class their values are
 * visible only when the object is serialized, for example by Gson.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class Cta implements Serializable {
    @SerializedName("action")
    private String action;

    @SerializedName("action_type")
    private String actionType;

    @SerializedName("consent_version")
    private String consentVersion;

    @SerializedName("ctaId")
    private String ctaId;

    @SerializedName("full_name")
    private String fullName;

    @SerializedName("full_name_hash")
    private String fullNameHash;

    @SerializedName("payment_gate_way")
    private String paymentGateWay;

    /**
     * payload is typed string-to-string, unlike the untyped payload in ChatModel.Option, so its
     * values must be JSON primitives that Gson can read as text; a nested object there makes
     * parsing fail.
     */
    @SerializedName("payload")
    private Map<String, String> payload;

    @SerializedName("signature_base64")
    private String signatureBase64;

    @SerializedName("style")
    private String style;

    @SerializedName("title")
    private String title;

    @SerializedName("token_type")
    private String tokenType;

    @SerializedName("uri")
    private String uri;

    @SerializedName("value")
    private String value;

    @SerializedName("host")
    private String host;

    public String getAction() {
        return action;
    }

    public String getActionType() {
        return actionType;
    }

    public String getCtaId() {
        return ctaId;
    }

    /**
     * The getter for host is spelled gethost in lower case, and callers must use that exact
     * spelling.
     */
    public String gethost() {
        return host;
    }

    public Map<String, String> getPayload() {
        return payload;
    }

    public String getPaymentGateWay() {
        return paymentGateWay;
    }

    public String getStyle() {
        return style;
    }

    public String getTitle() {
        return title;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getUri() {
        return uri;
    }

    public String getValue() {
        return value;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setConsentVersion(String consentVersion) {
        this.consentVersion = consentVersion;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setFullNameHash(String fullNameHash) {
        this.fullNameHash = fullNameHash;
    }

    public void setSignatureBase64(String signatureBase64) {
        this.signatureBase64 = signatureBase64;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
