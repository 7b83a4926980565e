/*
 * Runs the first page of lesson one, step one: an abacus touch view with no device attached, an
 * info image and three buttons. Next hides itself, swaps the info image for the second one and
 * turns on number display in the touch view. Got it opens step two and closes this page. Pressing
 * the reset area dims its icon while held, and on release resets the touch view when no Bluetooth
 * connection is open. onDestroy releases the image caches of every image view it set up.
 */
package bribero.bst.com.bribero.view.classexample.one;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import bribero.bst.com.bribero.BaseActivity;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.blueservice.BlueServiceManager;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.view.RecyclerImageView;
import bribero.bst.com.bribero.view.goal.SpTouchView;

/**
 *  珠算教材一第一节 第一步第一页
 */

public class ClassOneStepOneFirstActivity extends BaseActivity
        implements View.OnTouchListener, View.OnClickListener {
    
    private RecyclerImageView btn_gotit;
    
    protected RecyclerImageView btn_next;
    
    protected View iv_reset;
    
    protected RecyclerImageView iv_infoview;
    
    private RecyclerImageView iv_abacus_desc;
    
    protected View rl_reset;
    
    private RecyclerImageView iv_title;
    
    /**
     * Abacus the learner touches; setNoDevice(true) in onCreate marks it as used without a device.
     */
    private SpTouchView spTouchView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_classone_stepone);
        
        // The back icon, Next and Got it share this activity's onClick, which tells them apart by
        // view id.
        findViewById(R.id.iv_back).setOnClickListener(this);
        btn_gotit = (RecyclerImageView) findViewById(R.id.btn_gotit);
        GetResourceUtil.setImgBackground(btn_gotit, R.drawable.ic_class_gotit_en);
        rl_reset = findViewById(R.id.rl_reset);
        iv_abacus_desc = (RecyclerImageView) findViewById(R.id.iv_abacus_desc);
        iv_reset = findViewById(R.id.iv_reset);
        iv_title = (RecyclerImageView) findViewById(R.id.iv_title);
        iv_infoview = (RecyclerImageView) findViewById(R.id.iv_infoview);
        // Only the reset area uses onTouch; its icon iv_reset is the view that is dimmed.
        rl_reset.setOnTouchListener(this);
        spTouchView = (SpTouchView) findViewById(R.id.sp_touchview);
        spTouchView.setNoDevice(true);
        
        btn_next = (RecyclerImageView) findViewById(R.id.btn_next);
        GetResourceUtil.setImgBackground(btn_next, R.drawable.ic_class_next_en);
        btn_next.setOnClickListener(this);
        btn_gotit.setOnClickListener(this);
        GetResourceUtil.setImgBackground(iv_title, R.drawable.ic_classone_title_en);
        GetResourceUtil.setImgBackground(iv_abacus_desc, R.drawable.ic_abacus_desc_en);
        GetResourceUtil.setImgBackground(iv_infoview, R.drawable
                .ic_classone_stepone_first_info_en);
    }
    
    @Override
    protected void dispatchHttpResultMessage(Message msg) {
        
    }
    
    @Override
    protected void playMediaPlayer() {
        
    }
    
    @SuppressLint("NewApi")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // down
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && null != iv_reset) {
                    iv_reset.setAlpha(0.5f);
                }
                break;
            
            case MotionEvent.ACTION_UP:
                // up
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && null != iv_reset) {
                    iv_reset.setAlpha(1.0f);
                }
                // The reset runs only on release and only while the Bluetooth manager reports no
                // connection.
                if (!BlueServiceManager.getInstance().isConnected() && null != spTouchView) {
                    spTouchView.reset();
                }
                break;
            
            case MotionEvent.ACTION_CANCEL:
                // cancel
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && null != iv_reset) {
                    iv_reset.setAlpha(1.0f);
                }
                break;
            
            default:
                break;
        }
        // Returning true consumes the whole gesture; returning false on ACTION_DOWN would stop
        // ACTION_UP from reaching this listener.
        return true;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the image caches of the views found in onCreate, then frees the touch view's
        // number resources.
        btn_gotit.recyclerCaches();
        btn_next.recyclerCaches();
        iv_abacus_desc.recyclerCaches();
        iv_title.recyclerCaches();
        iv_infoview.recyclerCaches();
        spTouchView.recylerNumberResources();
        watch();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.btn_gotit:
                Intent intent = new Intent(this, ClassOneStepTwoFirstActivity.class);
                startActivity(intent);
                // finish() removes this page from the back stack, so Back from step two does not
                // return here.
                finish();
                break;
            case R.id.btn_next:
                // Next is hidden after its first click, so the info image is swapped once.
                btn_next.setVisibility(View.GONE);
                GetResourceUtil.setImgBackground(iv_infoview, R.drawable
                        .ic_classone_stepone_second_info_en);
                // From here on the touch view displays numbers.
                spTouchView.setDisplayNumber(true);
                break;
            default:
                break;
        }
    }
}
