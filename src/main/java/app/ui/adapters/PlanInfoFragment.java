/*
 * Shows one PlanDetailsModel.Item as a page with a title, text, a foreground image and a
 * background image. The item arrives serialized in the arguments under ARG_DATA and is read in
 * onCreate. onViewCreated relies on that having happened and draws the item onto the inflated
 * layout.
 */
package app.ui.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.utils.AppHelper;
import bot.wysa.ascension.R;

import common.ui.binding.BindingAdapters;

public class PlanInfoFragment extends Fragment {
    /**
     * The key a caller must use when putting the item into this fragment's arguments.
     */
    public static String ARG_DATA = "DATA_ARGS";
    TextView titleView;
    TextView textView;
    ImageView imageView;
    PlanDetailsModel.Item item;
    ImageView backgroundView;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        titleView = view.findViewById(R.id.title);
        textView = view.findViewById(R.id.text);
        imageView = view.findViewById(R.id.image);
        backgroundView = view.findViewById(R.id.background);
        // Needs item to be set; without the ARG_DATA argument it stays null.
        titleView.setText(item.getTitle());
        textView.setText(item.getText());
        // Each image is loaded only when the item has one; otherwise its view keeps the look the
        // layout gives it.
        if (item.getImage() != null) {
            AppHelper.loadImage(imageView, BindingAdapters.toImageSource(item.getImage()), false);
        }
        if (item.getBackground_image() != null) {
            AppHelper.loadImage(backgroundView, BindingAdapters.toImageSource(item.getBackground_image()), false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Both the null check and the key check must pass, or item is left unset.
        if (args != null && args.containsKey(ARG_DATA)) {
            item = (PlanDetailsModel.Item) args.getSerializable(ARG_DATA);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout must contain the title, text, image and background ids looked up in
        // onViewCreated.
        return inflater.inflate(R.layout.bootcamp_plan_info_item, container, false);
    }
}
