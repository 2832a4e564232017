/*
 * Builds one ScienceCardFragment per entry of the content list, giving each its own title, message
 * and image and the shared URL, so every card carries the same link. The pager calls getItem for
 * each page position it needs to show.
 */
package app.ui.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import bot.touchkin.model.ScienceContent;
import bot.touchkin.ui.dialogs.ScienceDialogFragment;

/**
 * One science card per content entry, numbered "n/total". Read more is on the last card.
 */
public class ScienceCardPagerAdapter extends FragmentStatePagerAdapter {
    private final ScienceContent content;

    public ScienceCardPagerAdapter(FragmentManager fm, ScienceContent content) {
        super(fm);
        this.content = content;
    }

    @Override
    public int getCount() {
        return content.getContents().size();
    }

    @Override
    public Fragment getItem(int position) {
        ScienceContent.Content card = content.getContents().get(position);
        // The counter is one-based: the third of five cards reads "3/5".
        ScienceDialogFragment.ScienceCardFragment fragment = ScienceDialogFragment.ScienceCardFragment.newInstance(
                card.getTitle(), card.getMessage(), (position + 1) + "/" + getCount(), content.getUrl(), card.getImage());
        // Set as a field after newInstance; only the last card, at position count minus one, gets
        // true.
        fragment.hasReadMore = position == getCount() - 1;
        return fragment;
    }
}
