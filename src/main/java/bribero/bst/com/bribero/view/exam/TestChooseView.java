/*
 * Draws the four operation icons of the test chooser over a scaled background and animates a hand
 * bobbing beside the current level's icon. Positions come from fixed fractions of the view size.
 * init computes them once, after the first onSizeChanged, and also decodes every bitmap. An
 * outside timer calls animationHand, which moves the hand down one pixel per call and wraps it,
 * while refreshCurrentLevel reads the stored level and snaps the hand back. A tap released on an
 * icon starts MainActivity at that level, but only for levels not above the stored one.
 */
package bribero.bst.com.bribero.view.exam;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.MyPreference;
import bribero.bst.com.bribero.view.choose.ChooseView;
import bribero.bst.com.bribero.view.goal.MainActivity;

public class TestChooseView extends View {
	//加法
	private static final float ADD_MARGIN_LEFT=0.391f;
	/**
	 * Measured up from the bottom: init computes addY = mHeight - mHeight*0.2757, so an 800 px
	 * tall view gives 579.44.
	 */
	private static final float ADD_MARGIN_BUTTOM=0.2757f;
	//减法
	private static final float DELETE_MARGIN_LEFT=0.125f;
	private static final float DELETE_MARGIN_BUTTOM=0.467f;
	//乘法
	private static final float TAKE_MARGIN_LEFT=0.32875f;
	/**
	 * Measured down from the top: takeY is mHeight*0.3125, which is 250 on an 800 px view.
	 */
	private static final float TAKE_MARGIN_TOP=0.3125f;
	
	//除法
	private static final float DIVIDE_MARGIN_LEFT=0.475f;
	private static final float DIVIDE_MARGIN_TOP=0.14375f;
	
	private Bitmap chooseBackground;
	private Bitmap ic_testchoose_hand;
	private Bitmap ic_testchoose_add_checked;
	private Bitmap ic_testchoose_add_default;
	private Bitmap ic_testchoose_delete_checked;
	private Bitmap ic_testchoose_delete_default;
	private Bitmap ic_testchoose_division_checked;
	private Bitmap ic_testchoose_division_default;
	private Bitmap ic_testchoose_multiplication_checked;
	private Bitmap ic_testchoose_multiplication_default;
	private Paint paint;
	private int mWidth;
	private int mHeight;
	/**
	 * Lets init run only on the first size change; later size changes keep the first positions and
	 * bitmaps.
	 */
	private boolean isInit=false;
	//加法，减法，乘法，除法的坐标
	float addX = mWidth*ADD_MARGIN_LEFT;
	/**
	 * All of these are 0 until init runs, because mWidth and mHeight are still 0 when the fields
	 * initialize.
	 */
	float addY=mHeight-mHeight*ADD_MARGIN_BUTTOM;
	float deleteX=mWidth*DELETE_MARGIN_LEFT;
	float deleteY=mHeight-mHeight*DELETE_MARGIN_BUTTOM;
	float takeX=mWidth*TAKE_MARGIN_LEFT;
	float takeY=mHeight*TAKE_MARGIN_TOP;
	float divideX=mWidth*DIVIDE_MARGIN_LEFT;
	float divideY=mHeight*DIVIDE_MARGIN_TOP;
	/**
	 * 当前关卡
	 * */
	private int currentLevel=0; 
	//动画手的坐标
	private float handX=-1;
	/**
	 * A negative value means not yet placed: onDraw skips the hand, and animationHand places it on
	 * its next call.
	 */
	private float handY=-1;
	
	public TestChooseView(Context context) {
		super(context);
	}

	public TestChooseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TestChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Recycles each decoded bitmap; onDraw and onTouchEvent both use them, so the view must not
	 * draw or take touches afterwards.
	 */
	public void destoryResources(){
		chooseBackground.recycle();
		ic_testchoose_hand.recycle();
		ic_testchoose_add_checked.recycle();
		ic_testchoose_add_default.recycle();
		ic_testchoose_delete_checked.recycle();
		ic_testchoose_delete_default.recycle();
		ic_testchoose_division_checked.recycle();
		ic_testchoose_division_default.recycle();
		ic_testchoose_multiplication_checked.recycle();
		ic_testchoose_multiplication_default.recycle();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Stored before init, which reads mWidth and mHeight.
		mWidth=w;
		mHeight=h;
		init();
	}
	
	/**
	 * Loads the level from MyPreference and resets the hand onto that level's icon; before the
	 * bitmaps are decoded, the reset is skipped and the next timer tick places the hand.
	 */
	public void refreshCurrentLevel(){
		currentLevel=MyPreference.getInstance().getLevel();
		animationHand(true);
	}

