/*
 * Binds a journey card layout to a BaseModel. The public constructor collects eleven views with
 * mapBindings, and the private one hands them to MonthCardBinding and queues a full pass.
 * executeBindings later copies the model's title, body, month text, card image, gradient colors
 * and gratitude icon visibility into them. setModel and invalidateAll mark bits in dirtyFlags
 * under a lock and request a rebind. executeBindings takes those bits and picks the day or night
 * background colors of the model's day/night model according to getBackground.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import common.ui.binding.BindingAdapters;
import bot.touchkin.model.BaseModel;
import bot.touchkin.model.CardsItem;
import bot.wysa.ascension.R;

import com.airbnb.lottie.LottieAnimationView;

import java.util.List;

public class JourneyListItemBinding extends MonthCardBinding  {

	//region Included Layouts
	@Nullable
	private static final ViewDataBinding.IncludedLayouts includes = null;

	/**
	 * Slots 8 to 10 of the bindings array are found by these ids; slot 0 is the root LinearLayout
	 * and slots 1 to 7 are the views that get bound values.
	 */
	@Nullable
	private static final SparseIntArray viewsWithIds = new SparseIntArray();
	static {
		viewsWithIds.put(R.id.month, 8);
		viewsWithIds.put(R.id.icon_layout, 9);
		viewsWithIds.put(R.id.lottieView, 10);
	}
	//endregion
    private final LinearLayout rootLayout;
	/**
	 * 0x01 marks a new model and 0x04 a full invalidation, and the two are tested together as
	 * 0x05; the constructor's invalidateAll replaces the starting -1 with 0x04.
	 */
	private long dirtyFlags = -1;

	public JourneyListItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 11, includes, viewsWithIds));
	}

	private JourneyListItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
			, (ImageView) bindings[7]
			, (LinearLayout) bindings[9]
			, (ImageView) bindings[1]
			, (TextView) bindings[4]
			, (TextView) bindings[2]
			, (LinearLayout) bindings[5]
			, (TextView) bindings[3]
			, (LottieAnimationView) bindings[10]
			, (LinearLayout) bindings[8]
			, (ImageView) bindings[6]
		);
		// Clears the tags on the views that receive bound values, now that the fields hold them.
		this.backgroundImage.setTag(null);
		this.gradientView.setTag(null);
		this.bodyText.setTag(null);
		this.monthText.setTag(null);
		this.iconLayout.setTag(null);
		this.titleText.setTag(null);
		this.rootLayout = (LinearLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.cardImage.setTag(null);
		// invalidateAll queues a first pass, so the views are bound once even if setModel is never
		// called.
		setRootTag(root);
		invalidateAll();
	}

	//region Listeners
	public void setClickHandler(@Nullable View clickHandler) {
	}

	//endregion

	@Override
	public void invalidateAll() {
		synchronized(this) {
				dirtyFlags = 0x04;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
				if (dirtyFlags != 0) {
					return true;
				}
		}
		return false;
	}

	@Override
	public boolean setVariable(int variableId, @Nullable
	Object variable) {

		boolean variableSet = true;
			// Ids 3 and 70 return true and any other id returns false; 3 is the id setModel
			// reports in notifyPropertyChanged.
			if (3 == variableId) {
				setModel((BaseModel) variable);
			} else
			if (70 == variableId) {
				setClickHandler((View) variable);
			} else {
				variableSet = false;
			}
		return variableSet;
	}

	//region Setters
	public void setModel(@Nullable BaseModel model) {
		// The field is written before the flag, so the pass that requestRebind schedules reads the
		// new model.
		this.model = model;
		synchronized(this) {
				dirtyFlags |= 0x01;
		}
		notifyPropertyChanged(3);
				super.requestRebind();
	}

	//endregion

	@Override
	protected void executeBindings() {
		long localDirtyFlags = 0;
		// Taking and clearing the flags in one locked step means a setModel during the rest of the
		// pass sets a fresh bit and schedules another pass instead of being lost.
		synchronized (this) {
			localDirtyFlags = dirtyFlags;
			dirtyFlags = 0;
		}
		BaseModel.DayNightModel modelDayNightModel = null;
		boolean modelBackground = false;
		String modelTitle = null;
		String modelBody = null;
		String modelDate = null;
		String modelMonthDateString = null;
		CardsItem.Background modelDayNightModelBackgroundNight = null;
		CardsItem.GradientColor modelDayNightModelBackgroundNightGradient = null;
		List<String> contentImageViewImageStringGradientColors = null;
		BaseModel model = this.model;
		List<String> gradientViewImageStringGradientColors = null;
		boolean modelHasGratitude = false;
		String modelCardImage = null;
		CardsItem.Background modelDayNightModelBackgroundDay = null;
		CardsItem.GradientColor modelDayNightModelBackgroundDayGradient = null;
		int modelHasGratitudeInt8 = 0;
		List<String> modelBackgroundGradientColors = null;

		// With a null model every value keeps its default, so texts and images get null and the
		// icons are hidden.
		if ((localDirtyFlags & 0x05) != 0) {
			if (model != null) {
				modelBackground = model.getBackground();
				modelTitle = model.getTitle();
				modelBody = model.getBody();
				modelDate = model.getDate();
				modelHasGratitude = model.isHasGratitude();
				modelCardImage = model.getCardImage();
			}
			// 0x10: day gradient is needed, 0x08: night gradient is needed
			if ((localDirtyFlags & 0x05) != 0) {
				if (modelBackground) {
					localDirtyFlags |= 0x10;
				} else {
					localDirtyFlags |= 0x08;
				}
			}
			if ((localDirtyFlags & 0x05) != 0) {
				if (modelHasGratitude) {
					localDirtyFlags |= 0x40;
				} else {
					localDirtyFlags |= 0x20;
				}
			}
			if (model != null) {
				modelMonthDateString = model.getMonthDate(modelDate);
			}

			// the gratitude icons are hidden when the card has no gratitude
			if (!modelHasGratitude) {
				// 8 is View.GONE; with gratitude the value stays 0, which is View.VISIBLE.
				modelHasGratitudeInt8 = 8;
			}
		}
		// Example: a model whose getBackground is true sets 0x10, so only the day chain of
		// getDayNightModel, getBackgroundDay, getGradient and getColors runs; a null at any step
		// leaves the color list null.
		if ((localDirtyFlags & 0x18) != 0) {
			if (model != null) {
				modelDayNightModel = model.getDayNightModel();
			}
			if ((localDirtyFlags & 0x10) != 0) {
				if (modelDayNightModel != null) {
					modelDayNightModelBackgroundDay = modelDayNightModel.getBackgroundDay();
				}

				if (modelDayNightModelBackgroundDay != null) {
					modelDayNightModelBackgroundDayGradient = modelDayNightModelBackgroundDay.getGradient();
				}

				if (modelDayNightModelBackgroundDayGradient != null) {
					gradientViewImageStringGradientColors = modelDayNightModelBackgroundDayGradient.getColors();
				}
			}
			if ((localDirtyFlags & 0x08) != 0) {
				if (modelDayNightModel != null) {
					modelDayNightModelBackgroundNight = modelDayNightModel.getBackgroundNight();
				}

				if (modelDayNightModelBackgroundNight != null) {
					modelDayNightModelBackgroundNightGradient = modelDayNightModelBackgroundNight.getGradient();
				}

				if (modelDayNightModelBackgroundNightGradient != null) {
					contentImageViewImageStringGradientColors = modelDayNightModelBackgroundNightGradient.getColors();
				}
			}
		}
		if ((localDirtyFlags & 0x05) != 0) {
			// day colors when the model has a background, night colors otherwise
			modelBackgroundGradientColors = modelBackground ? gradientViewImageStringGradientColors : contentImageViewImageStringGradientColors;
		}
		if ((localDirtyFlags & 0x05) != 0) {
			// The same card image string feeds both backgroundImage and cardImage.
			BindingAdapters.loadImage(this.backgroundImage, modelCardImage);
			BindingAdapters.setGradient(this.gradientView, modelBackgroundGradientColors);
			TextViewBindingAdapter.setText(this.bodyText, modelBody);
			TextViewBindingAdapter.setText(this.monthText, modelMonthDateString);
			this.iconLayout.setVisibility((modelHasGratitudeInt8));
			TextViewBindingAdapter.setText(this.titleText, modelTitle);
			BindingAdapters.loadImage(this.cardImage, modelCardImage);
		}
	}

	@Override
	protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
		// Returns false because no observable fields are tracked: the constructor passes 0 as the
		// local field count.
		return false;
	}
}
