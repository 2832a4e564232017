/*
 * Binds one onboarding card, picked by a step index from a HomeViewModel, onto a layout of text,
 * image and gradient views. setStep and setViewModel store their value, set dirty bit 1 or 4, and
 * request a rebind, and invalidateAll sets bit 8. executeBindings later takes and clears the bits
 * and, if any of those three is set, reads the card and updates every view at once. The enabled
 * flag is accepted but never stored, and every read or write of the dirty bits is done while
 * synchronized on the binding.
 */
package app.databinding2;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import bot.touchkin.model.CardsItem;
import bot.touchkin.ui.onboarding.HomeViewModel;
import bot.wysa.ascension.R;

import common.ui.binding.BindingAdapters;

import java.util.List;

public class FeedCoachLandCardBinding extends OnboardingStepBaseBinding {

    /**
     * No included layouts, so mapBindings has nothing to expand into child bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views that are found by id rather than by binding tag to their slots 10, 11
     * and 12 in the bindings array.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar_shadow, 10);
        sViewsWithIds.put(R.id.linearLayout2, 11);
        sViewsWithIds.put(R.id.button_cloud, 12);
    }

    @NonNull
    private final ImageView bannerView;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final LinearLayout subtitleLayout;
    @NonNull
    private final TextView titleView;
    @NonNull
    private final TextView validityView;

    /**
     * Starting at -1 sets every bit, so hasPendingBindings reports work before the first pass has
     * run.
     */
    private long dirtyFlags = -1L;

