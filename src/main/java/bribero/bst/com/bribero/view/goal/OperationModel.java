/*
 * Holds one arithmetic question as an ordered list of SubjectModel operands plus answer-entry
 * state: a finished flag, the submitted value and digit slots in which -1 means empty. getResult
 * evaluates the operands strictly from left to right, and autoCreate builds a random two-operand
 * question for a level. restoreDigitValue and getModelValue convert between a whole number and the
 * digit slots, using a four-slot or a five-slot layout. clone and clear return a question to its
 * unanswered state.
 */
package bribero.bst.com.bribero.view.goal;

import java.util.ArrayList;
import java.util.Random;

import bribero.bst.com.bribero.model.SubjectModel;

public class OperationModel implements Cloneable {
    public int id = 0;

    /**
     * Set once the answer is submitted; the adapter then draws the row in right or error style and
     * disables input.
     */
    public boolean isEnd = false;
    /**
     * Submitted answer, -1 while none has been entered; isHasValue treats any value of 0 or more
     * as answered.
     */
    public int inputValue = -1;
    /**
     * Digit slots are filled from the most significant position. The five-slot layout starts at
     * handlerNumber; the four-slot layout starts at thousandNumber and leaves handlerNumber
     * unused. The adapter uses only tenNumber and oneNumber.
     */
    public int thousandNumber = -1;
    public int hundredNumber = -1;
    public int tenNumber = -1;
    public int oneNumber = -1;
    public int handlerNumber = -1;
    public ArrayList<SubjectModel> subjectModelList = new ArrayList<>();

    /**
     * The first operand's type is ignored and its value seeds the result; each later operand
     * applies its own operator with no precedence, so [8, -3, *2] gives (8-3)*2 = 10. Division is
     * integer division, so 7 / 2 gives 3, and a zero divisor throws ArithmeticException. An empty
     * list gives 0.
     */
    public int getResult() {
        int result = 0;

        int i = 0;
        for (SubjectModel subjectModel : subjectModelList) {
            if (i == 0) {
                result = subjectModel.value;
            } else {
                switch (subjectModel.subjectType) {
                    case ADD:
                        result = result + subjectModel.value;
                        break;
                    case DELETE:
                        result = result - subjectModel.value;
                        break;
                    case TAKE:
                        result = result * subjectModel.value;
                        break;
                    case DIVIDE:
                        result = result / subjectModel.value;
                        break;
                    default:
                }
            }
            i++;
        }

        return result;
    }

    public void setAllChecked(boolean isChecked) {
        for (SubjectModel subjectModel : subjectModelList) {
            subjectModel.isChecked = isChecked;
        }
    }

    /**
     * Same left-to-right evaluation, stopped after the operand at position, so for [8, -3, *2]
     * position 1 gives 5; position must be a valid index.
     */
    public int getResult(int position) {
        int result = 0;

        for (int i = 0; i <= position; i++) {
            SubjectModel subjectModel = subjectModelList.get(i);
            if (i == 0) {
                result = subjectModel.value;
            } else {
                switch (subjectModel.subjectType) {
                    case ADD:
                        result = result + subjectModel.value;
                        break;
                    case DELETE:
                        result = result - subjectModel.value;
                        break;
                    case TAKE:
                        result = result * subjectModel.value;
                        break;
                    case DIVIDE:
                        result = result / subjectModel.value;
                        break;
                    default:
                }
            }
        }

        return result;
    }

    public boolean isLastChecked() {
        // Throws if the operand list is empty.
        SubjectModel subjectModel = subjectModelList.get(subjectModelList.size() - 1);

        return subjectModel.isChecked;
    }

    public boolean isAllChecked() {
        for (SubjectModel subjectModel : subjectModelList) {
            if (!subjectModel.isChecked) {
                return false;
            }
        }

        // An empty list counts as all checked.
        return true;
    }

    /**
     * A negative level picks ADD or DELETE from isAdd; levels 0 to 3 map to ADD, DELETE, TAKE and
     * DIVIDE, and any higher level falls back to ADD.
     */
    public static SubjectModel.SubjectType getLevelTypeByLevel(boolean isAdd, int currentLevel) {
        SubjectModel.SubjectType levelType;
        if (currentLevel < 0) {
            levelType = isAdd ? SubjectModel.SubjectType.ADD : SubjectModel.SubjectType.DELETE;
        } else {
            switch (currentLevel) {
                case 0:
                    levelType = SubjectModel.SubjectType.ADD;
                    break;
                case 1:
                    levelType = SubjectModel.SubjectType.DELETE;
                    break;
                case 2:
                    levelType = SubjectModel.SubjectType.TAKE;
                    break;
                case 3:
                    levelType = SubjectModel.SubjectType.DIVIDE;
                    break;
                default:
                    levelType = SubjectModel.SubjectType.ADD;
            }
        }

        return levelType;
    }

