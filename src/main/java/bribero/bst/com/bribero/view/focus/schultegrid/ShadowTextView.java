/*
 * A grid cell built as a RelativeLayout with centred text and three overlays: a cross, a circle
 * and a sequence marker, all hidden at first. The first constructor sets the text size from
 * rootMargin (a fixed 32 at game level 2) and, when isbackground is set, colours the cell by index
 * parity. The second constructor sets none of these, so textSize stays 0. init creates the
 * children and adds them in the order circle, text, cross, sequence, so later views draw over
 * earlier ones. Callers resize overlays with the set*ImageSize methods and toggle them with the
 * setVisibility* methods.
 */
package bribero.bst.com.bribero.view.focus.schultegrid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.view.BaseImageView;

public class ShadowTextView extends RelativeLayout {
	private String text;
	public boolean isSelected = false;
	/**
	 * Defaults to true; the second constructor keeps that default, so init still calls changeUI
	 * with level 0 and index 0.
	 */
	public boolean isBackground = true;

	private TextView textView;
	private ImageView imageView;
	private ImageView circleImgView;
	private ImageView sequenceImgView;
	private Context mContext;
	private float textSize;
	private int index;
	private int game_level;

	/**
	 * Text size is 32 at level 2 and rootMargin / 2.5 otherwise, for example rootMargin 80 gives
	 * 32. index only decides the background colour by parity.
	 */
	public ShadowTextView(Context context, float rootMargin, int index,
			boolean isbackground, int game_level) {
		super(context);
		this.mContext = context;
		if (game_level == 2) {
			textSize = 32;

		} else {
			textSize = (float) (rootMargin / 2.5);
		}
		this.index = index;
		isBackground = isbackground;
		this.game_level = game_level;
		init();
	}

	/**
	 * This constructor leaves textSize at 0, so the cross and sequence images start with a 0 by 0
	 * pixel size until a resize method runs.
	 */
	public ShadowTextView(Context context, boolean isSelected) {
		super(context);
		this.mContext = context;
		this.isSelected = isSelected;
		init();
	}

	private void init() {
		RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
		textView = new TextView(mContext);
		textView.setLayoutParams(textViewParams);
		textView.setGravity(Gravity.CENTER);
		// text is still null here because init runs before any setText call.
		textView.setText(text);
		// setTextSize reads the value as sp, while the image params below use the same number as
		// pixels, so the text and the overlays scale differently across screen densities.
		textView.setTextSize(textSize);

		RelativeLayout.LayoutParams imgViewParams = new RelativeLayout.LayoutParams(
				(int) textSize, (int) textSize);

		imgViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		imgViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
		imageView = new BaseImageView(mContext);
		imageView.setScaleType(ScaleType.FIT_CENTER);
		imageView.setImageResource(R.drawable.sg_crosswrong);
		// The cross is hidden with GONE, so it takes no layout space, whereas the circle below is
		// hidden only by alpha.
		setVisibilityCrossImage(false);
		imageView.setLayoutParams(imgViewParams);

		// No layout params are set here; when added, the circle gets RelativeLayout's default
		// wrap-content params until setCircleImageSize is called.
		circleImgView = new BaseImageView(mContext);
		circleImgView.setImageResource(R.drawable.sgcircle);
		setVisibilityCircleImage(false);

		RelativeLayout.LayoutParams imgSequenceParams = new RelativeLayout.LayoutParams(
				(int) textSize, (int) textSize);
		imgSequenceParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		imgSequenceParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imgSequenceParams.setMargins(0, 0, 5, 5);
		sequenceImgView = new BaseImageView(mContext);
		sequenceImgView.setImageResource(R.drawable.wrong_sequence);
		setVisibilitySequenceImage(false);
		sequenceImgView.setLayoutParams(imgSequenceParams);

		if (isBackground == true) {
			changeUI();
		}
		// Adding order sets drawing order: the circle sits behind the text, and the cross and
		// sequence marker sit in front of it.
		addView(circleImgView);
		addView(textView);
		addView(imageView);
		addView(sequenceImgView);
	}

	public void setText(String text) {
		this.text = text;
		textView.setText(text);
	}

	public String getText() {
		return text;
	}

	/**
	 * Level 3 uses the pink pair; every other level, including 1 and 2, keeps the default yellow
	 * pair. The text colour is the same for all levels.
	 */
	public void changeUI() {
		String color1 = "#f8b974";
		String color2 = "#fbda7d";
		String textcolor = "#a7651d";
		if (game_level == 1) {
			color1 = "#f8b974";
			color2 = "#fbda7d";
		} else if (game_level == 3) {
			color1 = "#ffadb1";
			color2 = "#fed2bc";
		}
		// Even index uses color1, odd uses color2, for example index 4 gives color1. A negative
		// odd index gives -1 here and also takes color2.
		if (index % 2 == 0) {
			setBackgroundColor(Color.parseColor(color1));
		} else {
			setBackgroundColor(Color.parseColor(color2));
		}
		setColorText(textcolor);
	}

	public void setColorText(String textcolor) {
		textView.setTextColor(Color.parseColor(textcolor));
	}

	/**
	 * Moves the cross from the centre, where init placed it, to the bottom-right corner with a 5
	 * px right and bottom margin.
	 */
	public void setCrossImageSize() {
		RelativeLayout.LayoutParams imgViewParams = new RelativeLayout.LayoutParams(
				(int) textSize, (int) textSize);
		imgViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		imgViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imgViewParams.setMargins(0, 0, 5, 5);
		imageView.setLayoutParams(imgViewParams);
	}

	/**
	 * Square side is textSize plus offset, for example 32 + 8 gives a centred 40 px circle.
	 */
	public void setCircleImageSize(int offset) {
		RelativeLayout.LayoutParams imgViewParams = new RelativeLayout.LayoutParams(
				(int) textSize + offset, (int) textSize + offset);
		imgViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		imgViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
		circleImgView.setScaleType(ScaleType.FIT_CENTER);
		circleImgView.setLayoutParams(imgViewParams);
	}

	/**
	 * Enlarges the marker to textSize + 10 and drops the 5 px margins that init gave it, so it
	 * sits flush in the corner.
	 */
	public void setSequenceImageSize() {
		RelativeLayout.LayoutParams imgSequenceParams = new RelativeLayout.LayoutParams(
				(int) textSize + 10, (int) textSize + 10);
		imgSequenceParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		imgSequenceParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		sequenceImgView.setLayoutParams(imgSequenceParams);
	}

	public void setVisibilityCrossImage(boolean value) {
		if (value) {
			imageView.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.GONE);
		}
	}

	/**
	 * setAlpha needs API 11 or later, and the annotation silences lint about that. Toggling alpha
	 * rather than visibility keeps the circle in the layout.
	 */
	@SuppressLint("NewApi")
	public void setVisibilityCircleImage(boolean value) {
		if (value) {

			circleImgView.setAlpha((float) 1.0);
		} else {
			circleImgView.setAlpha((float) 0.0);
		}
	}

	public void setVisibilitySequenceImage(boolean value) {
		if (value) {
			sequenceImgView.setVisibility(View.VISIBLE);
		} else {
			sequenceImgView.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the live overlay view itself, so changes the caller makes act on what is displayed.
	 */
	public ImageView getImageCircleView() {
		return circleImgView;
	}

}
