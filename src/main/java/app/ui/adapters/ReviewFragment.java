/*
 * Shows one review passed in its arguments under ARGS_KEY: name, text, date, user image and star
 * rating. The view is inflated in onCreateView and filled in onViewCreated, so the arguments must
 * be set before the fragment is shown, as ContentPagerAdapter does.
 */
package app.ui.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import bot.touchkin.model.CoachReviewModel;
import bot.touchkin.utils.AppHelper;
import bot.wysa.ascension.R;

public class ReviewFragment extends Fragment {
    /**
     * Bundle key under which callers store the serialized review for this fragment.
     */
    public static String ARGS_KEY = "DATA_ARGS";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.review_item, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle data = this.getArguments();
        // Expects arguments holding a CoachReviewModel under ARGS_KEY.
        CoachReviewModel bindingModel = (CoachReviewModel) data.getSerializable(ARGS_KEY);
        TextView name = view.findViewById(R.id.name);
        TextView text = view.findViewById(R.id.text);
        RatingBar ratingStars = view.findViewById(R.id.rating);
        TextView date = view.findViewById(R.id.date);
        ImageView userImage = view.findViewById(R.id.user_image);
        name.setText(bindingModel.getUsername());
        text.setText(bindingModel.getText());
        // A zero rating hides the bar. The rating is still set afterwards, so a hidden bar keeps
        // its value.
        if(bindingModel.getStars()==0)
            ratingStars.setVisibility(View.GONE);

        AppHelper.loadImageFromSource(userImage, bindingModel.getImage(), false);
        ratingStars.setRating(bindingModel.getStars());
        date.setText(bindingModel.getDate());
    }
}
