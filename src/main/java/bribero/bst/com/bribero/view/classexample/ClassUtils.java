/*
 * Static helpers for an abacus tutorial: they break adding or subtracting a number into ordered
 * bead moves, turn a move into a localized hint, place hint boxes around beads using coordinates
 * from SpTouchView, draw wrapped text on a canvas, and open the first activity of each lesson that
 * has one. getExampleStepList drives the recursive digit walk in getExampleStepListWhile and wraps
 * each move in an ExampleStepModel. The getValue* methods share private digit tests and read each
 * bead position from the view's default points. Each text method saves the canvas before
 * translating it and restores it after drawing.
 */
package bribero.bst.com.bribero.view.classexample;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.view.classexample.eleven.ClassElevenStepOneFirstActivity;
import bribero.bst.com.bribero.view.classexample.fifteen.ClassFifteenStepOneFirstActivity;
import bribero.bst.com.bribero.view.classexample.four.ClassFourStepOneFirstActivity;
import bribero.bst.com.bribero.view.classexample.nine.ClassNineStepOneFirstActivity;
import bribero.bst.com.bribero.view.classexample.nineteen.ClassNineTeenStepOneFirstActivity;
import bribero.bst.com.bribero.view.classexample.one.ClassOneStepOneFirstActivity;
import bribero.bst.com.bribero.view.classexample.seventeen.ClassSevenTeenStepOneFirstActivity;
import bribero.bst.com.bribero.view.classexample.six.ClassSixStepOneFirstActivity;
import bribero.bst.com.bribero.view.classexample.thirteen.ClassThirteenStepOneFirstActivity;
import bribero.bst.com.bribero.view.classexample.three.ClassThreeStepOneActivity;
import bribero.bst.com.bribero.view.classexample.two.ClassTwoStepOneActivity;
import bribero.bst.com.bribero.view.goal.SpTouchView;

public class ClassUtils {

    /**
     * Lesson numbers that have an activity to open. goToClassActivity also needs a matching switch
     * case, since a listed number without one starts nothing.
     */
    public static final int[] CAN_OPEN_CLASS_NUMBERS = {1, 2, 3, 4, 6, 9, 11, 13, 15, 17, 19};

    /**
     * Gap in pixels between drawn text and its anchor. It is read once when the class loads, so
     * the application context must already be set before ClassUtils is first used.
     */
    private static int textOffset = GetResourceUtil.getDimenPx(AbacusMathGameApplication.context, R.dimen.class_example_text_offset);

    public static boolean isGoUpAnimation(int number) {
        // && binds tighter than ||, so this reads as (positive and not 5 or 50) or exactly -5 or
        // -50: 3 gives true, 5 gives false, -5 gives true, -3 gives false.
        return number > 0 && number != 5 && number != 50 || number == -5 || number == -50;
    }

    public static boolean isTopNumber(int number) {
        number = Math.abs(number);
        return number == 5 || number == 50;
    }