	private void init() {
		if(!isInit){
			addX = mWidth*ADD_MARGIN_LEFT;
			addY=mHeight-mHeight*ADD_MARGIN_BUTTOM;
			deleteX=mWidth*DELETE_MARGIN_LEFT;
			deleteY=mHeight-mHeight*DELETE_MARGIN_BUTTOM;
			takeX=mWidth*TAKE_MARGIN_LEFT;
			takeY=mHeight*TAKE_MARGIN_TOP;
			divideX=mWidth*DIVIDE_MARGIN_LEFT;
			divideY=mHeight*DIVIDE_MARGIN_TOP;
			isInit=true;
			paint = new Paint();
			paint.setAntiAlias(true);

			// Runs before the bitmaps below are decoded, so here it only loads currentLevel and
			// animationHand returns early.
			refreshCurrentLevel();
			
			// Only the background is scaled to the view; the icons keep their decoded size, which
			// the hit tests and the hand path use.
			chooseBackground = ChooseView.resizeImage(BitmapFactory.decodeResource(getResources(), R.drawable.ic_testchoose_background),mWidth,mHeight);
			ic_testchoose_hand=BitmapFactory.decodeResource(getResources(), R.drawable.ic_testchoose_hand);
			ic_testchoose_add_checked=BitmapFactory.decodeResource(getResources(), R.drawable.ic_testchoose_add_checked);
			ic_testchoose_add_default=BitmapFactory.decodeResource(getResources(), R.drawable.ic_testchoose_add_default);
			ic_testchoose_delete_checked=BitmapFactory.decodeResource(getResources(), R.drawable.ic_testchoose_delete_checked);
			ic_testchoose_delete_default=BitmapFactory.decodeResource(getResources(), R.drawable.ic_testchoose_delete_default);
			ic_testchoose_division_checked=BitmapFactory.decodeResource(getResources(), R.drawable.ic_testchoose_division_checked);
			ic_testchoose_division_default=BitmapFactory.decodeResource(getResources(), R.drawable.ic_testchoose_division_default);
			ic_testchoose_multiplication_checked=BitmapFactory.decodeResource(getResources(), R.drawable.ic_testchoose_multiplication_checked);
			ic_testchoose_multiplication_default=BitmapFactory.decodeResource(getResources(), R.drawable.ic_testchoose_multiplication_default);
		}
	}

	/**
	 * Draws back to front, so the hand, drawn last, sits on top of the icons; it depends on init
	 * having decoded every bitmap.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		//1、背景
		canvas.drawBitmap(chooseBackground, 0,0, paint);
		//2、加法
		canvas.drawBitmap(ic_testchoose_add_default, addX,addY, paint);
		//3、减法
		canvas.drawBitmap(ic_testchoose_delete_default, deleteX,deleteY, paint);
		//4、乘法
		canvas.drawBitmap(ic_testchoose_multiplication_default, takeX,takeY, paint);
		//5、除法
		canvas.drawBitmap(ic_testchoose_division_default, divideX,divideY, paint);
		//6、手指
		if(handX>=0){
			canvas.drawBitmap(ic_testchoose_hand, handX,handY, paint);
		}
	}
	
	
	
	/**
	 * Picks the anchor icon from currentLevel (levels outside 0 to 3 fall back to the add icon).
	 * It places the hand half an icon width plus 10 px to the right, then steps it down 1 px and
	 * wraps after one icon height. For a 120x100 icon at (300, 500): handX = 300 + 60 + 10 = 370,
	 * and handY runs 501 to 599, then resets to 500 on reaching 600. A cycle is 100 ticks, 5 s at
	 * 50 ms.
	 */
	public void animationHand(boolean needToReset){
		// This bitmap's width and height size the hand path for every level; null means init has
		// not decoded the bitmaps yet.
		if(ic_testchoose_delete_checked!=null){
			float handDefaultX=addX;
			float handDefaultY=addY;
			switch (currentLevel) {
			case 0:
				handDefaultX=addX;
				handDefaultY=addY;
				break;
			case 1:
				handDefaultX= deleteX;
				handDefaultY= deleteY;
				break;
			case 2:
				handDefaultX= takeX;
				handDefaultY= takeY;
				break;
			case 3:
				handDefaultX= divideX;
				handDefaultY= divideY;
				break;
			}
			
			if(handX<0||needToReset){
				// getWidth()/2 is integer division, so a 121 px icon adds 60.
				handX=handDefaultX+ic_testchoose_delete_checked.getWidth()/2+10;
			}
			
			if(handY<0||needToReset){
				handY=handDefaultY;
			}
			handY+=1;
			if(handY>=handDefaultY+ic_testchoose_delete_checked.getHeight()){
				handY=handDefaultY;
			}
			// postInvalidate is used because the activity's Timer calls this method off the UI
			// thread.
			this.postInvalidate();
		}
	}


	/**
	 * Returns true for every event so the view keeps getting the gesture after ACTION_DOWN; only
	 * ACTION_UP acts.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_UP:
				float x = event.getX();
				float y = event.getY();
				int goToLevel=-1;
				// All four hit boxes use the add-checked bitmap's size. The checks run in order
				// and a later match overwrites an earlier one, so overlapping boxes resolve to the
				// higher level.
				if(x >= addX&&x <= addX + ic_testchoose_add_checked.getWidth()&&y >= addY&&y <= addY + ic_testchoose_add_checked.getHeight()){
					// A level opens only if it is at or below the stored level; with currentLevel
					// 1, add and subtract open, while multiply and divide do nothing.
					if(currentLevel>=0){
						goToLevel= 0;
					}
				}
				if(x >= deleteX&&x <= deleteX + ic_testchoose_add_checked.getWidth()&&y >= deleteY&&y <= deleteY + ic_testchoose_add_checked.getHeight()){
					if(currentLevel>=1){
						goToLevel= 1;
					}
				}
				if(x >= takeX&&x <= takeX + ic_testchoose_add_checked.getWidth()&&y >= takeY&&y <= takeY + ic_testchoose_add_checked.getHeight()){
					if(currentLevel>=2){
						goToLevel= 2;
					}
				}
				if(x >= divideX&&x <= divideX + ic_testchoose_add_checked.getWidth()&&y >= divideY&&y <= divideY + ic_testchoose_add_checked.getHeight()){
					if(currentLevel>=3){
						goToLevel= 3;
					}
				}
				// The chosen level is the round MainActivity plays; it stores the next level when
				// passed.
				if(goToLevel>=0){
					// The level goes under the key "level"; a release outside every unlocked icon
					// leaves goToLevel at -1, and nothing starts.
					Intent intent=new Intent(getContext(), MainActivity.class);
					intent.putExtra("level", goToLevel);
					getContext().startActivity(intent);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				break;
		}
		return true	;
	}

}
