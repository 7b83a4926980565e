/*
 * Describes one class of a course: English and Chinese names, description and objective, six lists
 * of goal entries, a focus-list JSON string keyed by level, and an hwDate string. The four
 * constructors fill growing subsets of these fields, and whatever a constructor does not take
 * stays null. getClassName chooses the Chinese or English name from the app language, while
 * getClassNameEn always gives the English one. getFocusListJson parses focusListJson again on
 * every call.
 */
package bribero.bst.com.bribero.model;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import bribero.bst.com.bribero.util.GetResourceUtil;

public class UserRoleClassModel implements Serializable {
    public String className;
    public String classNameCn;
    /**
     * JSON object text whose keys are level strings; only read through getFocusListJson.
     */
    public String focusListJson;
    public String description;
    public String descriptionCn;
    public String objective;
    public String objectiveCn;
    public List<UserRoleGoalModel> numbers;
    public List<UserRoleGoalModel> imageAndNumbers;
    public List<UserRoleGoalModel> imageToNumbers;
    public List<UserRoleGoalModel> practices;
    public List<UserRoleGoalModel> listenings;
    public List<UserRoleGoalModel> mentalMaths;
    public String hwDate;


    /**
     * Leaves practices, listenings, mentalMaths, description, objective and every Cn field null.
     */
    public UserRoleClassModel(String className, List<UserRoleGoalModel> numbers, List<UserRoleGoalModel> imageAndNumbers, List<UserRoleGoalModel> imageToNumbers, String focusListJson, String hwDate) {
        this.className = className;
        this.numbers = numbers;
        this.imageAndNumbers = imageAndNumbers;
        this.imageToNumbers = imageToNumbers;
        this.focusListJson = focusListJson;
        this.hwDate = hwDate;
    }

    /**
     * Adds the practice, listening and mental-maths lists; description, objective and the Cn
     * fields stay null.
     */
    public UserRoleClassModel(String className, List<UserRoleGoalModel> numbers, List<UserRoleGoalModel> imageAndNumbers, List<UserRoleGoalModel> imageToNumbers, List<UserRoleGoalModel> practices, List<UserRoleGoalModel> listenings, List<UserRoleGoalModel> mentalMaths, String focusListJson, String hwDate) {
        this.className = className;
        this.hwDate = hwDate;
        this.numbers = numbers;
        this.imageAndNumbers = imageAndNumbers;
        this.imageToNumbers = imageToNumbers;
        this.practices = practices;
        this.listenings = listenings;
        this.mentalMaths = mentalMaths;
        this.focusListJson = focusListJson;
    }

    /**
     * Like the nine-argument form plus the English description; objective and all Cn fields stay
     * null.
     */
    public UserRoleClassModel(String className, String description, List<UserRoleGoalModel> numbers, List<UserRoleGoalModel> imageAndNumbers, List<UserRoleGoalModel> imageToNumbers, List<UserRoleGoalModel> practices, List<UserRoleGoalModel> listenings, List<UserRoleGoalModel> mentalMaths, String focusListJson, String hwDate) {
        this.className = className;
        this.description = description;
        this.hwDate = hwDate;
        this.numbers = numbers;
        this.imageAndNumbers = imageAndNumbers;
        this.imageToNumbers = imageToNumbers;
        this.practices = practices;
        this.listenings = listenings;
        this.mentalMaths = mentalMaths;
        this.focusListJson = focusListJson;
    }

    /**
     * The only constructor that sets classNameCn, descriptionCn, objective and objectiveCn, so
     * getClassName returns null in Chinese for objects built any other way.
     */
    public UserRoleClassModel(String className, String classNameCn, String description, String descriptionCn, String objective, String objectiveCn, List<UserRoleGoalModel> numbers, List<UserRoleGoalModel> imageAndNumbers, List<UserRoleGoalModel> imageToNumbers, List<UserRoleGoalModel> practices, List<UserRoleGoalModel> listenings, List<UserRoleGoalModel> mentalMaths, String focusListJson, String hwDate) {
        this.className = className;
        this.classNameCn = classNameCn;
        this.description = description;
        this.descriptionCn = descriptionCn;
        this.objective = objective;
        this.objectiveCn = objectiveCn;
        this.hwDate = hwDate;
        this.numbers = numbers;
        this.imageAndNumbers = imageAndNumbers;
        this.imageToNumbers = imageToNumbers;
        this.practices = practices;
        this.listenings = listenings;
        this.mentalMaths = mentalMaths;
        this.focusListJson = focusListJson;
    }

    /**
     * Returns the value stored under level as text, or "[]" when the key is absent or
     * focusListJson is not valid JSON object text.
     */
    public String getFocusListJson(String level) {
        try {
            JSONObject jsonObject = new JSONObject(focusListJson);
            if (jsonObject.has(level)) {
                // optString turns a non-string value into its JSON text, e.g. an array stored
                // under "2" comes back as its array text.
                return jsonObject.optString(level);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Empty JSON array text, so callers can always parse the result as a list.
        return "[]";
    }

    public String getClassName(){
        // Returns classNameCn, which is null unless the fourteen-argument constructor filled it.
        if(GetResourceUtil.isChinseLanguage()){
            return classNameCn;
        }
        return className;
    }

    public String getClassNameEn() {
        return className;
    }
}