    public static OperationModel autoCreate(int level) {
        OperationModel operationModel = new OperationModel();

        Random random = new Random();
        // The coin flip affects the operator only when level is negative.
        boolean isAdd = random.nextInt(2) == 0;

        // Both operands are drawn from 1..9; the first operand's type is fixed to ADD because
        // getResult ignores it.
        SubjectModel firstModel = new SubjectModel(random.nextInt(9) + 1, SubjectModel.SubjectType.ADD);
        operationModel.subjectModelList.add(firstModel);
        SubjectModel secondModel = new SubjectModel(random.nextInt(9) + 1, OperationModel.getLevelTypeByLevel(isAdd, level));

        if (secondModel.subjectType == SubjectModel.SubjectType.ADD) {
        } else if (secondModel.subjectType == SubjectModel.SubjectType.TAKE) {
        }

        // For subtraction and division, the first operand is redrawn until it is at least 2, and
        // the second until it is smaller than the first. This keeps a difference of at least 1 and
        // a quotient of at least 1; for example, 7 and 3 give 4 or 2. The loops end because every
        // draw has a chance to succeed.
        if (secondModel.subjectType == SubjectModel.SubjectType.DELETE ||
                secondModel.subjectType == SubjectModel.SubjectType.DIVIDE) {
            while (firstModel.value <= 1) {
                firstModel.value = random.nextInt(9) + 1;
            }

            while (secondModel.value >= firstModel.value) {
                secondModel.value = random.nextInt(9) + 1;
            }
        }

        operationModel.subjectModelList.add(secondModel);
        return operationModel;
    }

    @Override
    public OperationModel clone() {
        OperationModel operationModel = null;
        try {
            // Object.clone copies every field; the answer state is then reset so the copy is an
            // unanswered question.
            operationModel = (OperationModel) super.clone();
            operationModel.isEnd = false;
            operationModel.inputValue = -1;
            operationModel.thousandNumber = -1;
            operationModel.hundredNumber = -1;
            operationModel.tenNumber = -1;
            operationModel.oneNumber = -1;
            operationModel.handlerNumber = -1;

            // ArrayList.clone copies only the list, so the SubjectModel objects are shared with
            // this instance, and clearing isChecked here also clears it on the original's
            // operands.
            operationModel.subjectModelList = (ArrayList<SubjectModel>) this.subjectModelList.clone();
            if (null != operationModel.subjectModelList) {
                for (SubjectModel subjectModel : operationModel.subjectModelList) {
                    subjectModel.isChecked = false;
                }
            }
        } catch (CloneNotSupportedException e) {
            // On failure the exception is printed and null is returned.
            e.printStackTrace();
        }
        return operationModel;
    }

    public String getProblemAsText() {
        // Renders the operands inline with each later operand's operator symbol before it, such as
        // 8-3, with no spaces.
        StringBuilder formattedProblem = new StringBuilder();
        for (int i = 0; i < this.subjectModelList.size(); i++) {
            SubjectModel subjectModel = this.subjectModelList.get(i);
            if (i == 0) {
                formattedProblem.append(subjectModel.value);
            } else {
                formattedProblem.append(subjectModel.getOperator()).append(subjectModel.value);
            }
        }

        return formattedProblem.toString();
    }

    /**
     * Resets the same answer state as clone, but in place on this instance and its operands.
     */
    public void clear() {
        isEnd = false;
        inputValue = -1;
        thousandNumber = -1;
        hundredNumber = -1;
        tenNumber = -1;
        oneNumber = -1;
        handlerNumber = -1;

        if (null != subjectModelList) {
            for (SubjectModel subjectModel : subjectModelList) {
                subjectModel.isChecked = false;
            }
        }
    }