    /**
     * @param stepValueResourceList 步骤列表
     * @param i                     步骤值
     * @param total                 总值
     */
    public static void getExampleStepListWhile(List<int[]> stepValueResourceList, int total, int i) {
        // Both numbers are zero-padded to seven digits and walked from the highest column down,
        // where index gives the place value 10^(6-index). total must be non-negative with at most
        // seven digits, because a minus sign would be parsed as a digit and throw, and an eighth
        // digit is never read.
        String stepTotalStr = String.format("%7d", total).replace(" ", "0");
        String stepNumberStr = String.format("%7d", Math.abs(i)).replace(" ", "0");
        boolean isAdd = i > 0;
        // newI tracks the running total after each appended move and is the base handed to the
        // recursive carry and borrow calls, while newNum is always read from the original total.
        int newI = total;
        for (int index = 0; index < 7; index++) {
//                00065
//                00003
            int newNum = Integer.parseInt(stepTotalStr.substring(index, index + 1));
            int stepNum = Integer.parseInt(stepNumberStr.substring(index, index + 1));
            int result = 0;
            if (isAdd) {
                result = newNum + stepNum;
            } else {
                result = newNum - stepNum;
            }
            // Columns whose step digit is zero add nothing, so a step of 0 leaves the list empty.
            if (stepNum != 0) {
                if (isAdd) {
                    if (result != 0) {
                        int realStepNum = 0;
                        // Carry: a recursive call adds one bead on the next column up, and may
                        // carry further itself; a second recursive call then takes 10 - stepNum
                        // from this column. Example 6 + 7: {+10} is appended, then -3 becomes {-5,
                        // +2}, ending at 13.
                        if (result > 9) {// 11
                            //  第一步数字加一位数字
                            int moveValue = (int) (10 * Math.pow(10, 6 - index));
                            getExampleStepListWhile(stepValueResourceList, newI, moveValue);
                            // 第二步返回第一步和当前珠子位置差的数字
                            newI += moveValue;
                            // newNum + 10 - result simplifies to 10 - stepNum, which lies between
                            // 1 and 9 because stepNum is a non-zero digit.
                            realStepNum = newNum + 10 - result;
                            if (realStepNum == 0) {
                                getExampleStepListWhile(stepValueResourceList, newI, -(int) (stepNum * Math.pow(10, 6 - index)));
                            } else {
                                getExampleStepListWhile(stepValueResourceList, newI, -(int) (realStepNum * Math.pow(10, 6 - index)));
                            }
                        } else if (result >= 5 && stepNum != 5 && newNum < 5) {  //  当前小值 大于5 步骤小值不是5 不需要加5
                            // 6 + 4 = 10          3  + 2 = 5
                            // 第一步移动5 ， 第二步拨出实际值和5 的差值
                            int moveFiveData = (int) (5 * Math.pow(10, 6 - index));
                            // Five-complement: the upper bead is added and 5 - stepNum lower beads
                            // are taken back, stored together as one two-value step. Example 3 + 4
                            // gives {+5, -1}, ending at 7; in the tens column the pair is {+50,
                            // -10}.
                            int returnFiveData = -(int) ((5 - stepNum) * Math.pow(10, 6 - index));
                            stepValueResourceList.add(new int[]{moveFiveData, returnFiveData});
                            newI = newI + moveFiveData + returnFiveData;
                        } else {
                            // 第一步直接移动
                            int normalData = (int) (stepNum * Math.pow(10, 6 - index));
                            // Direct move as a one-value step, for example 1 + 3 gives {+3}. The
                            // same happens when the upper bead is already in, as 6 + 2 gives {+2},
                            // or when the step digit is 5, as 2 + 5 gives {+5}.
                            stepValueResourceList.add(new int[]{normalData});
                            newI += normalData;
                        }
                    }// 3 + 7 = 10
                } else {
                    // newNum < 5  stepNum 为1 或 2 3 4
                    // newNum 和 stepNum小于5 且 大于0
                    if (stepNum != 0 || newNum != 0) {
                        // Borrow: a recursive call removes ten from the next column up, borrowing
                        // further if needed, and 10 - newNum + result, which equals 10 - stepNum,
                        // is then added back here. Example 12 - 4: {-10}, then +6 becomes {+5,
                        // +1}, ending at 8.
                        if (newNum < stepNum) {
                            // newNum = 2 stepNum = 4
                            // 第一步 -10  第二步 拨 10 - stepnum + newNum
                            int returnTenValue = -(int) (10 * Math.pow(10, 6 - index));
                            getExampleStepListWhile(stepValueResourceList, newI, returnTenValue);
                            newI += returnTenValue;
                            int realStepNum = 10 - newNum + result;
                            if (realStepNum == 0) {
                                getExampleStepListWhile(stepValueResourceList, newI, (int) (stepNum * Math.pow(10, 6 - index)));
                            } else {
                                getExampleStepListWhile(stepValueResourceList, newI, (int) (realStepNum * Math.pow(10, 6 - index)));
                            }
                        } else if (newNum >= 5 && result < 5 && stepNum != 5) {  //  当前大值大于 5 且相减后小于5 同时 步骤数不是5
                            // 9 - 6 = 3  9 - 7 = 2
                            int returnFiveData = -(int) (5 * Math.pow(10, 6 - index));
                            // Subtracting five-complement: the upper bead is removed and 5 -
                            // stepNum lower beads are added, stored as one two-value step. Example
                            // 7 - 3 gives {-5, +2}, ending at 4.
                            int moveFiveData = (int) ((5 - stepNum) * Math.pow(10, 6 - index));
                            stepValueResourceList.add(new int[]{returnFiveData, moveFiveData});
                            newI = newI + returnFiveData + moveFiveData;
                        } else {
                            // Direct removal, for example 8 - 2 gives {-2} and 4 - 3 gives {-3}.
                            int returnNormalData = -(int) (stepNum * Math.pow(10, 6 - index));
                            stepValueResourceList.add(new int[]{returnNormalData});
                            newI += returnNormalData;
                        }
                    }
                }
            }
        }
    }

