/*
 * Turns a chain of added and subtracted numbers into abacus bead moves, with one list of signed
 * amounts per digit column. A column counts up to 9 as a worth-5 upper bead plus lower beads.
 * calculationStep feeds the subjects in order through stepCaseAdd or stepCaseSubstract and passes
 * along a running total, so each column's moves depend on the beads already standing. The
 * lowest-column-first pass fills each subject's stepList, and a highest-first pass then fills
 * alternativeStepList.
 */
package bribero.bst.com.bribero.model;

import java.util.ArrayList;

import bribero.bst.com.bribero.util.StringUtil;
import bribero.bst.com.bribero.view.goal.OperationModel;

public class MentalMathOperationModel extends OperationModel {
    /**
     * The code here only clears these three flags, in clone and reset; it never sets them to true.
     */
    public boolean isLast = false;
    public boolean isVirtual = false;
    public boolean isError = false;

    /**
     * Selects the pass: false writes stepList lowest column first, and true writes
     * alternativeStepList highest column first. The first calculationStep leaves it true, reset
     * keeps it and clone copies it, so a later call on the same object runs only the second pass.
     */
    public boolean isReverse = false;


    /**
     * Copies through the parent clone, then sets the end flag and the extra flags to false and
     * every input and digit field to -1, so the copy starts unanswered.
     */
    @Override
    public MentalMathOperationModel clone() {
        MentalMathOperationModel model = (MentalMathOperationModel)super.clone();
        model.isEnd = false;
        model.isLast = false;
        model.isVirtual = false;
        model.isError = false;
        model.inputValue = -1;
        model.tenNumber = -1;
        model.oneNumber =  -1;
        model.hundredNumber = -1;
        model.thousandNumber = -1;
        model.handlerNumber = -1;
        // ArrayList.clone copies only the list. The SubjectModel objects and their step lists stay
        // shared with the original, so the reset below also clears the original's subject flags.
        model.subjectModelList = (ArrayList<SubjectModel>)subjectModelList.clone();
        if(model.subjectModelList != null){
            for( SubjectModel subject : model.subjectModelList){
                subject.reset();
            }
        }
        return model;
    }

    /**
     * Does the same clearing as clone but on this object; subject step lists and isReverse are
     * kept.
     */
    public void reset() {

        isEnd = false;
        isLast = false;
        isVirtual = false;
        isError = false;
        inputValue = -1;
        tenNumber = -1;
        oneNumber =  -1;
        hundredNumber = -1;
        thousandNumber = -1;
        handlerNumber = -1;

        for( SubjectModel subject : subjectModelList){
            subject.reset();
        }
    }

    /**
     * Walks the subjects in list order with a running total that starts at 0. While isReverse is
     * false, it then sets the flag and recurses once to rebuild the moves from the highest column
     * down. Both passes append, so a further call adds lists instead of replacing them.
     */
    public void calculationStep(){
        int lastCorrect = 0;
        for(int i = 0; i <  subjectModelList.size(); i++) {
            SubjectModel mSubjectModel = subjectModelList.get(i);
            String answerNumber = String.valueOf(mSubjectModel.value);
            // The code reads index j of this array as the digit in the 10^j column, so index 0 is
            // the ones.
            int[] arrayAnswerNumber = StringUtil.splitStringDesc(answerNumber);
            // TAKE and DIVIDE subjects match no case, so they get no steps and leave the running
            // total unchanged.
            switch (mSubjectModel.subjectType) {
                case ADD:
                    lastCorrect = stepCaseAdd(arrayAnswerNumber, lastCorrect, mSubjectModel, i, isReverse);
                    break;
                case DELETE:
                    lastCorrect = stepCaseSubstract(arrayAnswerNumber, lastCorrect, mSubjectModel, i, isReverse);
                    break;
            }
        }
        if(!isReverse) {
            isReverse = true;
            calculationStep();
        }
    }

