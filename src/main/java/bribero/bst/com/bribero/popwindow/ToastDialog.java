package bribero.bst.com.bribero.popwindow;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import bribero.bst.com.bribero.R;

/**
 * A dialog that shows a message like a toast and closes by itself after two seconds, or on a
 * touch outside it.
 */
public class ToastDialog extends Dialog {
    private static final long SHOW_TIME = 2000;

    public ToastDialog(Context context, int themeResId, String message) {
        super(context, themeResId);
        setContentView(R.layout.frame_toast_dialog);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        super.show();
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        }, SHOW_TIME);
    }
}
