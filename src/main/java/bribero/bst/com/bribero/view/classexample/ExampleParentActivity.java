/*
 * Abstract activity that walks a learner through one abacus example, operand by operand, on an
 * on-screen abacus. onCreate binds the views and lets the subclass fill
 * operationModel.subjectModelList through addResource. After the first layout it either shows the
 * class title popup (skip mode) or draws bead highlights for the first unchecked operand with
 * refreshAnimationViews. Each abacus reading arrives in onSpTouchOperation: a reading equal to the
 * operand's expected result goes to onRight, which shows a check mark and then the first-step
 * popup, a progress animation or the finish animation. Any other reading moves the hint to the
 * next step. The step list, currentValue and actionValue are shared by these callbacks.
 */
package bribero.bst.com.bribero.view.classexample;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.BaseActivity;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.blueservice.BlueServiceManager;
import bribero.bst.com.bribero.model.SubjectModel;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.view.GoalNumberView;
import bribero.bst.com.bribero.view.RecyclerImageView;
import bribero.bst.com.bribero.view.goal.OperationModel;
import bribero.bst.com.bribero.view.goal.SpTouchView;
import bribero.bst.com.bribero.view.goal.fragments.PracticeFragment;
import bribero.bst.com.bribero.view.goal.popwindow.MentalMathPopWindow;

/**
 * 课一动画显示类
 */
