/*
 * Holds a class name, six ExerciseModel slots and a JSON object text of focus lists, from which
 * getFocusListJson picks the entry for one type.
 */
package bribero.bst.com.bribero.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassModel {
    public String className;
    public ExerciseModel numbers;
    public ExerciseModel imageAndNumbers;
    public ExerciseModel imageToNumbers;
    public ExerciseModel practices;
    public ExerciseModel listening;
    public ExerciseModel mentalMath;
    /**
     * Not set by the constructor, so it stays null until assigned.
     */
    public String hwDate;

    public String focusListJson = "";

    public ClassModel(String className, ExerciseModel numbers, ExerciseModel imageAndNumbers,
                      ExerciseModel imageToNumbers, ExerciseModel practices, ExerciseModel listening,
                      ExerciseModel mentalMath, String focusListJson) {
        this.className = className;
        this.numbers = numbers;
        this.imageAndNumbers = imageAndNumbers;
        this.imageToNumbers = imageToNumbers;
        this.practices = practices;
        this.listening = listening;
        this.mentalMath = mentalMath;
        this.focusListJson = focusListJson;
    }

    /**
     * Parses focusListJson again on each call and returns the value under type as text. A missing
     * key gives "[]", and so does text that fails to parse, after its stack trace is printed.
     */
    public String getFocusListJson(String type){
        try {
            JSONObject jsonObject = new JSONObject(focusListJson);
            if(jsonObject.has(type)){
                return jsonObject.optString(type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "[]";
    }
}