    /**
     * Splits inputValue's decimal characters into slots from the most significant one; a number
     * with fewer digits fills fewer slots. In the four-slot layout 42 sets thousandNumber 4 and
     * hundredNumber 2; in the five-slot layout it sets handlerNumber 4 and thousandNumber 2. Slots
     * beyond the digit count keep their earlier values, and a negative inputValue changes nothing.
     */
    public void restoreDigitValue(boolean isFiveDigit) {
        int inputValue = this.inputValue;
        String sInputValue = String.valueOf(inputValue);
        if (isFiveDigit) {
            if (inputValue >= 10000) {
                String sHandlerNumber = sInputValue.substring(0, 1);
                handlerNumber = Integer.parseInt(sHandlerNumber);

                String sThousandNumber = sInputValue.substring(1, 2);
                thousandNumber = Integer.parseInt(sThousandNumber);

                String sHundredNumber = sInputValue.substring(2, 3);
                hundredNumber = Integer.parseInt(sHundredNumber);

                String sTenNumber = sInputValue.substring(3, 4);
                tenNumber = Integer.parseInt(sTenNumber);

                String sOneNumber = sInputValue.substring(4, 5);
                oneNumber = Integer.parseInt(sOneNumber);
            } else if (inputValue >= 1000) {
                String sHandlerNumber = sInputValue.substring(0, 1);
                handlerNumber = Integer.parseInt(sHandlerNumber);

                String sThousandNumber = sInputValue.substring(1, 2);
                thousandNumber = Integer.parseInt(sThousandNumber);

                String sHundredNumber = sInputValue.substring(2, 3);
                hundredNumber = Integer.parseInt(sHundredNumber);

                String sTenNumber = sInputValue.substring(3, 4);
                tenNumber = Integer.parseInt(sTenNumber);
            } else if (inputValue >= 100) {
                String sHandlerNumber = sInputValue.substring(0, 1);
                handlerNumber = Integer.parseInt(sHandlerNumber);

                String sThousandNumber = sInputValue.substring(1, 2);
                thousandNumber = Integer.parseInt(sThousandNumber);

                String sHundredNumber = sInputValue.substring(2, 3);
                hundredNumber = Integer.parseInt(sHundredNumber);
            } else if (inputValue >= 10) {
                String sHandlerNumber = sInputValue.substring(0, 1);
                handlerNumber = Integer.parseInt(sHandlerNumber);

                String sThousandNumber = sInputValue.substring(1, 2);
                thousandNumber = Integer.parseInt(sThousandNumber);
            } else if (inputValue >= 0) {
                handlerNumber = inputValue;
            }
        } else {
            if (inputValue >= 1000) {
                String sThousandNumber = sInputValue.substring(0, 1);
                thousandNumber = Integer.parseInt(sThousandNumber);

                String sHundredNumber = sInputValue.substring(1, 2);
                hundredNumber = Integer.parseInt(sHundredNumber);

                String sTenNumber = sInputValue.substring(2, 3);
                tenNumber = Integer.parseInt(sTenNumber);

                String sOneNumber = sInputValue.substring(3, 4);
                oneNumber = Integer.parseInt(sOneNumber);
            } else if (inputValue >= 100) {
                String sThousandNumber = sInputValue.substring(0, 1);
                thousandNumber = Integer.parseInt(sThousandNumber);

                String sHundredNumber = sInputValue.substring(1, 2);
                hundredNumber = Integer.parseInt(sHundredNumber);

                String sTenNumber = sInputValue.substring(2, 3);
                tenNumber = Integer.parseInt(sTenNumber);
            } else if (inputValue >= 10) {
                String sThousandNumber = sInputValue.substring(0, 1);
                thousandNumber = Integer.parseInt(sThousandNumber);

                String sHundredNumber = sInputValue.substring(1, 2);
                hundredNumber = Integer.parseInt(sHundredNumber);
            } else if (inputValue >= 0) {
                thousandNumber = inputValue;
            }
        }
    }

    /**
     * Reverses restoreDigitValue by reading the leading filled slots as one number: handlerNumber
     * 4 and thousandNumber 2 give 42 in the five-slot layout. If fewer than two leading slots are
     * filled but some slot holds a digit, the leading slot's value is returned as it is. It
     * returns -1 when every slot is -1.
     */
    public int getModelValue(boolean isFiveDigit) {
        int value;
        if (isFiveDigit) {
            if (tenNumber != -1 && oneNumber != -1 && hundredNumber != -1 && thousandNumber != -1 && handlerNumber != -1) {
                value = handlerNumber * 10000 + thousandNumber * 1000 + hundredNumber * 100 + tenNumber * 10 + oneNumber;
            } else if (tenNumber != -1 && handlerNumber != -1 && hundredNumber != -1 && thousandNumber != -1) {
                value = handlerNumber * 1000 + thousandNumber * 100 + hundredNumber * 10 + tenNumber;
            } else if (handlerNumber != -1 && hundredNumber != -1 && thousandNumber != -1) {
                value = handlerNumber * 100 + thousandNumber * 10 + hundredNumber;
            } else if (handlerNumber != -1 && thousandNumber != -1) {
                value = handlerNumber * 10 + thousandNumber;
            } else if (tenNumber >= 0 || handlerNumber >= 0 || hundredNumber >= 0 || thousandNumber >= 0 || oneNumber >= 0) {
                value = handlerNumber;
            } else {
                value = -1;
            }
        } else {
            // Four-slot layout: the same reading starting at thousandNumber, so thousandNumber 4
            // and hundredNumber 2 give 42.
            if (tenNumber != -1 && oneNumber != -1 && hundredNumber != -1 && thousandNumber != -1) {
                value = thousandNumber * 1000 + hundredNumber * 100 + tenNumber * 10 + oneNumber;
            } else if (tenNumber != -1 && hundredNumber != -1 && thousandNumber != -1) {
                value = thousandNumber * 100 + hundredNumber * 10 + tenNumber;
            } else if (thousandNumber != -1 && hundredNumber != -1) {
                value = thousandNumber * 10 + hundredNumber;
            } else if (tenNumber >= 0 || thousandNumber >= 0 || hundredNumber >= 0 || oneNumber >= 0) {
                value = thousandNumber;
            } else {
                value = -1;
            }
        }

        return value;
    }

    public boolean isHasValue() {
        return inputValue >= 0;
    }
}