public abstract class ExampleParentActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
		MentalMathPopWindow.Listener, SpTouchView.CallbackListener, ClassOneExampleAnimationView.CallBackListener, ClassTitlePopWindow.CallBackListener {
	/**
	 * Intent extra key read by parseArgements; when true, the first layout pass opens the title
	 * popup instead of starting the animation.
	 */
	public static final String SKIP_MODE = "skip_mode";
	private boolean isSkipMode = false;

	protected ClassOneExampleAnimationView animationView;
	protected RecyclerImageView iv_correct;
	protected SpTouchView spTouchView;

	public View rl_root;
	protected View rl_reset;
	protected View iv_reset;

	public View rlInput;

	public GoalNumberView iv_first_number;
	public ImageView iv_second_compile;
	public GoalNumberView iv_second_number;

	public GoalNumberView iv_scope_number;
	public RelativeLayout rl_second;
	public ImageView iv_third_compile;
	public GoalNumberView iv_scope_third_number;
	public RelativeLayout rl_third;
	public ImageView iv_four_compile;
	public GoalNumberView iv_scope_four_number;
	public RelativeLayout rlFour;
	public ImageView iv_five_compile;
	public GoalNumberView iv_scope_five_number;
	public RelativeLayout rlFive;
	public ImageView iv_six_compile;
	public GoalNumberView iv_scope_six_number;
	public RelativeLayout rl_six;
	public ImageView iv_seven_compile;
	public GoalNumberView iv_scope_seven_number;
	public RelativeLayout rl_seven;

	public ImageView iv_text_button;

	public OperationModel operationModel;

	/**
	 * Steps of the operand currently being practised. Null means refreshAnimationViews rebuilds it
	 * from that operand's value. onSpTouchOperation clears it when an operand is answered right,
	 * so the next operand gets a fresh list.
	 */
	protected List<ExampleStepModel> exampleStepModelList;

	/**
	 * Running abacus total, first set by refreshAnimationViews and then overwritten with each
	 * reading in onSpTouchOperation, so the difference between readings can be measured.
	 */
	protected int currentValue;
	/**
	 * Sum of the reading differences since the last refreshAnimationViews, which resets it to 0.
	 */
	protected int actionValue = 0;

	/**
	 * Checked by the delayed runnables in onRight and displayGotoClassDialog so they do nothing
	 * once the activity is destroyed.
	 */
	protected boolean isDestoryed = false;

	public View rl_container;
	private View rl_rootview;

	/**
	 * Pixel sizes are read once, through the application context, when the activity object is
	 * built. The two paddings widen highlight rectangles in updateAnimation, toProgress and
	 * toFinish.
	 */
	private int topBottomPadding = GetResourceUtil.getDimenPx(AbacusMathGameApplication.context, R.dimen.class_abacus_role_animation_view_top_bottom_padding);
	private int leftRightPadding = GetResourceUtil.getDimenPx(AbacusMathGameApplication.context, R.dimen.class_abacus_role_animation_view_left_right_padding);
	/**
	 * Moves the x anchor returned by getStepXY to the left of the operand view's centre.
	 */
	private int stepXOffset = GetResourceUtil.getDimenPx(AbacusMathGameApplication.context, R.dimen.class_example_step_x_offset);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Set before resources are released so timer callbacks still pending from displayCorrect
		// return early.
		isDestoryed = true;
		iv_correct.recyclerCaches();
		animationView.recyclerResources();
		watch();
	}

	/**
	 * Must run before the layout listener in onCreate reads isSkipMode. A missing intent or extra
	 * leaves skip mode off.
	 */
	protected void parseArgements() {
		Intent intent = getIntent();
		if (intent != null) {
			isSkipMode = intent.getBooleanExtra(SKIP_MODE, false);
		}
	}

	/**
	 * Called once, after the first layout. Subclasses may override it to change how the example
	 * begins.
	 */
	protected void start() {
		refreshAnimationViews(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Placed before setContentView so isSkipMode is known before any layout callback can fire.
		parseArgements();
		setContentView(R.layout.activity_classone_stepthree);

		findViewById(R.id.iv_back).setOnClickListener(this);

		rl_rootview = findViewById(R.id.rl_rootview);
		iv_correct = (RecyclerImageView) findViewById(R.id.iv_correct);
		GetResourceUtil.setImgBackground(iv_correct, R.drawable.ic_correct_en);
		animationView = (ClassOneExampleAnimationView) findViewById(R.id.animationView);
		spTouchView = (SpTouchView) findViewById(R.id.sp_touchview);
		rl_reset = findViewById(R.id.rl_reset);
		iv_reset = findViewById(R.id.iv_reset);
		rl_reset.setOnTouchListener(this);

		// Starting waits for layout because getStepXY and the spTouchView point lookups need
		// measured views and screen positions. The listener removes itself on API 16 and above, so
		// there it runs once.
		ViewTreeObserver viewTreeObserver = rl_reset.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (Build.VERSION.SDK_INT >= 16) {
					rl_reset.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				if (isSkipMode) {
					displayGotoClassDialog();
				} else {
					start();
				}
			}
		});

		iv_first_number = (GoalNumberView) findViewById(R.id.iv_first_number);
		iv_second_compile = (ImageView) findViewById(R.id.iv_second_compile);
		iv_second_number = (GoalNumberView) findViewById(R.id.iv_second_number);
		rlInput = findViewById(R.id.rl_input);

		iv_scope_number = (GoalNumberView) findViewById(R.id.iv_scope_number);
		iv_third_compile = (ImageView) findViewById(R.id.iv_third_compile);
		iv_scope_third_number = (GoalNumberView) findViewById(R.id.iv_third_number);
		iv_four_compile = (ImageView) findViewById(R.id.iv_four_compile);
		iv_scope_four_number = (GoalNumberView) findViewById(R.id.iv_four_number);
		iv_five_compile = (ImageView) findViewById(R.id.iv_five_compile);
		iv_six_compile = (ImageView) findViewById(R.id.iv_six_compile);
		iv_seven_compile = (ImageView) findViewById(R.id.iv_seven_compile);
		iv_scope_five_number = (GoalNumberView) findViewById(R.id.iv_five_number);
		iv_scope_six_number = (GoalNumberView) findViewById(R.id.iv_six_number);
		iv_scope_seven_number = (GoalNumberView) findViewById(R.id.iv_seven_number);
		rl_second = (RelativeLayout) findViewById(R.id.rl_second);
		rl_third = (RelativeLayout) findViewById(R.id.rl_third);
		rlFour = (RelativeLayout) findViewById(R.id.rl_four);
		rlFive = (RelativeLayout) findViewById(R.id.rl_five);
		rl_six = (RelativeLayout) findViewById(R.id.rl_six);
		rl_seven = (RelativeLayout) findViewById(R.id.rl_seven);
		iv_text_button = (ImageView) findViewById(R.id.iv_text_button);

		// operationModel is built before refreshViews. addResource must add at least two models,
		// because refreshViews reads indexes 0 and 1 without checking.
		rl_container = (View) findViewById(R.id.rl_container);
		operationModel = new OperationModel();
		operationModel.subjectModelList = new ArrayList<>();
		addResource(operationModel.subjectModelList);
		spTouchView.setCallbackListener(this);
		spTouchView.setNoDevice(true);
		animationView.setCallBackListener(this);
		refreshViews();
	}

	/**
	 * Sums the checked operands, with DELETE values negated, until it reaches the first unchecked
	 * one. That operand is split into steps, and the first unchecked step is sent to animationView
	 * at the position of that operand's view. Example: [3 ADD checked, 2 DELETE unchecked] gives
	 * currentValue 3, index 1 and stepValue -2, anchored on iv_second_number. If every operand is
	 * checked, nothing is drawn.
	 */
	protected void refreshAnimationViews(boolean isAnimation) {
		actionValue = 0;
		if (isAnimation) {
			iv_correct.setVisibility(View.GONE);
			animationView.setVisibility(View.VISIBLE);
		}
		int index = 0;
		// This local shadows the field and is copied into it only at the unchecked operand.
		int currentValue = 0;
		for (SubjectModel model : operationModel.subjectModelList) {
			int stepValue = model.value;
			if(model.subjectType == SubjectModel.SubjectType.DELETE) {
				stepValue = -stepValue;
			}
			if (model.isChecked) {
				index++;
				currentValue = (currentValue += stepValue);
			} else {
				// The list is built only once per operand, so step isChecked flags survive the
				// repeated calls made from onSpTouchOperation.
				if (exampleStepModelList == null) {
					int step = (int) spTouchView.getValue();
					exampleStepModelList = ClassUtils.getExampleStepList(stepValue, step);
				}

				List<ValueResourceModel> valueResourceModelList = new ArrayList<ValueResourceModel>();

				// Steps already done only add to the running total. The first unchecked step gets
				// one highlight for each of its values, and the loop then stops.
				for (ExampleStepModel exampleStepModel : exampleStepModelList) {
					if (exampleStepModel.isChecked) {
						for (int step : exampleStepModel.stepValues) {
							currentValue = (currentValue += step);
						}
					} else {
						int topValue = 0;
						for (int step : exampleStepModel.stepValues) {
							valueResourceModelList.add(updateAnimation(step, currentValue, topValue));
							// Each value after the first is passed the value before it as
							// topCurrentValue, which updateAnimation adds to its base reading.
							topValue = step;
						}
						break;
					}
				}
				this.currentValue = currentValue;
				int[] xys = getStepXY(index);
				// index counts the checked operands and so selects the operand being practised.
				// The animation view is given the 1-based position.
				animationView.setCurrentValue(stepValue, stepValue, index + 1, xys[0], xys[1], valueResourceModelList, isAnimation);
				break;
			}
		}
	}

	/**
	 * Builds the rectangle around the beads that one step value moves. The size of the step picks
	 * the place value: under 10 uses rod 6, under 100 rod 5 and under 1000 rod 4. That rod's
	 * reading replaces currentValue, and offsetValue is 1, 10 or 100. From 1000 up, offsetValue
	 * stays 0 and the given currentValue is kept. Example: step 3 with a rod reading of 1 (not a
	 * top number) spans from point 2 to point 4.
	 */
	protected ValueResourceModel updateAnimation(int stepValue, int currentValue, int topCurrentValue) {
		int offsetValue = 0;
		if (Math.abs(stepValue) < 10) {
			offsetValue = 1;
			currentValue = (int) spTouchView.getValue(6);
		} else if (Math.abs(stepValue) < 100) {
			offsetValue = 10;
			currentValue = (int) spTouchView.getValue(5);
		} else if (Math.abs(stepValue) < 1000) {
			offsetValue = 100;
			currentValue = (int) spTouchView.getValue(4);
		}
		if (topCurrentValue != 0) {
			currentValue = (currentValue += topCurrentValue);
		}
		int top = 0, left, right, bottom;
		// When a subtraction does not meet ClassUtils.isTopNumber, the top comes from the point of
		// the result. A result that meets isTopNumber uses point 1 instead, and a result of 0 uses
		// the current value's point, both lifted by one bitmap height. The bottom comes from the
		// point one place value below the current value.
		if (stepValue < 0) {
			int[] buttomXY;
			if (ClassUtils.isTopNumber(stepValue)) {
				int[] topXYs = spTouchView.getPointDefaultXY(Math.abs(stepValue));
				top = topXYs[1] + spTouchView.getCheckedBitmapHeight();
				buttomXY = new int[] { topXYs[0], spTouchView.getCheckedBitmapHeight() + top };
			} else {
				if (ClassUtils.isTopNumber(currentValue + stepValue)) {
					top = spTouchView.getPointDefaultXY(1)[1] - spTouchView.getCheckedBitmapHeight();
				} else {
					if (currentValue + stepValue == 0) {
						top = spTouchView.getPointDefaultXY(currentValue)[1] - spTouchView.getCheckedBitmapHeight();
					} else {
						top = spTouchView.getPointDefaultXY(currentValue + stepValue)[1];
					}
				}
				if (currentValue - offsetValue == 0) {
					buttomXY = spTouchView.getPointDefaultXY(currentValue);
				} else {
					buttomXY = spTouchView.getPointDefaultXY(currentValue - offsetValue);
					buttomXY[1] = buttomXY[1] + spTouchView.getCheckedBitmapHeight();
				}

				// If the bottom ended up above the top, the bottom point is taken five place
				// values below the current value instead.
				if (buttomXY[1] < top) {
					buttomXY = spTouchView.getPointDefaultXY(currentValue - (offsetValue * 5));
				}
			}
			bottom = buttomXY[1];
			left = buttomXY[0];
			right = buttomXY[0] + spTouchView.getCheckedBitmapWidth();
		} else {
			int[] topXYs;
			int[] buttomXY;
			if (ClassUtils.isTopNumber(stepValue)) {
				topXYs = spTouchView.getPointDefaultXY(stepValue);
				top = topXYs[1];
				buttomXY = new int[] { topXYs[0], spTouchView.getCheckedBitmapHeight() + top };
			} else {
				// For an addition, the span runs from one place value above the current reading
				// down to the point of the sum, plus one bitmap height.
				top = spTouchView.getPointDefaultXY(currentValue + offsetValue)[1];
				buttomXY = spTouchView.getPointDefaultXY(currentValue + stepValue);
				buttomXY[1] = buttomXY[1] + spTouchView.getCheckedBitmapHeight();
			}
			bottom = buttomXY[1];
			left = buttomXY[0];
			right = buttomXY[0] + spTouchView.getCheckedBitmapWidth();
		}

		// Single beads and top-number steps become a RADIS-sized box centred in the bead bitmap.
		// Larger steps keep the bead bounds, widened by the paddings.
		if (Math.abs(stepValue) <= 1 || ClassUtils.isTopNumber(stepValue)) {
			top += spTouchView.getCheckedBitmapHeight() / 2 - ClassOneExampleAnimationView.RADIS;
			bottom += -spTouchView.getCheckedBitmapHeight() / 2 + ClassOneExampleAnimationView.RADIS;
			left += spTouchView.getCheckedBitmapWidth() / 2 - ClassOneExampleAnimationView.RADIS;
			right += -spTouchView.getCheckedBitmapWidth() / 2 + ClassOneExampleAnimationView.RADIS;
		} else {
			top -= topBottomPadding;
			bottom += topBottomPadding;
			left -= leftRightPadding;
			right += leftRightPadding;
		}

		return new ValueResourceModel(stepValue, top, bottom, left, right);
	}

	/**
	 * Maps the operands at indexes 0 through 6 to their number views. Any other index leaves
	 * selectView null. Returns the screen centre of the view, moved left by stepXOffset.
	 */
	protected int[] getStepXY(int index) {
		View selectView = null;
		switch (index) {
		case 0:
			selectView = iv_first_number;
			break;
		case 1:
			selectView = iv_second_number;
			break;
		case 2:
			selectView = iv_scope_third_number;
			break;
		case 3:
			selectView = iv_scope_four_number;
			break;
		case 4:
			selectView = iv_scope_five_number;
			break;
		case 5:
			selectView = iv_scope_six_number;
			break;
		case 6:
			selectView = iv_scope_seven_number;
			break;
		default:
			break;
		}
		int[] xys = new int[2];
		selectView.getLocationOnScreen(xys);
		xys[0] += selectView.getWidth() / 2 - stepXOffset;
		xys[1] += selectView.getHeight() / 2;
		return xys;
	}

	protected abstract void addResource(ArrayList<SubjectModel> mSubjectModelList);

	@Override
	protected void dispatchHttpResultMessage(Message msg) {

	}

	@Override
	protected void playMediaPlayer() {

	}

	/**
	 * Touch handler of the reset area. The icon is dimmed while pressed and restored on up or
	 * cancel. Only on up, and only while BlueServiceManager reports no connection, the abacus is
	 * reset. Returning true consumes every event.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (Build.VERSION.SDK_INT >= 11 && iv_reset != null) {
					iv_reset.setAlpha(0.5f);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if (Build.VERSION.SDK_INT >= 11 && iv_reset != null) {
					iv_reset.setAlpha(1.0f);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (Build.VERSION.SDK_INT >= 11 && iv_reset != null) {
					iv_reset.setAlpha(1.0f);
				}
				if (!BlueServiceManager.getInstance().isConnected()) {
					if (spTouchView != null) {
						spTouchView.reset();
					}
				}
				break;
		}
		return true;
	}

	@Override
	public void onPopupBack(int step) {

	}

	/**
	 * Closing the first-step popup redraws the hints for the next unchecked operand.
	 */
	@Override
	public void onPopupClosed(int step) {
		refreshAnimationViews(true);
	}

	@Override
	public void onPopupOpened() {

	}

	/**
	 * Draws every operand row from subjectModelList. Rows for indexes 2 to 6 are hidden when the
	 * list is shorter, and their views get -1 as the default value.
	 */
	public void refreshViews() {
		int size = operationModel.subjectModelList.size();
		SubjectModel oneNumber = operationModel.subjectModelList.get(0);
		SubjectModel tenNumber = operationModel.subjectModelList.get(1);
		SubjectModel hundredNumber = (size > 2) ? operationModel.subjectModelList.get(2) : null;
		SubjectModel forthNumber = (size > 3) ? operationModel.subjectModelList.get(3) : null;
		SubjectModel fifthNumber = (size > 4) ? operationModel.subjectModelList.get(4) : null;
		SubjectModel sixthNumber = (size > 5) ? operationModel.subjectModelList.get(5) : null;
		SubjectModel seventhNumber = (size > 6) ? operationModel.subjectModelList.get(6) : null;

		rl_third.setVisibility(hundredNumber == null ? View.GONE : View.VISIBLE);
		rlFour.setVisibility(forthNumber == null ? View.GONE : View.VISIBLE);
		rlFive.setVisibility(fifthNumber == null ? View.GONE : View.VISIBLE);
		rl_six.setVisibility(sixthNumber == null ? View.GONE : View.VISIBLE);
		rl_seven.setVisibility(seventhNumber == null ? View.GONE : View.VISIBLE);

		rlFour.setVisibility(forthNumber == null ? View.GONE : View.VISIBLE);
		rlFive.setVisibility(fifthNumber == null ? View.GONE : View.VISIBLE);
		rl_six.setVisibility(sixthNumber == null ? View.GONE : View.VISIBLE);
		rl_seven.setVisibility(seventhNumber == null ? View.GONE : View.VISIBLE);

		iv_first_number.setDefaultValue(oneNumber.value);
		iv_second_number.setDefaultValue(tenNumber.value);
		iv_scope_third_number.setDefaultValue(hundredNumber == null ? -1 : hundredNumber.value);
		iv_scope_four_number.setDefaultValue(forthNumber == null ? -1 : forthNumber.value);
		iv_scope_five_number.setDefaultValue(fifthNumber == null ? -1 : fifthNumber.value);
		iv_scope_six_number.setDefaultValue(sixthNumber == null ? -1 : sixthNumber.value);
		iv_scope_seven_number.setDefaultValue(seventhNumber == null ? -1 : seventhNumber.value);

		// Right or error marks cascade in list order: an operand is marked only when every earlier
		// one is checked. The cascade stops at the first error or unchecked operand.
		if (oneNumber.isError) {
			iv_first_number.setErrorValue(oneNumber.value);
		} else if (oneNumber.isChecked) {
			iv_first_number.setRightValue(oneNumber.value);

			if (tenNumber.isError) {
				iv_second_number.setErrorValue(tenNumber.value);
			} else if (tenNumber.isChecked) {
				iv_second_number.setRightValue(tenNumber.value);

				if (hundredNumber != null && hundredNumber.isError) {
					iv_scope_third_number.setErrorValue(hundredNumber.value);
				} else if (hundredNumber != null && hundredNumber.isChecked) {

					iv_scope_third_number.setRightValue(hundredNumber.value);
					if (forthNumber != null && forthNumber.isError) {
						iv_scope_four_number.setErrorValue(forthNumber.value);
					} else if (forthNumber != null && forthNumber.isChecked) {
						iv_scope_four_number.setRightValue(forthNumber.value);
						if (fifthNumber != null && fifthNumber.isError) {
							iv_scope_five_number.setErrorValue(fifthNumber.value);
						} else if (fifthNumber != null && fifthNumber.isChecked) {
							iv_scope_five_number.setRightValue(fifthNumber.value);
							if (sixthNumber != null && sixthNumber.isError) {
								iv_scope_six_number.setErrorValue((sixthNumber != null ? sixthNumber.value : -1));
							} else if (sixthNumber != null && sixthNumber.isChecked) {
								iv_scope_six_number.setRightValue((sixthNumber == null ? -1 : sixthNumber.value));
								if (seventhNumber != null && seventhNumber.isError) {
									iv_scope_seven_number.setErrorValue((seventhNumber != null ? seventhNumber.value : -1));
								} else if (seventhNumber != null && seventhNumber.isChecked) {
									iv_scope_seven_number.setRightValue((seventhNumber != null ? seventhNumber.value : -1));
								}
							}
						}
					}
				}
			}
			// Input is enabled once the first operand is checked, whatever the later ones show.
			rlInput.setEnabled(true);
		}
		iv_text_button.setVisibility(View.VISIBLE);

		setOperatorSign(iv_second_compile, tenNumber);
		setOperatorSign(iv_third_compile, hundredNumber);
		setOperatorSign(iv_four_compile, forthNumber);
		setOperatorSign(iv_five_compile, fifthNumber);
		setOperatorSign(iv_six_compile, sixthNumber);
		setOperatorSign(iv_seven_compile, seventhNumber);
		setOperatorSign(iv_second_compile, tenNumber);
		setDisplayValue();
	}

	/**
	 * Sets the operator image before an operand. A null model leaves the view unchanged, and
	 * isDisappear hides it. ADD gives resource 0, which removes the background, so no sign is
	 * shown. In goal type 4 with IS_REDO set, the yellow minus image is used.
	 */
	private void setOperatorSign(View compile, SubjectModel tenNumber) {
		if (tenNumber != null) {
			if (!tenNumber.isDisappear) {
				compile.setVisibility(View.VISIBLE);
				int res = R.drawable.ic_add;
				if (PracticeFragment.GOAL_TYPE == 4 && PracticeFragment.IS_REDO) {
					switch (tenNumber.subjectType) {
					case ADD:
						res = 0;
						break;
					case DELETE:
						res = R.drawable.ic_delete_big_yellow;
						break;
					case TAKE:
						res = R.drawable.ic_take;
						break;
					case DIVIDE:
						res = R.drawable.ic_divide;
						break;
					default:
						break;
					}
				} else {
					switch (tenNumber.subjectType) {
					case ADD:
						res = 0;
						break;
					case DELETE:
						res = R.drawable.ic_delete_big;
						break;
					case TAKE:
						res = R.drawable.ic_take;
						break;
					case DIVIDE:
						res = R.drawable.ic_divide;
						break;
					default:
						break;
					}
				}
				compile.setBackgroundResource(res);
			} else {
				compile.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Joins the digit fields of operationModel, where -1 means empty, into the result view from
	 * the leading field down. Example: thousandNumber 1, hundredNumber 2, tenNumber 3 and
	 * oneNumber -1 shows 123. All four empty clears the text. Any other mix shows thousandNumber
	 * alone.
	 */
	protected void refreshEditText() {
		if (operationModel.tenNumber == -1 && operationModel.oneNumber == -1 && operationModel.hundredNumber == -1 && operationModel.thousandNumber == -1) {
			iv_scope_number.setText("");
		} else if (operationModel.tenNumber != -1 && operationModel.oneNumber != -1 && operationModel.hundredNumber != -1 && operationModel.thousandNumber != -1) {
			int scope = (operationModel.thousandNumber * 1000) + operationModel.hundredNumber * 100 + (operationModel.tenNumber * 10) + operationModel.oneNumber;
			iv_scope_number.setDefaultValue(scope);
		} else if (operationModel.tenNumber != -1 && operationModel.hundredNumber != -1 && operationModel.thousandNumber != -1) {
			int scope = (operationModel.thousandNumber * 100) + operationModel.hundredNumber * 10 + operationModel.tenNumber;
			iv_scope_number.setDefaultValue(scope);
		} else if (operationModel.thousandNumber != -1 && operationModel.hundredNumber != -1) {
			int scope = (operationModel.thousandNumber * 10) + operationModel.hundredNumber;
			iv_scope_number.setDefaultValue(scope);
		} else {
			iv_scope_number.setDefaultValue(operationModel.thousandNumber);
		}
	}

	/**
	 * Shows the digits typed so far until operationModel.isEnd is set. After that it shows
	 * inputValue, marked as right only in the virtual playing type.
	 */
	public void setDisplayValue() {
		if (!operationModel.isEnd) {
			refreshEditText();
		} else {
			int number = operationModel.inputValue;
			if (PracticeFragment.PLAYING_TYPE == PracticeFragment.TYPE_VIRTUAL) {
				iv_scope_number.setRightValue(number);
			} else {
				iv_scope_number.setDefaultValue(number);
			}
		}
	}

	/**
	 * Disables the abacus, swaps the animation for the check mark and runs the runnable on the UI
	 * thread after 1000 ms. Timer tasks run on a background thread, hence runOnUiThread.
	 * Cancelling the timer ends that thread after its single task.
	 */
	protected void displayCorrect(final Runnable runnable) {
		onTouchStatusUpdate(false);
		iv_correct.setVisibility(View.VISIBLE);
		animationView.setVisibility(View.GONE);
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				runOnUiThread(runnable);
			}
		}, 1000);
	}

	@Override
	public void onSpTouchOperation(double value) {
		if (!operationModel.isEnd) {
			for (int index = 0; index < operationModel.subjectModelList.size(); index++) {
				SubjectModel model = operationModel.subjectModelList.get(index);
				if (!model.isChecked) {
					int result = operationModel.getResult(index);
					if (result == value) {
						exampleStepModelList = null;
						onRight(index, result, model);
					} else {
						// Both branches compute the same signed difference. Example: currentValue
						// 3 and reading 5 give 2, which is added to actionValue.
						int actionValues;
						if (value > currentValue) {
							actionValues = (int) (value - currentValue);
						} else {
							actionValues = (int) (value - currentValue);
						}
						actionValue += actionValues;
						animationView.removeActionAnimation(actionValue);
						animationView.removeActionAnimation(actionValues);
						currentValue = (int) value;
						if (exampleStepModelList != null) {
							for (ExampleStepModel exampleStepModel : exampleStepModelList) {
								if (!exampleStepModel.isChecked) {
									// A step is counted done only when no hint animation is still
									// playing. Otherwise the reading moves currentValue but the
									// step stays open.
									if (!animationView.hasAnimation()) {
										exampleStepModel.isChecked = true;
										refreshAnimationViews(false);
									}
									break;
								}
							}
						}
					}
					break;
				}
			}
			refreshViews();
		}
	}

	protected void displayFirstStepDialog() {
		showMentalMathPopupWindow(spTouchView, MentalMathPopWindow.CLASS_EXAMPLE, this, 0);
	}

	/**
	 * 当输入结果正确时调用这个方法 正确？->显示正确图标->显示下一步拉珠算法弹框->其他
	 */
	public void onRight(int index, final int result, SubjectModel model) {
		animationView.setCurrnetEndMode(0);
		if (index == 0) {
			displayCorrect(new Runnable() {
				@Override
				public void run() {
					if (isDestoryed)
						return;
					iv_correct.setVisibility(View.GONE);
					displayFirstStepDialog();
				}
			});
		} else {
			if (index == (operationModel.subjectModelList.size() - 1)) {
				displayCorrect(new Runnable() {
					@Override
					public void run() {
						if (isDestoryed)
							return;
						toFinish(result);
					}
				});
			} else {
				toProgress(result, true);
			}
		}
		model.isChecked = true;
	}

	protected void toProgress(int result, boolean isCorrect) {
		toProgress(result, isCorrect, 3000);
	}

	/**
	 * Highlights the padded bead area of result. After duration ms it goes on to
	 * afterProgressValue on the UI thread, showing the check mark first when isCorrect is true.
	 * The one-argument overload uses 3000 ms.
	 */
	protected void toProgress(final int result, final boolean isCorrect, long duration) {
		int top = ClassUtils.getValueTop(result, spTouchView) - topBottomPadding;
		int left = ClassUtils.getValueLeft(result, spTouchView) - leftRightPadding;
		int right = ClassUtils.getValueRight(result, spTouchView) + leftRightPadding;
		int bottom = ClassUtils.getValueBottom(result, spTouchView) + topBottomPadding;
		animationView.toProgressResultMode(result, top, bottom, left, right);
		if (isCorrect) {
			final Timer t = new Timer();
			t.schedule(new TimerTask() {
				@Override
				public void run() {
					t.cancel();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							displayCorrect(new Runnable() {
								@Override
								public void run() {
									afterProgressValue();
								}
							});
						}
					});
				}
			}, duration);
		} else {
			final Timer t = new Timer();
			t.schedule(new TimerTask() {
				@Override
				public void run() {
					t.cancel();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							afterProgressValue();
						}
					});
				}
			}, duration);
		}
	}

	/**
	 * Draws the hints for the next unchecked operand. Subclasses may override it.
	 */
	protected void afterProgressValue() {
		refreshAnimationViews(true);
	}

	@Override
	public void onInited(int height) {
	}

	@Override
	public void onFinishAnimationComplete() {
		final Timer t = new Timer();
		t.schedule(new TimerTask() {
			@Override
			public void run() {
				t.cancel();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						displayGotoClassDialog();
						animationView.setVisibility(View.GONE);
					}
				});
			}
		}, 2000);
	}

	@Override
	public void onTouchStatusUpdate(final boolean status) {
		if (spTouchView != null) {
			if (spTouchView.isEnabled() != status) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						spTouchView.setEnabled(status);
					}
				});
			}
		}
	}

	/**
	 * Builds the popup text from the subclass string resource, adds "!" when the language is not
	 * Chinese and uppercases it. Does nothing after onDestroy.
	 */
	protected void displayGotoClassDialog() {
		if (isDestoryed)
			return;
		String contents = GetResourceUtil.getString(getClassName());
		if (!GetResourceUtil.isChinseLanguage())
			contents = contents + "!";
		new ClassTitlePopWindow(this, this).showStartClassPopupWindow(rl_reset, R.string.class_popup_title_congratulations, contents.toUpperCase());
	}

	protected abstract int getClassName();

	@Override
	public void onGoClick() {
		finish();
	}

	@Override
	public void onSkipClick() {
		finish();
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	/**
	 * Plays the final result animation from a snapshot of the root view. It uses the padded bead
	 * area of result and the screen position of the result view as the end point. The drawing
	 * cache is turned on only around the call that receives the snapshot.
	 */
	protected void toFinish(int result) {
		animationView.setVisibility(View.VISIBLE);
		iv_correct.setVisibility(View.GONE);
		int top = ClassUtils.getValueTop(result, spTouchView) - topBottomPadding;
		int left = ClassUtils.getValueLeft(result, spTouchView) - leftRightPadding;
		int right = ClassUtils.getValueRight(result, spTouchView) + leftRightPadding;
		int bottom = ClassUtils.getValueBottom(result, spTouchView) + topBottomPadding;
		rl_rootview.setDrawingCacheEnabled(true);
		int[] xys = new int[2];
		iv_scope_number.getLocationOnScreen(xys);
		animationView.toFinishResultMode(this, rl_rootview.getDrawingCache(), result, top, bottom, left, right, xys[0], xys[1]);
		rl_rootview.setDrawingCacheEnabled(false);
	}
}
