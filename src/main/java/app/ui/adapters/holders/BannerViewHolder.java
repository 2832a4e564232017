/*
 * Finds the item_banner row's views once, when the holder is built, and keeps them in public final
 * fields for an adapter to fill on each bind. Five views can be reached under two names each: the
 * banner image, title, subtitle, description and link button each go to a pair of fields.
 * secondaryView is the layout that contains the session count text.
 */
package app.ui.adapters.holders;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bot.wysa.ascension.R;

/**
 * Views of the item_banner row. The coach chat list reads some of them under its own names
 * (image, title, subtitle, description, ctaButton, secondaryView).
 */
public class BannerViewHolder extends RecyclerView.ViewHolder {
    public final ImageView bannerImage;
    public final TextView titleText;
    public final TextView subTitleText;
    public final TextView descriptionText;
    public final TextView sessionCountText;
    public final TextView durationText;
    public final ImageView activityIcon;
    public final ImageView headphoneIcon;
    public final Button scienceButton;
    public final Button linkButton;
    public final ImageView image;
    public final TextView title;
    public final TextView subtitle;
    public final TextView description;
    public final Button ctaButton;
    public final View secondaryView;

    public BannerViewHolder(View view) {
        super(view);
        // Chained assignment: both fields hold the same ImageView, so a change made through either
        // name shows through the other.
        bannerImage = image = view.findViewById(R.id.banner_image);
        titleText = title = view.findViewById(R.id.title);
        subTitleText = subtitle = view.findViewById(R.id.subtitle);
        descriptionText = description = view.findViewById(R.id.description_text);
        sessionCountText = view.findViewById(R.id.count_details);
        durationText = view.findViewById(R.id.duration_text);
        activityIcon = view.findViewById(R.id.activity_icon);
        headphoneIcon = view.findViewById(R.id.headphone_icon);
        scienceButton = view.findViewById(R.id.science_button);
        linkButton = ctaButton = view.findViewById(R.id.link_button);
        // getParent() returns a ViewParent, hence the cast; this needs count_details in the
        // layout, or the call throws NullPointerException.
        secondaryView = (View) sessionCountText.getParent();
    }
}
