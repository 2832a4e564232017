/*
 * Binds one coach card. Each setter stores its value, sets a dirty bit under the lock and requests
 * a rebind. executeBindings then takes and clears the bits and writes only the views those bits
 * affect. Bit 1 is the position, bit 2 the outline flag, bit 4 the view model and bit 8 a full
 * refresh. Card text, colours, icon and gradient come from the view model's card at the position,
 * and the outline flag only controls titleText visibility.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import bot.touchkin.model.CardsItem;
import bot.touchkin.ui.coach.CoachLandingViewModel;
import bot.wysa.ascension.R;

import java.util.ArrayList;
import java.util.List;

import common.ui.binding.BindingAdapters;

public class CoachCardBinding2 extends CoachCardBinding   {

    @NonNull
    private final FrameLayout mboundView0;
    @NonNull
    private final ImageView mboundView2;
    @NonNull
    private final TextView mboundView5;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        // Maps card_view to slot 7 of the bindings array, so mapBindings finds that view by id.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.card_view, 7);
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with 8.
     */
    private long mDirtyFlags = -1L;

    public CoachCardBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots, indices 0 to 7, which the private constructor casts to views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, (ViewDataBinding.IncludedLayouts) includes, viewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Each accepted id matches the id its setter passes to notifyPropertyChanged; any other id
        // returns false, and a value of the wrong type throws ClassCastException at the cast.
        if (50 == variableId) {
            this.setBadgeCount((Integer) variable);
        } else if (25 == variableId) {
            this.setShowOutline((Boolean) variable);
        } else {
            if (71 != variableId)
                return false;

            this.setCoachCards((CoachLandingViewModel) variable);
        }

        return true;
    }

    /**
     * The bit is set inside the lock so that a concurrent executeBindings, which clears the flags
     * under the same lock, cannot drop it.
     */
    public void setShowOutline(@Nullable Boolean expanded) {
        this.expanded = expanded;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(25);
        super.requestRebind();
    }

    public void setBadgeCount(@Nullable Integer position) {
        this.position = position;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(50);
        super.requestRebind();
    }

    public void setCoachCards(@Nullable CoachLandingViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 4L;
        }

        this.notifyPropertyChanged(71);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking and clearing the flags together means a setter that runs after this point sets
        // its bit again and causes another pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        Integer position = this.position;
        Boolean expanded = this.expanded;
        CoachLandingViewModel viewModel = this.viewModel;
        int sub2Visiblity = 0;
        // Mask 13 is 8|4|1, so the card fields are recomputed on a full refresh, a view model
        // change or a position change. Example: if only setShowOutline ran, the flags are 2 and 2
        // & 13 = 0, so this block is skipped.
        long bgVisibility = dirtyFlags & 13L;
        String bgUrl = null;
        String colorSubT = null;
        int tagVisibility = 0;
        List<String> bgColors = null;
        String colorTitle = null;
        String tagStr = null;
        String subTitle = null;
        String tagText = null;
        String title = null;
        if (bgVisibility != 0L) {
            // A null position unboxes to 0, so card 0 is requested.
            int positionN = ViewDataBinding.safeUnbox(position);
            CardsItem card = null;
            if (viewModel != null) {
                card = viewModel.getCard(positionN);
            }

            CardsItem.IconUrl iconUrl;
            boolean bgVisible = false;
            CardsItem.Background background = null;
            ArrayList<String> tags = null;
            // With no view model or no card, every string stays null and bgVisible stays false, so
            // the texts are cleared and the subtitle is hidden.
            if (card != null) {
                colorSubT = card.getSubtitleTextColor();
                subTitle = card.getSubtitle();
                iconUrl = card.getIconUrl();
                bgVisible = card.hasSubtitle();
                background = card.getBackground();
                colorTitle = card.getTitleTextColor();
                tagStr = card.getTag();
                tags = card.getTags();
                title = card.getTitle();
            } else iconUrl = null;

            if ((bgVisibility) != 0L) {
                if (bgVisible)
                    dirtyFlags |= 128L;
                else
                    dirtyFlags |= 64L;
            }


            if (iconUrl != null) {
                bgUrl = iconUrl.getIcon();
            }

            // A card with a subtitle gets VISIBLE (0); a card without one gets GONE (8).
            sub2Visiblity = bgVisible ? 0 : 8;
            CardsItem.GradientColor bgColor = null;
            if (background != null) {
                bgColor = background.getGradient();
            }

            // Only the first tag is shown; a null or empty list leaves tagText null.
            if (tags != null && !tags.isEmpty()) {
                tagText = tags.get(0);
            }

            if (bgColor != null) bgColors = bgColor.getColors();

        }


        // Mask 10 is 8|2. Example: flags 2 give 2 & 10 = 2, so the outline flag is read. True
        // gives INVISIBLE (4), which keeps titleText's space, and false or null gives VISIBLE (0).
        long rootBG = dirtyFlags & 10L;
        boolean isExpanded = false;
        if (rootBG != 0L) {
            tagVisibility = 0;
            isExpanded = ViewDataBinding.safeUnbox(expanded);
            if (rootBG != 0L) {
                if (isExpanded)
                    dirtyFlags |= 32L;
                else
                    dirtyFlags |= 16L;
            }

            if (isExpanded)
                tagVisibility = 4;
        }

        // Uses the same mask as the computation, so null card values are not written over the
        // views when only the outline flag changed. The card's tag goes to titleText and its title
        // to actionText.
        if ((13L & dirtyFlags) != 0L) {
            BindingAdapters.setGradient(this.rootLayout, bgColors);
            BindingAdapters.loadImage(this.mboundView2, bgUrl);
            TextViewBindingAdapter.setText(this.mboundView5, tagText);
            TextViewBindingAdapter.setText(this.titleText, tagStr);
            TextViewBindingAdapter.setText(this.subtitleText, subTitle);
            BindingAdapters.setTextColor(this.subtitleText, colorSubT);
            this.subtitleText.setVisibility(sub2Visiblity);
            BindingAdapters.setTextColor(this.actionText, colorTitle);
            TextViewBindingAdapter.setText(this.actionText, title);
        }


        if ((dirtyFlags & 10L) != 0L) {
            this.titleText.setVisibility(tagVisibility);
        }

    }

    @Override
    public boolean hasPendingBindings() {
        // True while any dirty bit is still set.
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces all bits with 8, which matches both masks 13 and 10, so the next pass
            // rewrites every view.
            this.mDirtyFlags = 8L;
        }

        requestRebind();
    }

    /**
     * Casts the slots that mapBindings filled: 7 is the card view, 1 the gradient layout, 6, 3 and
     * 4 the three text views, 0 the root FrameLayout, 2 the image and 5 the tag text. Clearing the
     * tags removes the layout's binding tags, and invalidateAll makes the first pass bind
     * everything.
     */
    private CoachCardBinding2(
            @NonNull DataBindingComponent bindingComponent,
            @NonNull View root,
            @Nullable Object[] bindings) {
        super(
                bindingComponent,
                root,
                0,
                (CardView) bindings[7],
                (ConstraintLayout) bindings[1],
                (TextView) bindings[6],
                (TextView) bindings[3],
                (TextView) bindings[4]);

        this.rootLayout.setTag((Object) null);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag((Object) null);
        this.mboundView2 = (ImageView) bindings[2];
        this.mboundView2.setTag((Object) null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag((Object) null);
        this.titleText.setTag((Object) null);
        this.subtitleText.setTag((Object) null);
        this.actionText.setTag((Object) null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    /**
     * The binding is created with zero observed local fields, so there is never a field change to
     * handle.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
