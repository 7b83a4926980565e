/*
 * Draws a row of three stars for a game result: a large middle star flanked by two smaller stars
 * at 75% scale, rotated −90° on the left and +90° on the right. Each star is drawn lit or unlit
 * from currentLevel. The bitmaps and margin are loaded on the first size change, so onDraw works
 * only after layout. Each draw also resizes the view to fit the row.
 */
package bribero.bst.com.bribero.view.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import bribero.bst.com.bribero.R;

public class GameOverStarView extends View {
    private int mWidth;
    private int mHeight;
    private Bitmap starBlingBitmap = null;
    private Bitmap starNBlingBitmap = null;
    private Matrix lzMatrix = new Matrix();
    private Paint paint = null;
    private boolean isInit = false;
    private int currentLevel = 2;
    private final static int MAX_LEVEL = 3;
    private static final float SMALL_STAR_SCALE = 0.75f;
    private int margin = 0;

    public GameOverStarView(Context context) {
        super(context);
    }

    public GameOverStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameOverStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * postInvalidate makes the new level safe to set from any thread; it is drawn on the next
     * frame.
     */
    public void setCurrentLevel(int currentLevel) {
        this.currentLevel = currentLevel;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Vertical offset that centres a 75%-scale star in the row: mHeight × 0.125, so a height
        // of 100 gives 12.
        int smallStarY = (int) ((mHeight - mHeight * SMALL_STAR_SCALE) / 2);
        int leftRotate = -90, rightRotate = 90;

        lzMatrix.reset();
        lzMatrix.postScale(SMALL_STAR_SCALE, SMALL_STAR_SCALE);
        // The rotation pivot is the centre of the scaled star, taken from the unlit bitmap's size,
        // so the star turns in place before it is moved down.
        lzMatrix.postRotate(leftRotate, starNBlingBitmap.getWidth() * SMALL_STAR_SCALE / 2,
                starNBlingBitmap.getHeight() * SMALL_STAR_SCALE / 2);
        lzMatrix.postTranslate(0, smallStarY);
        // The left star is lit when currentLevel ≥ 1, the middle one when it is ≥ 2 and the right
        // one when it is ≥ 3, so level 2 shows the left and middle stars lit.
        canvas.drawBitmap(0 >= currentLevel ? starNBlingBitmap : starBlingBitmap, lzMatrix, null);

        canvas.drawBitmap(2 > currentLevel ? starNBlingBitmap : starBlingBitmap,
                margin + starBlingBitmap.getWidth() * SMALL_STAR_SCALE, 0, paint);

        lzMatrix.reset();
        lzMatrix.postScale(SMALL_STAR_SCALE, SMALL_STAR_SCALE);
        lzMatrix.postRotate(rightRotate, starNBlingBitmap.getWidth() * SMALL_STAR_SCALE / 2,
                starNBlingBitmap.getHeight() * SMALL_STAR_SCALE / 2);
        // The right star starts after the left star, the full-size middle star and two margins.
        lzMatrix.postTranslate(margin * 2 + starBlingBitmap.getWidth() * SMALL_STAR_SCALE + starBlingBitmap.getWidth(),
                smallStarY);
        canvas.drawBitmap(3 > currentLevel ? starNBlingBitmap : starBlingBitmap, lzMatrix, null);

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // The row width is two margins, two scaled stars and one full star. For example, a 100-px
        // star with a 10-px margin gives 20 + 150 + 100 = 270.
        int fixWidth =(int) (margin * 2 + starBlingBitmap.getWidth() * SMALL_STAR_SCALE * 2 + starBlingBitmap.getWidth());
        int fixHeight = starBlingBitmap.getHeight();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(fixWidth, fixHeight);
        } else {
            layoutParams.height = fixHeight;
            layoutParams.width = fixWidth;
        }
        // After the first draw, mHeight becomes the lit bitmap's height, so later draws centre the
        // small stars against the bitmap rather than the view's measured height.
        mHeight = starBlingBitmap.getHeight();
        setLayoutParams(layoutParams);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // Paint, bitmaps and margin are created only once, on the first size change; later size
        // changes update only mWidth and mHeight.
        if (!isInit) {
            paint = new Paint();
            paint.setAntiAlias(true);
            isInit = true;
            starBlingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_gameover_star_bling);
            starNBlingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_game_over_star_n_bling);
            margin = getResources().getDimensionPixelOffset(R.dimen.stanand_magin);
        }
    }
}
