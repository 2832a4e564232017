/*
 * Fills a home-screen card from the HomeViewModel card at the bound position: gradient background,
 * crown badge, icon, coach avatar, thumbnail, first tag, title and category title, and sets the
 * root's content description to the title. Three setters record separate dirty bits under the
 * object lock and request a rebind. executeBindings takes and clears the bits, then updates the
 * card content when the position, view model or a full invalidate changed, and updates only the
 * category title's visibility when the hidden flag or a full invalidate changed.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import bot.touchkin.model.CardsItem;
import bot.touchkin.ui.onboarding.HomeViewModel;
import bot.wysa.ascension.R;

import common.ui.binding.BindingAdapters;

import java.util.ArrayList;
import java.util.List;

public class HomeWysaItemBinding extends CardBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Bits: 0x1 position, 0x2 hidden flag, 0x4 view model, 0x8 full invalidate. The bit order
     * differs from the order setVariable checks ids, so a new variable needs its own free bit.
     */
    private long dirtyFlags = -1L;
    private final TextView categoryView;
    private final LinearLayout rootLayout;
    private final ImageView thumbnailView;

    static {
        // extra_space_view fills slot 9, which is passed to the base class as a TextView; slots 0
        // to 8 come from tagged views.
        sViewsWithIds.put(R.id.extra_space_view, 9);
    }

    public HomeWysaItemBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 10, sIncludes, sViewsWithIds));
    }

    private HomeWysaItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor takes its views by position; one argument is null, so the base
        // field in that position holds null for this layout.
        super(bindingComponent, root, 0
                , (ConstraintLayout) bindings[2]
                , (ImageView) bindings[5]
                , (TextView) bindings[9]
                , (ImageView) bindings[4]
                , (ImageView) bindings[6]
                , (TextView) bindings[7]
                , null
                , (TextView) bindings[1]
        );
        gradientLayout.setTag(null);
        crownView.setTag(null);
        iconView.setTag(null);
        coachAvatarView.setTag(null);
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        thumbnailView = (ImageView) bindings[3];
        thumbnailView.setTag(null);
        categoryView = (TextView) bindings[8];
        categoryView.setTag(null);
        titleView.setTag(null);
        categoryTitleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Unknown ids return false; each handled id casts its value, so a wrong type throws
        // ClassCastException.
        if (50 == variableId) {
            setCardPosition((Integer) value);
        } else if (24 == variableId) {
            setCardHidden((Boolean) value);
        } else if (71 == variableId) {
            setViewModel((HomeViewModel) value);
        } else {
            return false;
        }
        return true;
    }

    public void setCardHidden(Boolean cardHidden) {
        this.cardHidden = cardHidden;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    public void setCardPosition(Integer cardPosition) {
        this.cardPosition = cardPosition;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }

    public void setViewModel(HomeViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(71);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            dirty = dirtyFlags;
            dirtyFlags = 0;
        }
        Integer cardPosition = this.cardPosition;
        Boolean cardHidden = this.cardHidden;
        HomeViewModel viewModel = this.viewModel;
        List<String> gradientColorList = null;
        boolean isCrown = false;
        CardsItem.Background background = null;
        ArrayList<String> tagList = null;
        String mainTitle = null;
        String coachName = null;
        String iconUrl = null;
        String thumbnailUrl = null;
        String category = null;
        String title = null;
        CardsItem.GradientColor gradientColor = null;
        int cardPos = 0;
        int crownVisibility = 0;
        // Mask 0xD is position, view model or full invalidate. A null position unboxes to 0, so
        // card 0 is read. Each field stays null or false when the view model, card or background
        // is null, which clears texts, hides the crown and passes null URLs and colours to the
        // adapters.
        if ((dirty & 0xDL) != 0) {
            cardPos = safeUnbox(cardPosition);
            CardsItem cardsItem = null;
            if (viewModel != null) {
                cardsItem = viewModel.getCard(cardPos);
            }
            if (cardsItem != null) {
                isCrown = cardsItem.isCrown();
                background = cardsItem.getBackground();
                category = cardsItem.getCategoryTitle();
                tagList = cardsItem.getTags();
                title = cardsItem.getTitle();
            }
            if ((dirty & 0xDL) != 0) {
                dirty |= isCrown ? (long) 128L : (long) 64L;
            }
            // Example: a card with isCrown true gives crownVisibility 0, so the crown view shows;
            // false gives 8 (GONE).
            crownVisibility = isCrown ? 0 : 8;
            if (background != null) {
                gradientColor = background.getGradient();
                coachName = background.getCoachAvatar();
                thumbnailUrl = background.getImageUrl();
                iconUrl = background.getIconUrl();
            }
            // Only the first tag is shown. An empty tag list shows no category text.
            if (tagList != null && !tagList.isEmpty()) {
                mainTitle = tagList.get(0);
            }
            // Only the gradient's colour list reaches setGradientColors; a card with no gradient
            // passes null.
            if (gradientColor != null) {
                gradientColorList = gradientColor.getColors();
            }
        }
        int chipVisibility = 0;
        // Mask 0xA is the hidden flag or full invalidate. Example: setCardHidden(true) sets bit
        // 0x2, this block gives 8, and only the category title view is hidden; the 0xD block is
        // skipped unless another bit was also set. A null flag unboxes to false and keeps the view
        // visible.
        if ((dirty & 0xAL) != 0) {
            boolean cardHide = ViewDataBinding.safeUnbox(cardHidden);
            if ((dirty & 0xAL) != 0) {
                dirty |= cardHide ? (long) 32L : (long) 16L;
            }
            chipVisibility = (cardHide) ? 8 : 0;
        }
        if ((dirty & 0xDL) != 0) {
            BindingAdapters.setGradientColors(this.gradientLayout, gradientColorList);
            this.crownView.setVisibility((int) crownVisibility);
            BindingAdapters.loadImage(this.iconView, iconUrl);
            // The coach avatar value is treated as an image URL and loaded into the avatar view.
            BindingAdapters.loadImage(this.coachAvatarView, coachName);
            BindingAdapters.loadImage(this.thumbnailView, thumbnailUrl);
            TextViewBindingAdapter.setText(this.categoryView, mainTitle);
            TextViewBindingAdapter.setText(this.titleView, title);
            TextViewBindingAdapter.setText(this.categoryTitleView, category);
            // The content description is set to the same title text on API 4 and above, so
            // accessibility services read the card's title.
            if (ViewDataBinding.getBuildSdkInt() >= 4) {
                this.rootLayout.setContentDescription(title);
            }
        }
        if ((dirty & 0xAL) != 0) {
            this.categoryTitleView.setVisibility((int) chipVisibility);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 alone matches both masks, so one full invalidate rebinds content and visibility.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
