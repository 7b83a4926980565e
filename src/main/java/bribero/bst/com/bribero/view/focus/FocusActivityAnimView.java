/*
 * Inflates a fixed layout into itself and, once constructed, starts one animation resource on each
 * of six child views found by id. All three constructors funnel into init, so views made from XML
 * or from code behave alike.
 */
package bribero.bst.com.bribero.view.focus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.R;

public class FocusActivityAnimView extends RelativeLayout {


    private View iv_left_top;
    private View iv_left_bottom;
    private View iv_left_bottom_balloon;
    private View iv_right_bottom_balloon;
    private View iv_right_top;
    private View iv_right_bottom;

    public FocusActivityAnimView(Context context) {
        super(context);
        init();
    }

    public FocusActivityAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FocusActivityAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs once per instance from every constructor. The left-side views get the left animations
     * and the right-side views the right ones, with the two balloon views on the slow variants.
     * The layout must contain all six ids, or startAnimation is called on null and throws.
     */
    private void init() {
        inflate(getContext(), R.layout.frame_focus_activity_anim_view, this);
        iv_left_top = (View) findViewById(R.id.iv_left_top);
        iv_left_bottom = (View) findViewById(R.id.iv_left_bottom);
        iv_left_bottom_balloon = (View) findViewById(R.id.iv_left_bottom_balloon);
        iv_right_bottom_balloon = (View) findViewById(R.id.iv_right_bottom_balloon);
        iv_right_top = (View) findViewById(R.id.iv_right_top);
        iv_right_bottom = (View) findViewById(R.id.iv_right_bottom);
        doAnimation(null, iv_left_top, R.anim.float_left);
        doAnimation(null,iv_left_bottom, R.anim.float_left);
        doAnimation(null,iv_left_bottom_balloon, R.anim.float_left_slow);
        doAnimation(null, iv_right_top, R.anim.float_right);
        doAnimation(null, iv_right_bottom_balloon, R.anim.float_right_slow);
        doAnimation(null, iv_right_bottom, R.anim.float_right);
    }


    /**
     * Loads the animation through the application-wide context in AbacusMathGameApplication rather
     * than this view's context. A null listener means no callbacks. Each call builds a fresh
     * Animation, so the views never share one instance.
     */
    private void doAnimation(Animation.AnimationListener animationListener, View view, int anim_id){
        Animation animation = AnimationUtils.loadAnimation(AbacusMathGameApplication.context, anim_id);
        animation.setAnimationListener(animationListener);
        view.startAnimation(animation);
    }

}