    /**
     * number is the signed amount and total the starting value, which is the reverse of the
     * argument order in getExampleStepListWhile. Each array becomes an unchecked model in append
     * order, so the moves of a carry or borrow come before the rest of that column.
     */
    public static List<ExampleStepModel> getExampleStepList(int number, int total) {
        List<ExampleStepModel> exampleStepModels = new ArrayList<>();
        List<int[]> stepValueResourceList = new ArrayList<>();
        getExampleStepListWhile(stepValueResourceList, total, number);
        for (int[] step : stepValueResourceList) {
            exampleStepModels.add(new ExampleStepModel(step, false));
        }
        return exampleStepModels;
    }

    public static boolean isManyStepNumber(int number) {
        // True for 6 to 9, and for 10 to 99 when above 50 or when the ones digit is non-zero; the
        // sign is ignored. Examples: 7, 35 and 60 give true; 0, 5, 30 and 50 give false; 100 and
        // above give false.
        boolean isOneStep = false; //  是否是多步骤
        number = Math.abs(number);
        if (number < 10) {
            isOneStep = number > 5;
        } else if (number < 100) {
            String ganweiStr = number + "";
            int weishuNum = Integer.parseInt(ganweiStr.substring(ganweiStr.length() - 1, ganweiStr.length()));
            isOneStep = number > 50 || weishuNum > 0;
        }
        return isOneStep;
    }

