/*
 * Binds one home screen card, taken from a HomeViewModel at a given position, to the views of its
 * layout, and hides the spacer and category title on request. The position, hidden flag and view
 * model arrive through setVariable or the typed setters; each setter sets its own dirty bit and
 * requests a rebind. executeBindings then takes and clears the bits under the lock and rewrites
 * only the view groups whose bits are set: the card's gradient, images and texts, or the two
 * visibility views.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import bot.touchkin.model.CardsItem;
import bot.touchkin.ui.onboarding.HomeViewModel;
import bot.wysa.ascension.R;

import common.ui.binding.BindingAdapters;

import java.util.ArrayList;
import java.util.List;

/**
 * CardBaseBinding's constructor receives eight of the located views; the root layout, avatar and
 * category views are kept here as private fields.
 */
public class HomeWysaItemBindingW21 extends CardBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have no binding tag are located by id; the extra space view lands in slot 10,
     * which goes to the super constructor as a TextView.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.extra_space_view, 10);
    }
    // views
    private final android.widget.LinearLayout rootLayout;
    private final android.widget.ImageView avatar;
    private final android.widget.TextView category;

    public HomeWysaItemBindingW21(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the inflated root and fills an 11-slot array, slots 0 to 10, which the
        // private constructor casts to their view types.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private HomeWysaItemBindingW21(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.view.View) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tags that mapBindings used to find each bound view, now that the view has
        // been located.
        this.gradientLayout.setTag(null);
        this.crownView.setTag(null);
        this.iconView.setTag(null);
        this.coachAvatarView.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.avatar = (android.widget.ImageView) bindings[4];
        this.avatar.setTag(null);
        this.category = (android.widget.TextView) bindings[9];
        this.category.setTag(null);
        this.titleView.setTag(null);
        this.spacerView.setTag(null);
        this.categoryTitleView.setTag(null);
        setRootTag(root);
        // Runs after every field above is set, because it schedules a full pass that reads them.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 is the full-refresh bit: it falls under both masks tested in executeBindings,
            // 0xd for the card views and 0xa for the visibility views, so the next pass rewrites
            // every view.
            mDirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
        return false;
    }

    @Override
    public boolean setVariable(int index, Object variable) {
        boolean variableSet = true;
        // Indexes 50, 24 and 71 select position, hidden flag and view model. Any other index
        // changes nothing and returns false, and a value of the wrong type fails the cast.
        if (50 == index) {
            setCardPosition((java.lang.Integer) variable);
        }
        else if (24 == index) {
            setCardHidden((java.lang.Boolean) variable);
        }
        else if (71 == index) {
            setViewModel((bot.touchkin.ui.onboarding.HomeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }
    /**
     * Bit 0x2 lies only under the 0xa mask. After setCardHidden alone, 0x2 & 0xd = 0, so the
     * card's images and texts are left alone and only the visibility views change.
     */
    public void setCardHidden(java.lang.Boolean flag) {
        this.cardHidden = flag;
        synchronized(this) {
            this.mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }
    /**
     * Bit 0x1, like the view model's 0x4, lies under 0xd, so either change reloads the card and
     * rewrites every card view.
     */
    public void setCardPosition(java.lang.Integer position) {
        this.cardPosition = position;
        synchronized(this) {
            this.mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }
    public void setViewModel(bot.touchkin.ui.onboarding.HomeViewModel item) {
        this.viewModel = item;
        synchronized(this) {
            this.mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(71);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and resetting in one locked step means a setter that runs during this pass
            // sets fresh bits for another pass instead of being wiped.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // localize variables for thread safety
        java.lang.Integer position = this.cardPosition;
        java.lang.Boolean flag = this.cardHidden;
        HomeViewModel item = this.viewModel;
        // item.getCard(position)
        CardsItem itemCard = null;
        // item.getCard(position).tags[0]
        String itemCardTags0 = null;
        int flagVisibility = 0;
        // item.getCard(position).categoryTitle
        String itemCardCategoryTitle = null;
        // item.getCard(position).background
        CardsItem.Background itemCardBackground = null;
        // item.getCard(position).crown
        boolean itemCardCrown = false;
        List<String> businessColors = null;
        ArrayList<String> itemCardTags = null;
        // item.getCard(position).background.gradient
        CardsItem.GradientColor itemCardBackgroundGradient = null;
        // item.getCard(position).background.iconUrl
        String itemCardBackgroundBusinessIconUrl = null;
        // item.getCard(position).background.imageUrl
        String itemCardBackgroundBusinessImageUrl = null;
        // item.getCard(position).title
        String itemCardTitle = null;
        // item.getCard(position).background.coachAvatar
        String itemCardBackgroundBusinessCoachAvatar = null;
        // 0 and 8 are View.VISIBLE and View.GONE; with no card, crown reads as false and the crown
        // view is gone.
        int crownVisibility = 0;

        // 0xd is 0x1 | 0x4 | 0x8: position, view model or full refresh.
        if ((dirtyFlags & 0xdL) != 0) {

                        // A null position unboxes to 0, so the first card is requested; a null
                        // view model leaves the card and every value read from it null.
                        int positionValue = ViewDataBinding.safeUnbox(position);

                        // read item.getCard(position)
                        itemCard = (item != null) ? item.getCard(positionValue) : null;


                        if (itemCard != null) {
                            // read item.getCard(position).crown
                            itemCardCrown = itemCard.isCrown();
                            // read item.getCard(position).background
                            itemCardBackground = itemCard.getBackground();
                            // read item.getCard(position).categoryTitle
                            itemCardCategoryTitle = itemCard.getCategoryTitle();
                            // read item.getCard(position).tags
                            itemCardTags = itemCard.getTags();
                            // read item.getCard(position).title
                            itemCardTitle = itemCard.getTitle();
                        }

            if((dirtyFlags & 0xdL) != 0) {
                if(itemCardCrown) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
                        // the crown icon is shown only for crown cards
                        crownVisibility = itemCardCrown ? 0 : 8;

                        if (itemCardBackground != null) {
                            // read item.getCard(position).background.gradient
                            itemCardBackgroundGradient = itemCardBackground.getGradient();
                            // read item.getCard(position).background.coachAvatar
                            itemCardBackgroundBusinessCoachAvatar = itemCardBackground.getCoachAvatar();
                            // read item.getCard(position).background.imageUrl
                            itemCardBackgroundBusinessImageUrl = itemCardBackground.getImageUrl();
                            // read item.getCard(position).background.iconUrl
                            itemCardBackgroundBusinessIconUrl = itemCardBackground.getIconUrl();
                        }


                        // An empty tag list is skipped, because get(0) on an empty list
                        // throws IndexOutOfBoundsException.
                        if (itemCardTags != null && !itemCardTags.isEmpty()) {
                            // read item.getCard(position).tags[0]
                            itemCardTags0 = itemCardTags.get(0);
                        }

                        if (itemCardBackgroundGradient != null) {
                            // read item.getCard(position).background.gradient.colors
                            businessColors = itemCardBackgroundGradient.getColors();
                        }
        }

        // 0xa is 0x2 | 0x8: hidden flag or full refresh. A null flag unboxes to false, so both
        // views stay visible.
        if ((dirtyFlags & 0xaL) != 0) {

                    boolean flagValue = ViewDataBinding.safeUnbox(flag);

            if ((dirtyFlags & 0xaL) != 0) {
                        if(flagValue) {
                            dirtyFlags |= 0x20L;
                        }
                        else {
                            dirtyFlags |= 0x10L;
                        }
            }

                    // a set flag hides the spacer and the category title
                    flagVisibility = flagValue ? 8 : 0;
        }

        // All card views are written together even if only one value changed; missing card parts
        // reach the adapters as null.
        if ((dirtyFlags & 0xdL) != 0) {

            BindingAdapters.setGradient(gradientLayout, businessColors);
                this.crownView.setVisibility(crownVisibility);
            BindingAdapters.loadImage(iconView, itemCardBackgroundBusinessIconUrl);
            BindingAdapters.loadImage(coachAvatarView, itemCardBackgroundBusinessCoachAvatar);
            BindingAdapters.loadImage(avatar, itemCardBackgroundBusinessImageUrl);
            // Only the first tag is shown.
            TextViewBindingAdapter.setText(category, itemCardTags0);
            TextViewBindingAdapter.setText(titleView, itemCardTitle);
            TextViewBindingAdapter.setText(categoryTitleView, itemCardCategoryTitle);
        }
        if ((dirtyFlags & 0xaL) != 0) {

                this.spacerView.setVisibility(flagVisibility);
                this.categoryTitleView.setVisibility(flagVisibility);
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
