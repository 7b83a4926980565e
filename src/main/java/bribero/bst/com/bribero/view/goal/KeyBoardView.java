/*
 * Wraps an inflated keypad layout without being a View itself. It listens to the ten digit buttons
 * plus delete and done, and forwards each press to one KeyBoadCallBackListener at a time.
 * showKeyBoard makes the keypad visible and replaces the target, and hideKeyBoard hides it and
 * drops the target, after which presses are ignored. setEnabled switches all twelve buttons
 * together.
 */
package bribero.bst.com.bribero.view.goal;

import android.view.View;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.view.CustomImageView;
import bribero.bst.com.bribero.view.KeyboardButton;
import bribero.bst.com.bribero.view.KeyboardZeroButton;

public class KeyBoardView implements View.OnClickListener {
    private View rootView;
    /**
     * Current receiver of key presses; it is null until showKeyBoard runs and again after
     * hideKeyBoard.
     */
    private KeyBoadCallBackListener keyBoadCallBackListener;
    /**
     * Mirrors the buttons' enabled state so repeated calls can be skipped; it starts true, so a
     * first setEnabled(true) changes nothing.
     */
    private boolean mEnabled = true;


    /**
     * The root must contain every button id used here, because findViewById returns null for a
     * missing one and the listener call on it then throws. The constructor also sets backgrounds
     * on the two CustomImageViews.
     */
    public KeyBoardView(View rootView) {
        this.rootView = rootView;
        rootView.findViewById(R.id.btn_zero).setOnClickListener(this);
        rootView.findViewById(R.id.btn_one).setOnClickListener(this);
        rootView.findViewById(R.id.btn_two).setOnClickListener(this);
        rootView.findViewById(R.id.btn_three).setOnClickListener(this);
        rootView.findViewById(R.id.btn_four).setOnClickListener(this);
        rootView.findViewById(R.id.btn_five).setOnClickListener(this);
        rootView.findViewById(R.id.btn_six).setOnClickListener(this);
        rootView.findViewById(R.id.btn_seven).setOnClickListener(this);
        rootView.findViewById(R.id.btn_eight).setOnClickListener(this);
        rootView.findViewById(R.id.btn_nine).setOnClickListener(this);
        rootView.findViewById(R.id.btn_delete).setOnClickListener(this);
        rootView.findViewById(R.id.btn_done).setOnClickListener(this);
        CustomImageView iv_background = (CustomImageView) rootView.findViewById(R.id.iv_background);
        iv_background.setCustomBackgroundResource(R.drawable.ic_keyboard_background, 0.8f);
        CustomImageView iv_background_done = (CustomImageView) rootView.findViewById(R.id.iv_background_done);
        iv_background_done.setCustomBackgroundResource(R.drawable.ic_keyboard_enter_background, 0.8f);
    }

    public void setEnabled(boolean enabled) {
        if (mEnabled != enabled) {
            mEnabled = enabled;
            rootView.findViewById(R.id.btn_zero).setEnabled(enabled);
            rootView.findViewById(R.id.btn_one).setEnabled(enabled);
            rootView.findViewById(R.id.btn_two).setEnabled(enabled);
            rootView.findViewById(R.id.btn_three).setEnabled(enabled);
            rootView.findViewById(R.id.btn_four).setEnabled(enabled);
            rootView.findViewById(R.id.btn_five).setEnabled(enabled);
            rootView.findViewById(R.id.btn_six).setEnabled(enabled);
            rootView.findViewById(R.id.btn_seven).setEnabled(enabled);
            rootView.findViewById(R.id.btn_eight).setEnabled(enabled);
            rootView.findViewById(R.id.btn_nine).setEnabled(enabled);
            rootView.findViewById(R.id.btn_delete).setEnabled(enabled);
            rootView.findViewById(R.id.btn_done).setEnabled(enabled);
        }


    }


    /**
     * Only one target is kept, so a later call replaces the earlier receiver and presses go to
     * whichever caller asked last.
     */
    public void showKeyBoard(KeyBoadCallBackListener keyBoadCallBackListener) {
        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }
        this.keyBoadCallBackListener = keyBoadCallBackListener;
    }


    public void hideKeyBoard() {
        rootView.setVisibility(View.GONE);
        keyBoadCallBackListener = null;
    }


    /**
     * Presses with no target are dropped. Delete and done are matched by id, and any other clicked
     * view is cast to KeyboardZeroButton or KeyboardButton and its getIntValue result is passed
     * on, so a view of another type there throws ClassCastException.
     */
    @Override
    public void onClick(View view) {
        if (keyBoadCallBackListener != null) {
            switch (view.getId()) {
                case R.id.btn_delete:
                    keyBoadCallBackListener.onKeyBoardDelete();
                    break;
                case R.id.btn_done:
                    keyBoadCallBackListener.onKeyBoardDone();
                    break;
                default:
                    if (view instanceof KeyboardZeroButton) {
                        keyBoadCallBackListener.onKeyBoardInput(((KeyboardZeroButton) view).getIntValue());

                    } else {
                        keyBoadCallBackListener.onKeyBoardInput(((KeyboardButton) view).getIntValue());
                    }
                    break;
            }
        }
    }

    /**
     * Implemented by ImageToNumberOperationAdapter's ViewHolder; input carries a single digit,
     * while delete and done carry no data.
     */
    public static interface KeyBoadCallBackListener {
        void onKeyBoardInput(int value);

        void onKeyBoardDelete();

        void onKeyBoardDone();
    }
}
