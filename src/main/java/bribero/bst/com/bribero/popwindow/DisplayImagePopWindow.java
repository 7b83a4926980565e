/*
 * Full-screen popup that reads a named image from the app's internal files, shows it in a
 * ViewTouchImage, and closes on a tap on the root view. The file is decoded once, in the
 * constructor. onDismiss recycles the bitmap, so an instance should not be shown again after it
 * closes.
 */
package bribero.bst.com.bribero.popwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.view.ViewTouchImage;
import bribero.bst.com.bribero.util.StreamUtil;

public class DisplayImagePopWindow extends PopupWindow implements
        View.OnClickListener, PopupWindow.OnDismissListener {
    private View rootView;
    protected Context context;

    private ViewTouchImage iv_touchimg;
    private String imageName;
    private Bitmap mBitmap;


    public DisplayImagePopWindow(Context context, String imageName) {
        this.imageName = imageName;
        this.context = context;
        rootView = View.inflate(context,
                R.layout.frame_display_image,
                null);
        iv_touchimg = (ViewTouchImage) rootView.findViewById(R.id.iv_touchimg);
        setWidgetView();
        setView();
    }


    private void setWidgetView() {
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.argb(100, 0, 0, 0));
        setBackgroundDrawable(dw);
        update();

        rootView.setOnClickListener(this);

    }

    private void setView() {
        FileInputStream in = null;
        try {
            in = context.openFileInput(imageName);
            // decodeStream returns null for data it cannot decode, which onDismiss allows for.
            mBitmap = BitmapFactory.decodeStream(in);
            iv_touchimg.setImageBitmap(mBitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream on every path; in is still null when opening failed.
            StreamUtil.closeQuietly(in);
        }
        rootView.setOnClickListener(this);


    }

    public void showPopupWindow(View parent) {
        this.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }


    @Override
    public void onClick(View v) {
        this.dismiss();
    }

    @Override
    public void onDismiss() {
        // Recycling frees the pixel memory right away; clearing the field then drops the
        // reference.
        if(mBitmap != null && !mBitmap.isRecycled()){
            mBitmap.recycle();
        }
        mBitmap = null;
    }
}