    public FeedCoachLandCardBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 13-slot array with views: slots 10 to 12 come from sViewsWithIds and
        // the others from layout tags.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private FeedCoachLandCardBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
                                  @NonNull Object[] bindings) {
        // Eight mapped views go to the base class; slots 0, 3, 7, 8 and 9 are kept in this class's
        // own fields.
        super(bindingComponent, root, 0,
                (LinearLayout) bindings[12], (ConstraintLayout) bindings[1],
                (ImageView) bindings[2], (LinearLayout) bindings[11], (TextView) bindings[5],
                (TextView) bindings[6], (View) bindings[10], (ImageView) bindings[4]);
        // Clears the tags that mapBindings used to find each view.
        this.root.setTag(null);
        this.icon.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.subtitleLayout = (LinearLayout) bindings[3];
        this.subtitleLayout.setTag(null);
        this.titleView = (TextView) bindings[7];
        this.titleView.setTag(null);
        this.validityView = (TextView) bindings[8];
        this.validityView.setTag(null);
        this.bannerView = (ImageView) bindings[9];
        this.bannerView.setTag(null);
        this.title.setTag(null);
        this.subtitle.setTag(null);
        this.image.setTag(null);
        setRootTag(root);
        // Sets bit 8 so the first pass rebinds every view even if no variable has been set yet.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit counts as pending, including the initial -1.
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 8 replaces rather than adds to the flags, but 8 alone still satisfies the
            // mask 13 tested in executeBindings, so a full rebind follows.
            this.dirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int i2) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Ids 50, 24 and 71 are routed to setStep, setEnabled and setViewModel; any other id
        // returns false, and a value of the wrong type fails at the cast.
        if (50 == variableId) {
            setStep((Integer) variable);
        } else if (24 == variableId) {
            setEnabled((Boolean) variable);
        } else if (71 != variableId) {
            return false;
        } else {
            setViewModel((HomeViewModel) variable);
        }
        return true;
    }

    @Override
    public void setStep(@Nullable Integer step) {
        // The value is stored before the bit is set, so the pass scheduled by requestRebind reads
        // the new step.
        this.step = step;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable HomeViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        notifyPropertyChanged(71);
        super.requestRebind();
    }

    /**
     * This accepts the value without storing it or setting a dirty bit, so setVariable still
     * returns true for id 24 while no rebind is requested.
     */
    @Override
    public void setEnabled(@Nullable Boolean enabled) {
        // This layout does not bind the enabled flag.
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            // The flags are copied and zeroed under the lock, so a setter running after this point
            // sets its bit again and triggers another pass instead of being lost.
            flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The step and model are read once, so the whole pass works from one consistent pair of
        // values.
        final Integer step = this.step;
        final HomeViewModel homeViewModel = viewModel;
        String background = null;
        String validity = null;
        String subtitle = null;
        String title = null;
        String subtitleHtml = null;
        String bannerImage = null;
        List colors = null;

        boolean isValidityEmpty = false;
        boolean isTitleEmpty = false;
        boolean isSubtitleEmpty = false;
        boolean isBannerEmpty = false;
        boolean isSubtitleHtmlEmpty = false;
        int validityVisibility = 0;
        int titleVisibility = 0;
        int subtitleVisibility = 0;
        int bannerVisibility = 0;
        int subtitleHtmlVisibility = 0;
        // The higher flag bits record which branch was taken, so Html.fromHtml runs only for non-empty text.
        if ((flags & 13) != 0) {
            // safeUnbox turns a null step into 0, so card 0 is requested; a null model leaves
            // cardsItem null, every string null, and therefore every text empty.
            int currentItem = ViewDataBinding.safeUnbox(step);
            CardsItem cardsItem = null;
            if (homeViewModel != null) {
                cardsItem = homeViewModel.getCard(currentItem);
            }
            CardsItem.Background cardBackground = null;
            if (cardsItem != null) {
                validity = cardsItem.getValidity();
                cardBackground = cardsItem.getBackground();
                title = cardsItem.getTitle();
                subtitle = cardsItem.getSubtitle();
                bannerImage = cardsItem.getBannerImage();
                subtitleHtml = cardsItem.getSubtitleHtml();
            }
            // TextUtils.isEmpty is true for both null and "", so a missing card and a blank field
            // are handled the same way.
            isValidityEmpty = TextUtils.isEmpty(validity);
            isTitleEmpty = TextUtils.isEmpty(title);
            isSubtitleEmpty = TextUtils.isEmpty(subtitle);
            isBannerEmpty = TextUtils.isEmpty(bannerImage);
            isSubtitleHtmlEmpty = TextUtils.isEmpty(subtitleHtml);

            if ((flags & 13) != 0) {
                if (isValidityEmpty) {
                    flags |= 512;
                    flags |= 131072;
                } else {
                    flags |= 256;
                    flags |= 65536;
                }
            }
            if ((flags & 13) != 0) {
                if (isTitleEmpty) {
                    flags |= 128;
                    flags |= 8192;
                } else {
                    flags |= 64;
                    flags |= 4096;
                }
            }
            if ((flags & 13) != 0) {
                if (isSubtitleEmpty) {
                    flags |= 32;
                    flags |= 2097152;
                    flags |= 536870912;
                } else {
                    flags |= 16;
                    flags |= 1048576;
                    flags |= 268435456;
                }
            }
            if ((flags & 13) != 0) {
                if (isBannerEmpty) {
                    flags |= 8388608;
                } else {
                    flags |= 4194304;
                }
            }
            if ((flags & 13) != 0) {
                if (isSubtitleHtmlEmpty) {
                    flags |= 2048;
                    flags |= 33554432;
                } else {
                    flags |= 1024;
                    flags |= 16777216;
                }
            }
            CardsItem.GradientColor gradient = null;
            if (cardBackground != null) {
                gradient = cardBackground.getGradient();
                background = cardBackground.getImageUrl();
            }
            // 8 is GONE, 4 is INVISIBLE and 0 is VISIBLE; the two subtitle text views use
            // INVISIBLE so they keep their space, while the other views collapse.
            if (isValidityEmpty) {
                validityVisibility = 8;
            } else {
                validityVisibility = 0;
            }
            if (isTitleEmpty) {
                titleVisibility = 8;
            } else {
                titleVisibility = 0;
            }
            if (isSubtitleEmpty) {
                subtitleVisibility = 4;
            } else {
                subtitleVisibility = 0;
            }
            if (isBannerEmpty) {
                bannerVisibility = 8;
            } else {
                bannerVisibility = 0;
            }
            if (isSubtitleHtmlEmpty) {
                subtitleHtmlVisibility = 4;
            } else {
                subtitleHtmlVisibility = 0;
            }

            if ((flags & 13) != 0) {
                // Bit 16384 marks an empty subtitle; further down, that case takes hasSubtitle
                // from whether subtitleHtml has text.
                if (isSubtitleEmpty) {
                    flags |= 16384;
                } else {
                    flags |= 32768;
                }
            }

            if (gradient != null) {
                colors = gradient.getColors();
            }
        }
        int subtitleLayoutVisibility = 0;
        if ((flags & 13) != 0) {
            // The subtitle row is hidden only when both subtitle texts are empty: a subtitle of ""
            // with a subtitleHtml of "Hi" still shows the row.
            boolean noSubtitle = isSubtitleEmpty && isSubtitleHtmlEmpty;
            if ((flags & 13) != 0) {
                if (noSubtitle) {
                    flags |= 524288;
                } else {
                    flags |= 262144;
                }
            }
            if (noSubtitle) {
                subtitleLayoutVisibility = 8;
            } else {
                subtitleLayoutVisibility = 0;
            }
        }
        CharSequence subtitleText = null;
        // Bit 268435456 is set only for a non-empty subtitle; otherwise subtitleText stays null
        // here and later takes the raw empty value.
        if ((flags & 268435456) != 0) {
            subtitleText = Html.fromHtml(subtitle);
        }
        // hasSubtitle ends up true when either subtitle or subtitleHtml has text: an empty
        // subtitle with an HTML subtitle of "x" goes through bit 16384 and yields true.
        boolean hasSubtitle = false;
        if ((flags & 16384) != 0) {
            hasSubtitle = !isSubtitleHtmlEmpty;
        }
        Spanned formattedValidity = null;
        if ((flags & 256) != 0) {
            formattedValidity = Html.fromHtml(validity);
        }
        Spanned formattedTitle = null;
        if ((flags & 4096) != 0) {
            formattedTitle = Html.fromHtml(title);
        }
        Spanned formattedSubtitleHtml = null;
        if ((flags & 1024) != 0) {
            formattedSubtitleHtml = Html.fromHtml(subtitleHtml);
        }
        CharSequence validityText = null;
        CharSequence titleText = null;
        CharSequence subtitleHtmlText = null;
        int subtitleIconVisibility = 0;
        if ((flags & 13) != 0) {
            // Each text view gets the parsed Spanned when its text exists, and otherwise the raw
            // null or "" value.
            if (isValidityEmpty) {
                validityText = validity;
            } else {
                validityText = formattedValidity;
            }
            if (isSubtitleHtmlEmpty) {
                subtitleHtmlText = subtitleHtml;
            } else {
                subtitleHtmlText = formattedSubtitleHtml;
            }
            if (isTitleEmpty) {
                titleText = title;
            } else {
                titleText = formattedTitle;
            }
            if (!isSubtitleEmpty) {
                hasSubtitle = true;
            }
            if (isSubtitleEmpty) {
                subtitleText = subtitle;
            }
            if ((flags & 13) != 0) {
                if (hasSubtitle) {
                    flags |= 134217728;
                } else {
                    flags |= 67108864;
                }
            }
            // The image view is shown only when at least one of the two subtitle texts is present.
            if (hasSubtitle) {
                subtitleIconVisibility = 0;
            } else {
                subtitleIconVisibility = 8;
            }
        } else {
            subtitleText = null;
        }
        // Bit 2, where an enabled flag would go, is outside the mask 13, so this block runs only
        // after setStep, setViewModel or invalidateAll.
        if ((flags & 13) != 0) {
            // colors stays null when the card, its background or its gradient is missing, and
            // background is the background's image URL.
            BindingAdapters.setGradient(this.root, colors);
            BindingAdapters.loadImage(this.icon, background);
            this.subtitleLayout.setVisibility(subtitleLayoutVisibility);
            TextViewBindingAdapter.setText(this.titleView, titleText);
            this.titleView.setVisibility(titleVisibility);
            TextViewBindingAdapter.setText(this.validityView, validityText);
            this.validityView.setVisibility(validityVisibility);
            this.bannerView.setVisibility(bannerVisibility);
            BindingAdapters.loadImage(this.bannerView, bannerImage);
            // this.title receives the card's subtitle and this.subtitle receives its subtitleHtml.
            TextViewBindingAdapter.setText(this.title, subtitleText);
            this.title.setVisibility(subtitleVisibility);
            TextViewBindingAdapter.setText(this.subtitle, subtitleHtmlText);
            this.subtitle.setVisibility(subtitleHtmlVisibility);
            this.image.setVisibility(subtitleIconVisibility);
        }
    }
}
