/*
 * A face whose expression follows a vertical drag. A touch drag on the parent container moves the
 * expression layout inside a band of the bound container's height, and the position becomes a
 * fraction. updateFace turns that fraction into eye-bag and eyebrow alpha, halo size, the choice
 * and size of the up or down mouth, and a percentage sent to the listener. Construction inflates
 * the layout, looks up the child views, then draws an initial face at .67 and installs the drag
 * handler. playBounce pulses the guide text until the first touch hides it and cancels the pulse.
 * shareScreenshot renders the bound container into a 100x100 bitmap and hands it to a saver task.
 */
package bot.touchkin.ui.smiley;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.ImageCache;
import bot.wysa.ascension.R;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

public class SmileyView extends RelativeLayout {

	private RelativeLayout parentContainer;
	private RelativeLayout boundContainer;
	private ImageView eyeBrows;
	private LinearLayout expressionLayout;
	private ImageView mouthUp, mouthDown;
	private ImageView eyeBagLeft, eyeBagRight;
	private ImageView halo;
	private View textGuide;
	com.nineoldandroids.animation.ObjectAnimator bounceAnimator;
	ValueAnimator animator;
	/**
	 * Replaced during construction by the initial updateFace(.67f) call, so the 50 is never
	 * reported.
	 */
	private float percentage = 50;
	private PercentageListener listener;
	/**
	 * Last value given to setPercentage, which uses it to work out how far to move the face; it
	 * starts at the same .67 used for the initial face.
	 */
	public float fraction = .67f;
	/**
	 * Pixels of vertical movement per hundredth of fraction change in setPercentage.
	 */
	public float dragScale = 2;

	public SmileyView(Context context) {
		super(context);
		initViews();
	}

	/**
	 * A larger f means the face sits lower and looks sadder; f1 reverses the clamped value so that
	 * happy is high.
	 */
	private void updateFace(float f) {
		//Eye bags update
		if(f >= .75) {
			// Eye bags only fade in over the lowest quarter of the range, reaching full alpha at f
			// = 1.
			float alpha = AppHelper.clampedFraction(f, .75f, 1.0f);
			eyeBagLeft.setAlpha(alpha);
			eyeBagRight.setAlpha(alpha);
		} else {
			eyeBagLeft.setAlpha(0);
			eyeBagRight.setAlpha(0);
		}

		//Calculate the percentage where happy is 100 and sad is 0
		float f1 = AppHelper.clampedFraction(f, .34f, 1.0f);
		f1 = 1 - f1;
		percentage = f1 * 100;
		// The first call comes from the constructor, before setPercentageListener can run, so that
		// initial value is never delivered.
		if(null != listener) listener.onPercentageChanged(percentage);

		//Fade the eye brows out as the percentage rises
		eyeBrows.setAlpha(1 - percentage/100);
		//Update Mouths
		LinearLayout.LayoutParams lParams = ((LinearLayout.LayoutParams) mouthUp.getLayoutParams());
		//Manipulating the length of the mouth segments which can never be less than 2.
		float f2;
		// f2 shrinks the mouth and halo near the neutral middle. For f1 = .5, sin(π/2) = 1, so f2
		// = 0 and the mouth drops to its floors. For f1 = 0 or 1, sin is 0, so f2 = 1, giving the
		// full 70dp by 25dp mouth and a halo twice the face size.
		f2 = (float) Math.pow(Math.sin(Math.PI * f1), 2.5);
		f2 = 1 - f2;

		//The Halo should not appear unless the happiness level is above a given threshold
		if(percentage > 40) {
			// The face dimension is truncated to an int before scaling, so the halo is 2 × face
			// size × f2 pixels.
			int size = Math.round(2.0f * (int) getResources().getDimension(R.dimen.smiley_face_size) * f2);
			halo.setMinimumHeight(size);
			halo.setMinimumWidth(size);
			halo.setVisibility(View.VISIBLE);
		} else {
			halo.setVisibility(View.INVISIBLE);
		}

		int w = AppHelper.dpToPx(30, getContext());
		// Width is max(30dp, 70·f2 dp); the floor keeps the mouth visible even when f2 is 0.
		w = AppHelper.dpToPx(70*f2, getContext()) < w ? w : AppHelper.dpToPx(70*f2, getContext());
		// Height is max(2px, 25·f2 dp); this floor is in pixels, not dp.
		int h = AppHelper.dpToPx(25*f2, getContext()) < 2 ? 2 : AppHelper.dpToPx(25*f2, getContext());
		lParams.width = w;
		lParams.height = h;

		//As receding/shrinking to 0 height makes the ends drop at math ahrd positions so keeping the min height at 2 pixels
		mouthUp.setLayoutParams(lParams);
		// Below 50 the down mouth is shown at half size. lParams is the same object mouthUp holds,
		// so its values are also halved while mouthUp is hidden; the next call recomputes them.
		if(percentage < 50) {
			lParams.height = h/2;
			lParams.width = Math.round(w/2.0f);
			mouthDown.setLayoutParams(lParams);
			mouthDown.setVisibility(View.VISIBLE);
			mouthUp.setVisibility(View.GONE);
		} else {
			mouthDown.setVisibility(View.GONE);
			mouthUp.setVisibility(View.VISIBLE);
		}
	}

