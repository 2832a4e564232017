/*
 * Gson model for an agreement: the options list read from agreement_options, returned as
 * deserialized and null when that key is absent.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Agreement implements Serializable {
    @SerializedName("agreement_options")
    private List<AgreementOptionsItem> agreementOptions;

    public List<AgreementOptionsItem> getAgreementOptions() {
        return agreementOptions;
    }
}
