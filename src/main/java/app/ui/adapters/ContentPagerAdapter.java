/*
 * Pages through a list of serializable items and builds one fragment per page according to the
 * content type given at construction. "review" pages get a ReviewFragment, and "info" pages get a
 * PlanInfoFragment. Any other type yields an empty Fragment for every page. Each item goes to its
 * fragment in the arguments bundle under ReviewFragment.ARGS_KEY.
 */
package app.ui.adapters;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.io.Serializable;
import java.util.List;

public class ContentPagerAdapter<T extends Serializable> extends FragmentStatePagerAdapter {
    List<T> items;
    String contentType;

    public ContentPagerAdapter(FragmentManager fm, String type, List<T> items) {
        super(fm);
        this.contentType = type;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public float getPageWidth(int position) {
         // Review pages take 95% of the pager width, so part of the next page shows; other types
         // fill the width.
         return (contentType.equals("review") ? 0.95f : 1f);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (contentType.equals("review")) {
            final Fragment reviewFragment = new ReviewFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable(ReviewFragment.ARGS_KEY, items.get(position));
            reviewFragment.setArguments(bundle);

            return reviewFragment;
        }
        if (contentType.equals("info")) {
            final Fragment infoBlockFragment = new PlanInfoFragment();
            Bundle bundle = new Bundle();
            // The info page's item is stored under ReviewFragment's key as well.
            bundle.putSerializable(ReviewFragment.ARGS_KEY, items.get(position));
            infoBlockFragment.setArguments(bundle);

            return infoBlockFragment;
        }
        // Fallback for any unrecognized type: a blank fragment with no arguments.
        return new Fragment();
    }
}