    public static String getExampleStepMessage(int stepValue, int steppedValue, int oldNumber) {
        String message = "";
        if (isManyStepNumber(steppedValue)) {
            int absStepValue = Math.abs(stepValue);
            int number = absStepValue - 5; // 超出5的珠子个数
            boolean isTwoDigits = absStepValue >= 10; // 是否是两位数
            // For two digits the leading digit minus 5 is used, so 70 gives 2. The sign is
            // ignored, so -70 also gives 2.
            if (isTwoDigits) {
                try {
                    number = Integer.parseInt((absStepValue + "").substring(0, 1)) - 5;
                } catch (Exception e) {
                }
            }
            // Only counts from 1 to 4 produce a message, so a stepValue of 3 (count -2) or 5
            // (count 0) falls through to the fallback wording. Example: stepValue 7 with
            // steppedValue 8 gives count 2 with the plural bead word and the adding template.
            if (number > 0 && number < 5) {
                if (isTwoDigits) {
                    message = String.format(steppedValue > 0 ? GetResourceUtil.getString(R.string.classtwo_steptwo_number_five_message_tens)
                                    : GetResourceUtil.getString(R.string.classtwo_steptwo_return_number_five_message_tens),
                            number, number > 1 ? GetResourceUtil.getString(R.string.beads) : GetResourceUtil.getString(R.string.bead));
                } else {
                    // The column word is tens when |oldNumber| is at least 10 and ones otherwise.
                    String weishu = Math.abs(oldNumber) >= 10 ? GetResourceUtil.getString(R.string.number_ten) : GetResourceUtil.getString(R.string.number_one);
                    message = String.format(steppedValue > 0 ? GetResourceUtil.getString(R.string.classtwo_steptwo_number_five_message)
                                    : GetResourceUtil.getString(R.string.classtwo_steptwo_return_number_five_message),
                            number, number > 1 ? GetResourceUtil.getString(R.string.beads) : GetResourceUtil.getString(R.string.bead),
                            weishu);
                }
            }
        }
        // Fallback when the first branch produced nothing. It is worded from oldNumber, and a
        // negative oldNumber selects the return templates.
        if (TextUtils.isEmpty(message)) {
            // 加减步骤的绝对值
            int absStepValue = Math.abs(oldNumber);
            if (isTopNumber(oldNumber)) {
                // Moving a lone upper bead: a stepValue above 9 in size picks the wording that
                // names the column, otherwise a fixed move or return string is used.
                if (Math.abs(stepValue) > 9) {
                    String weishu = Math.abs(oldNumber) >= 10 ? GetResourceUtil.getString(R.string.number_ten) : GetResourceUtil.getString(R.string.number_one);
                    message = oldNumber < 0 ? String.format(GetResourceUtil.getString(R.string.class_example_return_many_weishu), weishu)
                            : String.format(GetResourceUtil.getString(R.string.class_example_move_many_weishu), weishu);
                } else {
                    message = oldNumber < 0 ? GetResourceUtil.getString(R.string.class_example_return) : GetResourceUtil.getString(R.string.class_example_move);
                }
            } else {
                if (absStepValue >= 10) {
                    // The bead count is the leading digit of a two-digit value, so 30 gives 3 and
                    // -35 also gives 3.
                    absStepValue = absStepValue / 10;
                }
                String currentBeads = GetResourceUtil.getString(absStepValue > 1 ? R.string.beads : R.string.bead);
                // A steppedValue above 9 in size and a stepValue of 10 or more in size both give
                // the same column-naming wording; otherwise only the count and bead word are
                // filled in.
                if (Math.abs(steppedValue) > 9) {
                    String weishu = Math.abs(oldNumber) >= 10 ? GetResourceUtil.getString(R.string.number_ten) : GetResourceUtil.getString(R.string.number_one);
                    message = oldNumber < 0 ? String.format(GetResourceUtil.getString(R.string.class_example_return_text_in), absStepValue, currentBeads, weishu)
                            : String.format(GetResourceUtil.getString(R.string.class_example_move_text_in), absStepValue, currentBeads, weishu);
                } else if (Math.abs(stepValue) >= 10) {
                    String weishu = Math.abs(oldNumber) >= 10 ? GetResourceUtil.getString(R.string.number_ten) : GetResourceUtil.getString(R.string.number_one);
                    message = oldNumber < 0 ? String.format(GetResourceUtil.getString(R.string.class_example_return_text_in), absStepValue, currentBeads, weishu)
                            : String.format(GetResourceUtil.getString(R.string.class_example_move_text_in), absStepValue, currentBeads, weishu);
                } else {
                    message = oldNumber < 0 ? String.format(GetResourceUtil.getString(R.string.class_example_return_text), absStepValue, currentBeads)
                            : String.format(GetResourceUtil.getString(R.string.class_example_move_text), absStepValue, currentBeads);
                }
            }
        }
        return message;
    }

    public static int getValueLeft(int beforeValue, SpTouchView spTouchView) {
        // The digit count of |beforeValue| minus one is the exponent of the highest column, and
        // its x comes from the view's default point for that place value: 7 uses point 1, 230 uses
        // point 100.
        String newStr = "" + Math.abs(beforeValue);
        int right = 0;
        int valueWeishu = newStr.length() - 1;
        if (valueWeishu == 0) {
            // 只有个位数
            right = spTouchView.getPointDefaultXY(1)[0];
        } else {
            right = spTouchView.getPointDefaultXY((int) Math.pow(10, valueWeishu))[0];
        }
        return right;
    }

    public static int getValueRight(int beforeValue, SpTouchView spTouchView) {
        // Uses the lowest non-zero column among ones, tens and hundreds plus one checked-bitmap
        // width, so 230 uses point 10. The tens and hundreds tests pass only for positive values,
        // so a negative value with a zero ones digit, or any value whose three lowest digits are
        // zero, falls back to the ones column.
        int right = 0;
        if (hasDigits(beforeValue)) {
            right = spTouchView.getPointDefaultXY(1)[0] + spTouchView.getCheckedBitmapWidth();
        } else if (hasTenDigits(beforeValue)) {
            right = spTouchView.getPointDefaultXY(10)[0] + spTouchView.getCheckedBitmapWidth();
        } else if (hasHundredDigits(beforeValue)) {
            right = spTouchView.getPointDefaultXY(100)[0] + spTouchView.getCheckedBitmapWidth();
        } else {
            right = spTouchView.getPointDefaultXY(1)[0] + spTouchView.getCheckedBitmapWidth();
        }
        return right;
    }

