/*
 * Full-screen activity that plays a bundled video asset on a SurfaceView. goingTo puts the asset
 * name in the "filename" extra; onCreate reads it, sets up the window and registers for surface
 * callbacks. surfaceCreated then drives startPlay, which opens "videos/<name>" from the assets and
 * plays it from currentSeekTo. onPause saves the position and pauses, so a later surface
 * recreation resumes from there, and onDestroy releases the player.
 */
package bribero.bst.com.bribero.popwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.IOException;

import bribero.bst.com.bribero.R;

public class PlayVideoPopUpWindow extends Activity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, View.OnClickListener {

    private String fileName;
    private MediaPlayer player = null;
    private SurfaceView surface = null;
    private SurfaceHolder surfaceHolder = null;
    private boolean surfaceCreated = false;
    private boolean isFinish = false;

    protected int currentSeekTo = 0;

    /**
     * Returns the extras bundle, or null when there is no intent. fileName stays null when the
     * intent carries no extras.
     */
    protected Bundle parseArgements() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            fileName = bundle.getString("filename");
        }
        return bundle;

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    /**
     * Called when the activity is first created.
     */

    protected void onCreate(Bundle savedInstanceState) {
        parseArgements();

        // The fullscreen flag and the no-title feature are set before setContentView, because
        // window features must be requested before content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_video);

        View iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        surface = (SurfaceView) super.findViewById(R.id.surface);
        surface.setOnClickListener(this);
        surfaceHolder = surface.getHolder();
        // Playback does not start here; it waits for surfaceCreated, because the player needs a
        // live holder to draw into.
        surfaceHolder.addCallback(this);
    }


    /**
     * Runs on every surface creation, including when the activity comes back to the foreground.
     * The holder is stored first so that startPlay attaches the player to the current surface.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        this.surfaceHolder = holder;
        if (!surfaceCreated) {
            surfaceCreated = true;
            startPlay();
        } else if (surfaceCreated) {
            if (!isFinish) {
                startPlay();
            }


        }
    }

    protected void startPlay() {
        // Returns early on any call made before a surface exists.
        if (!surfaceCreated) {
            return;
        }

        // The player is reused across surface recreations and is only built anew after stopPlay
        // has set it to null.
        if (player == null) {
            player = new MediaPlayer();
            player.setDisplay(surfaceHolder);

        }

        if (player != null) {
            player.setVolume(1, 1);
        }

        if (!isFinish) {
            try {

                // the player may already hold a source when the surface is recreated
                player.reset();
                player.setDisplay(surfaceHolder);
                // Example: a fileName of "4. Practice.mp4" opens the asset "videos/4.
                // Practice.mp4". A missing asset raises an IOException, which is caught below, and
                // nothing plays.
                AssetFileDescriptor afd = getAssets().openFd("videos/" + fileName);
                try {
                    player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                            afd.getLength());
                } finally {
                    // The descriptor can be closed once setDataSource has returned, because the
                    // player keeps its own reference to the data.
                    afd.close();
                }
                player.setOnCompletionListener(this);
                // prepare is synchronous, so seekTo and start act on a ready player. currentSeekTo
                // is 0 on the first play and holds the saved position after a pause.
                player.prepare();
                player.seekTo(currentSeekTo);
                player.setLooping(false);
                player.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public void surfaceChanged(SurfaceHolder holder, int i, int j, int k) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {

    }


    @Override
    protected void onPause() {
        super.onPause();
        if (player != null && player.isPlaying()) {
            // Example: pausing twelve seconds in stores 12000 ms, which startPlay later passes to
            // seekTo.
            currentSeekTo = player.getCurrentPosition();
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlay();
    }

    protected void stopPlay() {
        if (player != null) {
            if (player.isPlaying()) {
                // After release, the field is set to null so the released player is never touched
                // again and startPlay would build a fresh one.
                currentSeekTo = player.getCurrentPosition();
                player.pause();
            }
            player.stop();
            player.release();
            player = null;
        }
    }


    @Override
    public void onClick(View v) {
        // Only the back button closes the activity; taps on the surface reach this method but are
        // ignored.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * filePath is an asset file name relative to the "videos" folder, not a full path.
     */
    public static void goingTo(Context context, String filePath) {
        Intent intent = new Intent(context, PlayVideoPopUpWindow.class);
        intent.putExtra("filename", filePath);
        context.startActivity(intent);
    }

}