	private void initViews() {
		// Attaches the layout to this view; every findViewById below depends on it.
		inflate(getContext(), R.layout.smiley_container, this);

		parentContainer = (RelativeLayout) findViewById(R.id.smiley_parent_container);
		boundContainer = (RelativeLayout) findViewById(R.id.smiley_bound_container);
		eyeBrows = (ImageView) findViewById(R.id.smiley_eye_brows);
		expressionLayout = (LinearLayout) findViewById(R.id.smiley_expression_layout);
		mouthUp = (ImageView) findViewById(R.id.smiley_mouth_up);
		mouthDown = (ImageView) findViewById(R.id.smiley_mouth_down);
		eyeBagLeft = (ImageView) findViewById(R.id.smiley_eye_bag_left);
		eyeBagRight = (ImageView) findViewById(R.id.smiley_eye_bag_right);
		halo = (ImageView) findViewById(R.id.smiley_halo);
		textGuide = findViewById(R.id.textGuide);

		// Must run after the lookups, because it calls updateFace, which touches those views.
		setupTouchListener();
	}

	/**
	 * Shifts the face by (to − fraction) × dragScale × 100 pixels and then redraws. For example,
	 * going from .67 to .77 with dragScale 2 moves it down by 20px.
	 */
	private void setPercentage(float to) {
		float f = to - fraction;
		expressionLayout.setY(expressionLayout.getY() + f * dragScale * 100.0f);
		updateFace(to);
		fraction = to;
	}

	public void playBounce() {
		// Scales the guide text to 1.1. A repeat count of 2 in REVERSE mode plays three passes:
		// grow, shrink, grow.
		bounceAnimator = ObjectAnimator.ofPropertyValuesHolder(textGuide,  PropertyValuesHolder.ofFloat("scaleX", 1.1f), PropertyValuesHolder.ofFloat("scaleY", 1.1f));
		bounceAnimator.setDuration(1250);
		bounceAnimator.setRepeatCount(2);
		bounceAnimator.setRepeatMode( ValueAnimator.REVERSE);
		bounceAnimator.start();
	}

	public void shareScreenshot(ImageCache.SmileSaver.SaveCallback cbk) {
		if (null != boundContainer) {
			boundContainer.setDrawingCacheEnabled(true);
			boundContainer.buildDrawingCache();

			// The container must already be laid out, because createBitmap rejects a zero width or
			// height.
			Bitmap bitmap = Bitmap.createBitmap(boundContainer.getWidth(), boundContainer.getHeight(), Bitmap.Config.ARGB_4444);

			Canvas canvas = new Canvas(bitmap);
			boundContainer.draw(canvas);

			// Squashes the image to 100x100 without filtering, so the aspect ratio is not kept.
			bitmap = Bitmap.createScaledBitmap(bitmap, 100,100, false);
			ImageCache.SmileSaver saver = new ImageCache.SmileSaver(getContext(),cbk);
			saver.execute(new Bitmap[]{bitmap});
		}
	}

	public void cancelAnimator() {
		if(null != animator) {
			animator.cancel();
		}
	}

	/**
	 * Value from the most recent updateFace call.
	 */
	public float getPercentage() {
		return percentage;
	}

	@SuppressLint("ClickableViewAccessibility")
	void setupTouchListener() throws NullPointerException {

		updateFace(.67f);
		//Logic added to support translation of the face by a touch event.
		parentContainer.setOnTouchListener(new OnTouchListener() {
			float yDiff = 0;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The first touch of any kind hides the guide text for good.
				if((null == textGuide) || (textGuide.getVisibility() == View.GONE)) {

				}
				else{
					textGuide.setVisibility(View.GONE);
				}

				if(null != bounceAnimator) bounceAnimator.cancel();
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Keeps the offset between the face and the finger, so the face follows
						// the drag without jumping to the finger.
						yDiff= expressionLayout.getY() - event.getRawY();
						break;
					case MotionEvent.ACTION_MOVE:
						float y = event.getRawY() + yDiff;
						float boundHeight = boundContainer.getHeight();
						float maxDownHeight = boundHeight * .45f;
						// Moves are applied only while y stays between 15% and 45% of the bound
						// height. frac is y divided by the 45% mark; with a height of 1000 and y
						// of 300, frac is 300/450 ≈ .667.
						if((y > boundHeight * .15f) && (y < maxDownHeight)) {
							expressionLayout.setY(y);
							float frac = (float) ((expressionLayout.getY())/maxDownHeight);
							updateFace(frac);
						}
						break;
					default:
						// Other actions are not consumed. ACTION_DOWN returns true, which is what
						// lets the MOVE events arrive.
						return false;
				}
				return true;
			}
		});
	}

	/**
	 * Returns this, so the call can be chained after construction.
	 */
	public SmileyView setPercentageListener(PercentageListener listener) {
		this.listener = listener;
		return this;
	}
}