    /**
     * Records the bead moves for adding one subject, one list per column, and returns the running
     * total afterwards. After the first subject, each column works from the total's current digit.
     * It adds directly, pushes the upper bead when lower beads run short, or carries into higher
     * columns when the column lacks room.
     */
    private int stepCaseAdd(int[] arrayAnswerNumber, int lastCorrect, SubjectModel mSubjectModel, int i, boolean isReverse){
        int j = isReverse ? arrayAnswerNumber.length - 1 : 0;
        while (isReverse ? j >= 0 : j < arrayAnswerNumber.length) {
            ArrayList<Integer> step = new ArrayList<>();

            int answerNum = arrayAnswerNumber[j];
            // Scales the digit and the 4, 5 and 9 thresholds to column j; for j = 1 and digit 7
            // these are 70, 40, 50 and 90.
            int answerInCol = appendZero(j, answerNum);
            int num4InCol = appendZero(j, 4);
            int num5InCol = appendZero(j, 5);
            int num9InCol = appendZero(j, 9);
            // The first subject goes onto an empty frame. A digit of 5 or more takes the upper
            // bead plus the rest, so 7 in the tens gives [50, 20]. A smaller digit, including 0,
            // gives just itself.
            if (i == 0) {
                if (answerInCol >= num5InCol) {
                    step.add(num5InCol);
                    if (answerInCol - num5InCol != 0) {
                        step.add(answerInCol - num5InCol);
                    }
                } else {
                    step.add(answerInCol);
                }
            } else {
                String StringLastCorrect = String.valueOf(lastCorrect);
                int[] ArrayLastCorrect = StringUtil.splitStringDesc(StringLastCorrect);

                // A column that the running total does not reach holds no bead yet.
                int lastCorrectInCol = appendZero(j, nextColHasBead(ArrayLastCorrect, j));
                int expectedCorrect = lastCorrect + answerInCol;

                //此序处剩余珠数
                int beadLeftInColum = num9InCol - lastCorrectInCol;
                if (beadLeftInColum >= answerInCol) {
                    // The lower beads cannot absorb the digit, so the upper bead goes in and the
                    // surplus comes out: a current 3 plus 4 gives [5, -1], reaching 7.
                    if (lastCorrectInCol <= num4InCol && answerInCol > num4InCol - lastCorrectInCol) {
                        step.add(num5InCol);
                        if (answerInCol - num5InCol != 0) {
                            step.add( answerInCol - num5InCol);
                        }
                    } else {
                        step.add(answerInCol);
                    }
                } else if (beadLeftInColum < answerInCol) {//珠子不够，自动进位
                    // Carry: stepNum is the net amount the moves add in higher columns, which is
                    // 10^(j+1) in every branch, whichever columns the carry passes through.
                    int stepNum;

                    //判断前一位数的珠子数
                    int nextBead = nextColHasBead(ArrayLastCorrect, j + 1);//补位器位数
                    // A next column at 4 cannot take another lower bead, so its upper bead goes in
                    // and its four lower beads come out.
                    if (nextBead == 4) {//进位
                        step.add(appendZero(j + 1, 5));
                        step.add(appendZero(j + 1, 4) * -1);
                        stepNum = appendZero(j + 1, 5) - appendZero(j + 1, 4);
                    } else if (nextBead == 9) { //有可能产生多级进位
                        //再判断前前位数的珠数
                        int nextBead1 = nextColHasBead(ArrayLastCorrect, j + 2);
                        if (nextBead1 == 4) {
                            step.add(appendZero(j + 2, 5));
                            step.add(appendZero(j + 2, 4) * -1);
                            step.add(appendZero(j + 1, 5) * -1);
                            step.add(appendZero(j + 1, 4) * -1);
                            stepNum = appendZero(j + 2, 5) - appendZero(j + 2, 4) - appendZero(j + 1, 9);
                        } else if (nextBead1 == 9) {
                            //又双叒叕判断前前前位数的珠数
                            int nextBead2 = nextColHasBead(ArrayLastCorrect, j + 3);
                            if (nextBead2 == 4) {
                                step.add( appendZero(j + 3, 5));
                                step.add( appendZero(j + 3, 4) * -1);
                                step.add( appendZero(j + 2, 5) * -1);
                                step.add( appendZero(j + 2, 4) * -1);
                                step.add( appendZero(j + 1, 5) * -1);
                                step.add( appendZero(j + 1, 4) * -1);
                                stepNum = appendZero(j + 3, 5) - appendZero(j + 3, 4) - appendZero(j + 2, 9) - appendZero(j + 1, 9);
                            } else {
                                step.add( appendZero(j + 3, 1));
                                step.add( appendZero(j + 2, 5) * -1);
                                step.add( appendZero(j + 2, 4) * -1);
                                step.add( appendZero(j + 1, 5) * -1);
                                step.add( appendZero(j + 1, 4) * -1);
                                stepNum = appendZero(j + 3, 1) - appendZero(j + 2, 9) - appendZero(j + 1, 9);
                            }
                        } else {
                            step.add( appendZero(j + 2, 1));
                            step.add( appendZero(j + 1, 5) * -1);
                            step.add( appendZero(j + 1, 4) * -1);
                            stepNum = appendZero(j + 2, 1) - appendZero(j + 1, 9);
                        }
                    } else {
                        stepNum = appendZero(j + 1, 1);
                        step.add(stepNum);
                    }

                    // result equals answerInCol - 10^(j+1), the negative amount to take back out
                    // of column j. For 7 plus 8, the carry adds 10 and result is -2.
                    int tempCalculation = lastCorrect + stepNum;
                    int result = expectedCorrect - tempCalculation;

                    if (result < 0 && result * -1 <= num9InCol) {//可清除的珠数存放至末位
                        // The upper bead is down and the lower beads alone are too few, so the
                        // upper bead is cleared and the rest settled: 6 plus 7 gives [10, -5, 2],
                        // reaching 13.
                        if (lastCorrectInCol >= num5InCol) {//有下珠
                            int bottomBeadCC = lastCorrectInCol - num5InCol;
                            if (bottomBeadCC < result * -1) {//下珠数过少, 如:577割去69
                                //先清去下珠
                                step.add(-num5InCol);//清去下珠
                                int result1 = result - num5InCol * -1;
                                int columnBeadLeft = beadLeftInColum + num5InCol;
                                int lastCorrectBeadLeft = lastCorrectInCol - num5InCol;
                                if (result1 != 0 && result1 > 0 && columnBeadLeft >= result1) {
                                    step.add( result1);
                                } else if (result1 < 0 && lastCorrectBeadLeft >= result1 * -1) {
                                    step.add( result1);
                                }
                            } else {
                                step.add(result);
                            }

                        } else {
                            step.add( result);
                        }
                    }
                }

                lastCorrect = lastCorrect + answerInCol;
            }
            if (!isReverse) {
                mSubjectModel.stepList.add(step);
            }else {
                mSubjectModel.alternativeStepList.add(step);
            }
            if(isReverse) j--; else j++;
        }
        // For the first subject, the loop never touches the running total, so the subject's whole
        // value is added here once.
        lastCorrect = i == 0 ? lastCorrect + mSubjectModel.value : lastCorrect;

        return lastCorrect;
    }

