/*
 * Serializable, fully public holder for a bead value, its box edges and its arrow animation state.
 * The constructor sets only the value and edges, so the animation fields start at zero until
 * callers fill them in.
 */
package bribero.bst.com.bribero.view.classexample;

import java.io.Serializable;

/**
 * 由于的上下左右都有变化，需要根据动画效果，改变对应宽度数值
 */
public class ValueResourceModel implements Serializable {

    public ValueResourceModel(int sp_value, int sp_top, int sp_bottom, int sp_left, int sp_right) {
        value = sp_value;
        top = sp_top;
        bottom = sp_bottom;
        left = sp_left;
        right = sp_right;
    }

    public int value;

    public int top;
    public int bottom;
    public int left;
    public int right;
    public float animationArrowY;
    public int animationStartArrowY;
    public int animationEndArrowY;
    public double animationYSpeed;
    public int animationArrowX;
}