    public static int getValueTop(int beforeValue, SpTouchView spTouchView) {
        // Any digit of 5 or more means an upper bead is in use, so the result is point 5's y plus
        // one bitmap height; otherwise it is point 1's y minus one bitmap height.
        String newStr = "" + Math.abs(beforeValue);
        boolean topBead = false;
        for (int i = 0; i < newStr.length(); i++) {
            int newSubValue = Integer.parseInt(newStr.substring(i, i + 1));
            if (newSubValue >= 5) { // 是否包含上珠
                topBead = true;
                break;
            }
        }
        if (topBead) {
            return spTouchView.getPointDefaultXY(5)[1] + spTouchView.getCheckedBitmapHeight();
        } else {
            return spTouchView.getPointDefaultXY(1)[1] - spTouchView.getCheckedBitmapHeight();
        }
    }

    private static boolean hasDigits(int beforeValue) {
        // Reads the last character, so a negative value still tests its ones digit.
        String newStr = String.valueOf(beforeValue);
        int newSubValue = Integer.parseInt(newStr.substring(newStr.length() - 1, newStr.length()));
        return newSubValue > 0;
    }

    private static boolean hasTenDigits(int beforeValue) {
        // The > 9 guard keeps the substring inside the string and also rules out every negative
        // value.
        if (beforeValue > 9) {
            String newStr = String.valueOf(beforeValue);
            int newSubValue = Integer.parseInt(newStr.substring(newStr.length() - 2, newStr.length() - 1));
            return newSubValue > 0;
        }
        return false;
    }

    private static boolean hasHundredDigits(int beforeValue) {
        if (beforeValue > 99) {
            String newStr = String.valueOf(beforeValue);
            int newSubValue = Integer.parseInt(newStr.substring(newStr.length() - 3, newStr.length() - 2));
            return newSubValue > 0;
        }
        return false;
    }

    /**
     * Takes 5 off digits of 5 or more to count lower beads, and is true once any digit has at
     * least number of them: for "38" both digits count 3, so number 3 gives true and 4 gives
     * false. The string must hold only digits.
     */
    private static boolean hasValue(String newStr, int number) {
        for (int i = 0; i < newStr.length(); i++) {
            int newSubValue = Integer.parseInt(newStr.substring(i, i + 1));
            newSubValue = newSubValue >= 5 ? newSubValue - 5 : newSubValue;
            if (newSubValue >= number) {
                return true;
            }
        }
        return false;
    }

    public static int getValueBottom(int beforeValue, SpTouchView spTouchView) {
        String newStr = "" + Math.abs(beforeValue);
        int bottomValue = 0;
        // The y comes from the default point of the largest lower-bead count among the digits,
        // tested from 4 down to 1, so 27 uses point 2. With no lower beads at all, as in 50, it is
        // point 5's y plus three bitmap heights.
        boolean hasFourBead = hasValue(newStr, 4);
        if (hasFourBead) {
            // 是否含有四颗珠子
            bottomValue = spTouchView.getPointDefaultXY(4)[1];
        } else {
            if (hasValue(newStr, 3)) {
                // 有三颗珠
                bottomValue = spTouchView.getPointDefaultXY(3)[1];
            } else {
                if (hasValue(newStr, 2)) {
                    // 有两颗珠
                    bottomValue = spTouchView.getPointDefaultXY(2)[1];
                } else {
                    if (hasValue(newStr, 1)) {
                        // 有一颗珠
                        bottomValue = spTouchView.getPointDefaultXY(1)[1];
                    } else {
                        // 没有下珠子
                        bottomValue = spTouchView.getPointDefaultXY(5)[1] + (3 * spTouchView.getCheckedBitmapHeight());
                    }
                }
            }
        }
        return bottomValue;
    }

