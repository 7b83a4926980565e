/*
 * Draws the words to find in two rows of equal-width cells, optionally with a picture above each
 * label, and dims each word once it is found. setResource sizes the cells, builds the text paint,
 * clears every found flag and makes scaled copies of the pictures. setWordSelected then sets a
 * flag, and drawTargetWords picks each label's colour from the flags.
 */
package bribero.bst.com.bribero.view.focus.findtheword.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.util.GetResourceUtil;

public class TargetWordView extends View {
    private Paint rectPain, letterTargetPaint;
    private List<String> targetWords;
    /**
     * Scaled copies owned by this view, in the same order as targetWords.
     */
    private List<Bitmap> targetImagesList;
    private boolean isImageWord;
    private int rectTargetWordWidth, rectTargetWordHeight;
    /**
     * Both colours are white; the found colour has alpha 0x50, so found words look faded.
     */
    private String targetAteColor = "#50FFFFFF", defaultTargetColor = "#FFFFFF";
    /**
     * Keyed by word text, so identical words share one found flag.
     */
    private Map<String, Boolean> ateWords;

    public TargetWordView(Context context) {
        super(context);
    }

    public TargetWordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TargetWordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTargetWords(canvas);
        Log.d("TAG", "onDraw");
    }

    private void drawTargetWords(Canvas canvas){
        Log.d("TAG", "drawTargetWords");
        int row = 0, column =0;
        int boundHeight = 0;
        for (int i=0; i<targetWords.size(); i++) {
            String targetWord = targetWords.get(i);
            Rect textWordRect = new Rect();
            letterTargetPaint.getTextBounds(targetWord, 0, targetWord.length(), textWordRect);
            String colorText = ateWords.get(targetWord) ? targetAteColor : defaultTargetColor;
            letterTargetPaint.setColor(Color.parseColor(colorText));
            // Cells fill row by row; e.g. 6 words in width 600 give three cells 200 wide, with
            // words 0 to 2 in row 0 and words 3 to 5 in row 1.
            int left = column * rectTargetWordWidth;
            int top = row * rectTargetWordHeight;
            // The first word's text height is kept as an extra offset, so labels in row 0 sit
            // lower within their cells than labels in row 1.
            if (boundHeight == 0){
                boundHeight = textWordRect.height();
            }
            int y = top + rectTargetWordHeight / 2;
            if (row == 0){
                y = top + boundHeight + rectTargetWordHeight / 2;
            }
            // With a picture, the image is centred in the cell and the label baseline moves down
            // to 81% of the cell height, below the image.
            if (isImageWord && targetImagesList.get(i) != null) {
                canvas.drawBitmap(targetImagesList.get(i), left + rectTargetWordWidth / 2 - targetImagesList.get(i).getWidth() / 2, top + rectTargetWordHeight / 2 - targetImagesList.get(i).getHeight() / 2, rectPain);
                y = top + rectTargetWordHeight * 81 / 100;
            }
            canvas.drawText(targetWord, left + rectTargetWordWidth / 2 - textWordRect.width() / 2, y, letterTargetPaint);
            column ++;
            if (column == targetWords.size() / 2){
                column = 0;
                row ++;
            }
        }
    }

    public void setResource(List<String> targetWords, int width, int height, boolean isImageWord, List<Bitmap> targetImagesList){
        this.isImageWord = isImageWord;
        this.targetWords = targetWords;
        this.targetImagesList = new ArrayList<>();
        // Each row holds half the words; the width is split into that many columns and the height
        // into two rows.
        rectTargetWordWidth = width/(targetWords.size() /2);
        rectTargetWordHeight = height /2;
        rectPain = new Paint();
        int targetTextSize = rectTargetWordWidth * 17 / 100;
        letterTargetPaint = new Paint();
        letterTargetPaint.setAntiAlias(true);
        // Label size is 17% of the cell width, 6 less when pictures are shown, passed through the
        // app's font scaling.
        letterTargetPaint.setTextSize(GetResourceUtil.getScaleFontSize(getContext(), isImageWord ? targetTextSize - 6 : targetTextSize));
        letterTargetPaint.setColor(Color.parseColor(defaultTargetColor));
        letterTargetPaint.setTypeface(AbacusMathGameApplication.fontRbb);

        ateWords = new HashMap<>();
        for (String targetWord : targetWords) {
            ateWords.put(targetWord, false);
        }

        // Pictures are scaled to 85% of the cell width and keep their aspect ratio; e.g. a 100x80
        // image in a 200-pixel cell becomes 170x136.
        int bitmapWidth = rectTargetWordWidth * 85 /100;
        // When pictures are shown, drawing looks them up by word index, so the list needs one
        // picture per word in word order.
        for (Bitmap bitmap : targetImagesList){
            this.targetImagesList.add(Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmap.getHeight() * bitmapWidth / bitmap.getWidth(), true));
        }
        postInvalidate();
    }

    /**
     * Marks the word at index as found: it is drawn in the translucent found colour from now on.
     */
    public void setWordSelected(int index){
        ateWords.put(targetWords.get(index), true);
        postInvalidate();
    }

    /**
     * Frees only the scaled copies made in setResource; call it only after the last draw that
     * shows pictures.
     */
    public void recycleCaches(){
        for (Bitmap bitmap : targetImagesList){
            if (bitmap != null && !bitmap.isRecycled()){
                bitmap.recycle();
            }
        }
        targetImagesList.clear();
        targetImagesList = null;
    }
}
