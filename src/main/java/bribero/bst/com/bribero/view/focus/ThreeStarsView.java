/*
 * Inflates a three-star row and lays out one, two or three visible stars with widths and margins
 * derived from a dimension resource. setDoneStar turns a given star's background into the lit
 * image. Every constructor calls init, so the child views and their layout params exist before
 * either public method is used.
 */
package bribero.bst.com.bribero.view.focus;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.GetResourceUtil;

public class ThreeStarsView extends LinearLayout {

    private View star1;
    private View star2;
    private View star3;

    /**
     * These are the children's own LayoutParams objects, edited in place; requestLayout on the
     * star then applies the change.
     */
    LinearLayout.LayoutParams params1;
    LinearLayout.LayoutParams params2;
    LinearLayout.LayoutParams params3;

    /**
     * This value of 18 is overwritten in init with the pixel size of the star dimension resource.
     */
    private int starSize = 18;

    public ThreeStarsView(Context context) {
        super(context);
        init();
    }

    public ThreeStarsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ThreeStarsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {

        inflate(getContext(), R.layout.frame_three_stars, this);

        star1 = findViewById(R.id.star1);
        star2 = findViewById(R.id.star2);
        star3 = findViewById(R.id.star3);


        // The casts require each star's parent in the inflated layout to be a LinearLayout.
        params1 = (LayoutParams) star1.getLayoutParams();
        params2 = (LayoutParams) star2.getLayoutParams();
        params3 = (LayoutParams) star3.getLayoutParams();

        starSize = GetResourceUtil.getDimenPx(getContext(), R.dimen.child_focus_of_star);

    }

    /**
     * Any count other than 1 or 2, including 0 or negative values, takes the three-star branch.
     */
    public void setNumberOfStars(int numberOfStars) {

        if (numberOfStars == 1) {
            star1.setVisibility(VISIBLE);
            star2.setVisibility(GONE);
            star3.setVisibility(GONE);
            // Margins are reset because the same params objects carry values set by earlier two-
            // or three-star calls.
            params1.width = starSize;
            params1.topMargin = 0;
            params1.rightMargin = 0;
            star1.requestLayout();
        } else if (numberOfStars == 2) {
            star1.setVisibility(VISIBLE);
            star2.setVisibility(VISIBLE);
            star3.setVisibility(GONE);


            // With starSize 18, both stars become 17 wide, dropped 3 down, with a 5 gap after the
            // first.
            params1.width = starSize - 1;
            params1.rightMargin = starSize - 13;
            params1.topMargin = starSize - 15;

            params2.width = params1.width;
            params2.topMargin = params1.topMargin;

            star1.requestLayout();
            star2.requestLayout();
        } else {
            star1.setVisibility(VISIBLE);
            star2.setVisibility(VISIBLE);
            star3.setVisibility(VISIBLE);

            // With starSize 18, the outer stars are 15 wide and 6 lower, 5 apart from the
            // full-size 18 middle star at the top.
            params1.topMargin = starSize - 12;
            params1.rightMargin = starSize - 13;
            params1.width = starSize - 3;

            params2.width = starSize;
            params2.topMargin = 0;

            params3.topMargin = params1.topMargin;
            params3.leftMargin = params1.rightMargin;
            params3.width = params1.width;

            star1.requestLayout();
            star2.requestLayout();
            star3.requestLayout();
        }
    }

    /**
     * Only 1, 2 or 3 change anything; other values are ignored, and no method here switches a star
     * back to unlit.
     */
    public void setDoneStar(int star) {
        switch (star) {
            case 1:
                star1.setBackgroundResource(R.drawable.ic_focus_star_light);
                break;
            case 2:
                star2.setBackgroundResource(R.drawable.ic_focus_star_light);
                break;
            case 3:
                star3.setBackgroundResource(R.drawable.ic_focus_star_light);
                break;
        }
    }
}