    /**
     * Mirrors stepCaseAdd for subtraction and returns the running total afterwards. After the
     * first subject, it removes beads directly, trades the upper bead for lower beads when those
     * run short, or borrows from higher columns when the column holds too little.
     */
    private int stepCaseSubstract(int[] arrayAnswerNumber, int lastCorrect, SubjectModel mSubjectModel, int i, boolean isReverse){
        int j = isReverse ? arrayAnswerNumber.length - 1 : 0;
        while (isReverse ? j >= 0 : j < arrayAnswerNumber.length) {
            ArrayList<Integer> step = new ArrayList<>();
            int answerNum = arrayAnswerNumber[j];
            int answerInCol = appendZero(j, answerNum);
            int num4InCol = appendZero(j, 4);
            int num5InCol = appendZero(j, 5);
            int num9InCol = appendZero(j, 9);
            if (i == 0) {
                if (answerInCol >= num5InCol) {
                    step.add( num5InCol);
                    if (answerInCol - num5InCol != 0) {
                        step.add( (answerInCol - num5InCol) * -1);
                    }
                } else {
                    step.add( (answerInCol));
                }
            } else {
                String StringLastCorrect = String.valueOf(lastCorrect);
                int[] ArrayLastCorrect = StringUtil.splitStringDesc(StringLastCorrect);

                int lastCorrectInCol = appendZero(j, nextColHasBead(ArrayLastCorrect, j));
                int expectedCorrect = lastCorrect - answerInCol;
                //此序处剩余珠数
                int beadLeftInColum = num9InCol - lastCorrectInCol;//此位补位器的剩余珠数
                if (lastCorrectInCol >= answerInCol) {
                    int lastCorrectLeft = lastCorrectInCol - num5InCol;//下珠数过少, 如:3727减15、769减24
                    // The upper bead is down but the lower beads are too few, so the upper bead is
                    // lifted and the difference added back: 7 minus 4 gives [-5, 1], reaching 3.
                    if (lastCorrectInCol >= num5InCol && lastCorrectLeft < answerInCol) {
                        step.add(num5InCol * -1);
                        if (answerInCol - num5InCol != 0) {
                            step.add((answerInCol - num5InCol) * -1);
                        }
                    } else {
                        step.add( answerInCol * -1);
                    }
                } else if (lastCorrectInCol < answerInCol) {//当前位补珠
                    // Borrow: stepNum is the net change in higher columns, which is -10^(j+1) in
                    // every branch. A next column of 5 trades its upper bead for four lower beads,
                    // and each 0 the borrow passes becomes 9.
                    int stepNum;
                    //判断后一位数的珠子数
                    int nextBead = nextColHasBead(ArrayLastCorrect, j + 1);
                    if (nextBead == 5) {
                        step.add(appendZero(j + 1, 5) * -1);
                        step.add(appendZero(j + 1, 4));
                        stepNum = appendZero(j + 1, 5) * -1 + appendZero(j + 1, 4);
                    } else if (nextBead == 0) {//有可能产生多级补珠
                        //再判断后后位数的珠数
                        int nextBead1 = nextColHasBead(ArrayLastCorrect, j + 2);
                        if (nextBead1 == 5) {
                            step.add(appendZero(j + 2, 5) * -1);
                            step.add(appendZero(j + 2, 4));
                            step.add(appendZero(j + 1, 5));
                            step.add(appendZero(j + 1, 4));
                            stepNum = appendZero(j + 2, 5) * -1 + appendZero(j + 2, 4) + appendZero(j + 1, 9);
                        } else if (nextBead1 == 0) {
                            //又双叒叕判断后后后位数的珠数
                            int nextBead2 = nextColHasBead(ArrayLastCorrect, j + 3);
                            if (nextBead2 == 5) {
                                step.add(appendZero(j + 3, 5) * -1);
                                step.add( appendZero(j + 3, 4));
                                step.add( appendZero(j + 2, 5));
                                step.add( appendZero(j + 2, 4));
                                step.add( appendZero(j + 1, 5));
                                step.add( appendZero(j + 1, 4));
                                stepNum = appendZero(j + 3, 5) * -1 + appendZero(j + 3, 4) + appendZero(j + 2, 9) + appendZero(j + 1, 9);
                            } else {
                                step.add( appendZero(j + 3, 1) * -1);
                                step.add( appendZero(j + 2, 5));
                                step.add( appendZero(j + 2, 4));
                                step.add( appendZero(j + 1, 5));
                                step.add( appendZero(j + 1, 4));
                                stepNum = appendZero(j + 3, 1) * -1 + appendZero(j + 2, 9) + appendZero(j + 1, 9);
                            }
                        } else {
                            step.add( appendZero(j + 2, 1) * -1);
                            step.add( appendZero(j + 1, 5));
                            step.add( appendZero(j + 1, 4));
                            stepNum = appendZero(j + 2, 1) * -1 + appendZero(j + 1, 9);
                        }

                    } else {
                        stepNum = appendZero(j + 1, 1) * -1;
                        step.add( stepNum);
                    }
                    // result equals 10^(j+1) - answerInCol, the amount to put back into column j.
                    // For 12 minus 3, the borrow takes 10 and result is 7.
                    int tempCalculation = lastCorrect + stepNum;
                    int result = expectedCorrect - tempCalculation;

                    if (result > 0) { //异常的补珠，则进行修正
                        // The lower beads alone cannot take result, so the upper bead goes in and
                        // the remainder is settled: 12 minus 3 ends as [-10, 5, 2], and 13 minus 8
                        // ends as [-10, 5, -3].
                        if (lastCorrectInCol <= num4InCol && result > num4InCol - lastCorrectInCol) {//当前位补珠
                            step.add( num5InCol);
                            int result1 = result - num5InCol;
                            int columnBeadLeft = beadLeftInColum - num5InCol;
                            int lastCorrectBeadLeft = num5InCol + num5InCol;

                            if (result1 != 0 && result1 > 0 && columnBeadLeft >= result1) {
                                step.add( result1);
                            } else if (result1 < 0 && lastCorrectBeadLeft >= result1 * -1) {
                                step.add( result1);
                            }
                        } else {
                            step.add( result);
                        }
                    }
                }
                lastCorrect = lastCorrect - answerInCol;
            }
            if (!isReverse)
                mSubjectModel.stepList.add(step);
            else
                mSubjectModel.alternativeStepList.add(step);

            if(isReverse) j--; else j++;
        }

        lastCorrect = i == 0 ? lastCorrect - mSubjectModel.value : lastCorrect;

        return lastCorrect;
    }

    /**
     * Multiplies value by 10^digit by appending zeros to its decimal text, so appendZero(2, 5) is
     * 500. Integer.valueOf throws NumberFormatException once the result leaves the int range, as
     * appendZero(9, 5) already does.
     */
    private int appendZero(int digit, int value) {
        String val = String.valueOf(value);
        for (int i = 0; i < digit; i++) {
            val = val + "0";
        }
        return Integer.valueOf(val);
    }

    /**
     * Returns the total's digit at index, or 0 when the total has fewer digits, so columns above
     * the total count as empty.
     */
    private int nextColHasBead(int[] ArrayLastCorrect, int index) {
        return (ArrayLastCorrect.length - 1 >= index) ? ArrayLastCorrect[index] : 0;
    }

}