    public static void drawText(Canvas canvas, String text, TextPaint paint, int x, int y, int height) {
        canvas.save();
        // The layout width is y - x, so y works as a right edge, while height is the top offset.
        // The canvas is translated to (x, height) and then restored so the shift does not affect
        // later draws.
        int textWidth = y - x;
        StaticLayout staticLayout = new StaticLayout(text, paint,
                textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        int yOff = height;//%计算文字起始Y位置
        int xOff = x;//%计算文字起始X位置
        canvas.translate(xOff, yOff);
        staticLayout.draw(canvas);
        canvas.restore();
    }

    public static void drawTextCenter(Canvas canvas, String text, TextPaint paint, int x, int y, int height) {
        canvas.save();
        // Same as drawText with a right edge, but each wrapped line is centred within the width y
        // - x.
        int textWidth = y - x;
        StaticLayout staticLayout = new StaticLayout(text, paint,
                textWidth, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
        int yOff = height;//%计算文字起始Y位置
        int xOff = x;//%计算文字起始X位置
        canvas.translate(xOff, yOff);
        staticLayout.draw(canvas);
        canvas.restore();
    }

    public static void drawText(Canvas canvas, String text, TextPaint paint, int x, int y) {
        int textWidth = GetResourceUtil.getTextWidth(paint, text);
        int textHeight = (int) paint.getTextSize();
        int yOff = y;//%计算文字起始Y位置
        // Right-aligns the text so it ends textOffset pixels left of x. Example: x 200, text width
        // 80 and offset 10 give a start of 110 and a layout exactly 80 wide.
        int xOff = x - textWidth - textOffset;//%计算文字起始X位置
        int x1 = 0;
        canvas.save();
        // %创建一个指定宽度的StaticLayout对象 优势在于能够处理文字包含换行符等复杂情况 本处仅仅作为一个实现手段
        if (xOff < 10) {
            // If that start would fall below 10, the layout instead starts at textOffset and is x
            // - textOffset wide, ending at x and wrapping the text to fit: x 60, width 80 and
            // offset 10 give a start of 10 and a width of 50.
            x1 = x - textOffset;
            xOff = textOffset;
        } else {
            x1 = textWidth;
        }
        StaticLayout staticLayout = new StaticLayout(text, paint,
                x1, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
        canvas.translate(xOff, yOff);
        staticLayout.draw(canvas);
        canvas.restore();
    }

    public static boolean canOpenClassByNumber(int numberClass) {
        boolean isSuccess = false;
        for (int canOpen : CAN_OPEN_CLASS_NUMBERS) {
            if (canOpen == numberClass) {
                isSuccess = true;
                break;
            }
        }
        return isSuccess;
    }

    public static void goToClassActivity(Context context, int number) {
        // A number outside CAN_OPEN_CLASS_NUMBERS starts nothing; otherwise the switch opens the
        // first step activity of that lesson.
        if (canOpenClassByNumber(number)) {
            Intent intent;
            switch (number) {
                case 1:
                    intent = new Intent(context, ClassOneStepOneFirstActivity.class);
                    context.startActivity(intent);
                    break;
                case 2:
                    intent = new Intent(context, ClassTwoStepOneActivity.class);
                    context.startActivity(intent);
                    break;
                case 3:
                    intent = new Intent(context, ClassThreeStepOneActivity.class);
                    context.startActivity(intent);
                    break;
                case 4:
                    intent = new Intent(context, ClassFourStepOneFirstActivity.class);
                    context.startActivity(intent);
                    break;
                case 6:
                    intent = new Intent(context, ClassSixStepOneFirstActivity.class);
                    context.startActivity(intent);
                    break;
                case 9:
                    intent = new Intent(context, ClassNineStepOneFirstActivity.class);
                    context.startActivity(intent);
                    break;
                case 11:
                    intent = new Intent(context, ClassElevenStepOneFirstActivity.class);
                    context.startActivity(intent);
                    break;
                case 13:
                    intent = new Intent(context, ClassThirteenStepOneFirstActivity.class);
                    context.startActivity(intent);
                    break;
                case 15:
                    intent = new Intent(context, ClassFifteenStepOneFirstActivity.class);
                    context.startActivity(intent);
                    break;
                case 17:
                    intent = new Intent(context, ClassSevenTeenStepOneFirstActivity.class);
                    context.startActivity(intent);
                    break;
                case 19:
                    intent = new Intent(context, ClassNineTeenStepOneFirstActivity.class);
                    context.startActivity(intent);
                    break;

            }
        }
    }

}
