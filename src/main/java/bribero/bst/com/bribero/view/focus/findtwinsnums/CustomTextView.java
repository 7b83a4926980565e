/*
 * Draws one number cell of the twin-numbers grid: a LinearLayout wrapping a single centred
 * TextView of a fixed box size, with its text colour parsed from a hex string. Besides the label,
 * it carries the cell's grid position and its pairing state: a chosen flag, a paired flag and a
 * reference to the partner cell. The activity reads and writes this state as the user links
 * neighbouring cells.
 */
package bribero.bst.com.bribero.view.focus.findtwinsnums;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomTextView extends LinearLayout{

    private String txt;
    private String txtColor;
    /**
     * Column index within its row; the activity only lets a cell pair with one in the same row
     * whose column differs by exactly one.
     */
    private int colunm;
    private int row;

    private boolean isChosen = false;
    private boolean isPaired = false;

    private TextView numText;

    private Context ctContext;
    private int txtSize = 26;
    /**
     * Partner cell while paired; both cells point at each other and are cleared together when the
     * pair is broken.
     */
    private CustomTextView pairWith;
    /**
     * Box width and height in pixels, applied to the inner TextView, so every cell in a grid gets
     * the same footprint.
     */
    private int txtWBoxSize;
    private int txtHBoxSize;


    public CustomTextView(Context context, String txt, String txtColor, int txtwBoxSize, int txthBoxSize, int col, int row) {
        super(context);
        ctContext = context;
        this.txt = txt;
        this.txtColor = txtColor;
        this.txtWBoxSize = txtwBoxSize;
        this.txtHBoxSize = txthBoxSize;
        this.colunm = col;
        this.row = row;
        LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(llparams);
        init();
    }

    /**
     * Builds the inner TextView from the constructor values; txtColor must be a string that
     * Color.parseColor accepts, such as "#ea9f98", or it throws IllegalArgumentException.
     */
    protected void init() {
        LayoutParams params = new LayoutParams(txtWBoxSize, txtHBoxSize);
        numText = new TextView(ctContext);
        numText.setLayoutParams(params);
        numText.setGravity(Gravity.CENTER);
        numText.setText(getTxt());
        numText.setTextColor(Color.parseColor(getTxtColor()));
        numText.setTextSize(txtSize);
        addView(numText);
    }

    public TextView getNumText() {
        return numText;
    }

    public void setNumText(TextView numText) {
        this.numText = numText;
    }

    public String getTxt() {
        return txt;
    }

    /**
     * Only the field changes; the shown TextView keeps the text set in init.
     */
    public void setTxt(String txt) {
        this.txt = txt;
    }

    public boolean isChosen() {
        return isChosen;
    }

    public void setChosen(boolean Chosen) {
        isChosen = Chosen;
    }

    public String getTxtColor() {
        return txtColor;
    }

    /**
     * Repaints the TextView first, so an unparseable colour throws before the stored value
     * changes.
     */
    public void setTxtColor(String txtColor) {
        numText.setTextColor(Color.parseColor(txtColor));
        this.txtColor = txtColor;
    }

    public boolean isPaired() {
        return isPaired;
    }

    public void setPaired(boolean paired) {
        isPaired = paired;
    }

    public int getColunm() {
        return colunm;
    }

    public void setColunm(int colunm) {
        this.colunm = colunm;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public CustomTextView getPairWith() {
        return pairWith;
    }

    public void setPairWith(CustomTextView pairWith) {
        this.pairWith = pairWith;
    }
}
