/*
 * Pairs an integer answer with the OperationModel it answers, grades it against that operation's
 * result, and turns the operation's subject list into a JSON string of signed values.
 */
package bribero.bst.com.bribero.db.models;

import org.json.JSONException;
import org.json.JSONObject;

import bribero.bst.com.bribero.model.SubjectModel;
import bribero.bst.com.bribero.view.goal.OperationModel;

public class AnswerModel {
    public OperationModel operationModel;
    public int answerValue;

    public AnswerModel(int answerValue, OperationModel operationModel) {
        this.answerValue = answerValue;
        this.operationModel = operationModel;
    }

    /**
     * True only when an operation is attached and its getResult() equals answerValue; a null
     * operationModel counts as wrong.
     */
    public boolean isCorrect() {
        if (operationModel != null && answerValue == operationModel.getResult()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Keys are zero-based positions as strings, and values carry + for ADD and - for any other
     * type. For example, ADD 3 followed by another type with 2 gives {"0":"+3","1":"-2"}. An empty
     * list gives {}.
     */
    public String getBodiesJSONString() {
        if (operationModel == null) {
            return "";
        }

        JSONObject bodiesJSONObject = new JSONObject();
        int index = 0;

        for (SubjectModel subjectModel : operationModel.subjectModelList) {
            try {
                bodiesJSONObject.put(String.valueOf(index), subjectModel.subjectType == SubjectModel.SubjectType.ADD ? "+" + subjectModel.value : "-" + subjectModel.value);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Incremented outside the try, so a failed put leaves a gap in the keys instead of
            // shifting later subjects.
            index++;
        }

        return bodiesJSONObject.toString();
    }
}
