/*
 * Holds the sub_category_list_models JSON array as a list of SubCategoryListModel entries, read
 * through one getter.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryListModel {
    @SerializedName("sub_category_list_models")
    private List<SubCategoryListModel> subCategoryListModels;

    public List<SubCategoryListModel> getSubCategoryListModels() {
        return subCategoryListModels;
    }
}
