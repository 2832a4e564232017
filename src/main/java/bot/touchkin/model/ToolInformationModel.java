/*
 * Groups what is shown for one tool: a button text, a ScienceContent block from "science_behind"
 * and a PlansModel.Item from "tools_information", all read-only after Gson parsing.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

public class ToolInformationModel {
    @SerializedName("button_text")
    private String buttonText;

    @SerializedName("science_behind")
    private ScienceContent scienceBehind;

    @SerializedName("tools_information")
    private PlansModel.Item toolsInformation;

    public String getButtonText() {
        return buttonText;
    }

    public ScienceContent getScienceBehind() {
        return scienceBehind;
    }

    public PlansModel.Item getToolsInformation() {
        return toolsInformation;
    }
}
