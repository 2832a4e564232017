/*
 * Gson model for a whole assessment: its type strings, the main list of questions, a second list
 * under more_assessment_model, and display headings. Headers run from zero to three and subheaders
 * from zero to two, each a separate string. The class has only getters, and a field is null when
 * its JSON key is absent.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AssessmentRoot implements Serializable {
    @SerializedName("assessment_model")
    private List<AssessmentModel> assessmentModel;

    @SerializedName("assessment_type")
    private String assessmentType;

    /**
     * A list separate from assessment_model; both getters return the deserialized lists
     * themselves, with no merging.
     */
    @SerializedName("more_assessment_model")
    private List<AssessmentModel> moreAssessmentModel;

    @SerializedName("subheader_zero")
    private String subheaderZero;

    @SerializedName("subheader_one")
    private String subheaderOne;

    @SerializedName("subheader_two")
    private String subheaderTwo;

    @SerializedName("type")
    private String type;

    /**
     * header_three has no matching subheader, since the subheaders stop at two.
     */
    @SerializedName("header_zero")
    private String headerZero;

    @SerializedName("header_one")
    private String headerOne;

    @SerializedName("header_two")
    private String headerTwo;

    @SerializedName("header_three")
    private String headerThree;

    public List<AssessmentModel> getAssessmentModel() {
        return assessmentModel;
    }

    public String getAssessmentType() {
        return assessmentType;
    }

    public String getheaderOne() {
        return headerOne;
    }

    public String getheaderThree() {
        return headerThree;
    }

    public String getheaderTwo() {
        return headerTwo;
    }

    public String getheaderZero() {
        return headerZero;
    }

    public List<AssessmentModel> getMoreAssessmentModel() {
        return moreAssessmentModel;
    }

    public String getSubheaderOne() {
        return subheaderOne;
    }

    public String getSubheaderTwo() {
        return subheaderTwo;
    }

    public String getSubheaderZero() {
        return subheaderZero;
    }

    public String getType() {
        return type;
    }
}
