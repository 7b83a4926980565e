/*
 * One operand of an operation: a value with its operator type, display flags that reset clears,
 * and the per-column bead move lists that MentalMathOperationModel.calculationStep fills.
 * getOperator gives the localized operator string.
 */
package bribero.bst.com.bribero.model;

import java.util.ArrayList;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.GetResourceUtil;

public class SubjectModel {
    public enum SubjectType{
        ADD, DELETE, TAKE, DIVIDE;
    }

    public SubjectType subjectType = SubjectType.ADD;

    public boolean isChecked = false;
    public boolean isDisappear = false;
    public boolean isError = false;
    public boolean isNeedClearAbacus = false;

    public int value;

    /**
     * Holds one inner list per digit column, written by the lowest-column-first pass;
     * alternativeStepList holds the highest-first pass.
     */
    public ArrayList<ArrayList<Integer>> stepList = new ArrayList<>();

    public ArrayList<ArrayList<Integer>> alternativeStepList = new ArrayList<>();

    public SubjectModel(int value, SubjectType subjectType){
        this.value = value;
        this.subjectType = subjectType;
    }

    /**
     * Clears only the four flags; the value and both step lists stay.
     */
    public void reset(){
        isChecked = false;
        isDisappear = false;
        isError = false;
        isNeedClearAbacus = false;
    }

    /**
     * Looks up one string resource per type. A null subjectType throws NullPointerException at the
     * switch, and the default branch only satisfies definite assignment.
     */
    public String getOperator() {
        String operatorString;
        switch (subjectType) {
            case ADD:
                operatorString = GetResourceUtil.getString(R.string.subject_type_add);
                break;
            case DELETE:
                operatorString = GetResourceUtil.getString(R.string.subject_type_delete);
                break;
            case TAKE:
                operatorString = GetResourceUtil.getString(R.string.subject_type_multiplication);
                break;
            case DIVIDE:
                operatorString = GetResourceUtil.getString(R.string.subject_type_divide);
                break;
            default:
                operatorString = " ";
                break;
        }
        return operatorString;
    }
}
