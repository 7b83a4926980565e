/*
 * Loads course, class and exercise-goal definitions from bundled asset JSON, and parses focus JSON
 * into view models. init picks a branch by application id: the parentdemo build fills the private
 * role list from the permissions asset, while other builds append classes from the teacher
 * class-list asset to CurrentSession. getClassed and getExerciseModel are the shared parsers for
 * both branches. getUserRoleModelList only reads the role list, so it finds roles only after init
 * has run in the parent build.
 */
package bribero.bst.com.bribero.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.model.UserRoleClassModel;
import bribero.bst.com.bribero.model.UserRoleGoalModel;
import bribero.bst.com.bribero.model.UserRoleModel;
import bribero.bst.com.bribero.view.model.ChildFocusModel;
import bribero.bst.com.bribero.view.model.FocusModel;

/**
 * Parse user's role, class, focus etc.
 */
public class UserRoleManager {

    private static UserRoleManager instance = null;

    /**
     * Lazily creates the single shared instance on first call; later calls return the same object,
     * which also holds the role list filled by init.
     */
    public static UserRoleManager getInstance() {
        if (instance == null) {
            instance = new UserRoleManager();
        }
        return instance;
    }

    /**
     * Filled only by initIbrainParent and never cleared here, so each extra init call in the
     * parent build appends another copy of every role.
     */
    private List<UserRoleModel> userRoleModelList = new ArrayList<>();

    /**
     * Linear, case-insensitive search that returns the first model whose role matches, or null
     * when none does.
     */
    private UserRoleModel getUserRoleModelByRole(String role) {
        UserRoleModel userRoleModel = null;
        for (UserRoleModel tmpUserRoleModel : userRoleModelList) {
            if (role.equalsIgnoreCase(tmpUserRoleModel.role)) {
                userRoleModel = tmpUserRoleModel;
                break;
            }
        }
        return userRoleModel;
    }

    /**
     * Maps a numeric role code to role models; for example "5" yields [PARENT_AGE_5_7,
     * PARENT_ABOVE_AGE_7], while any other code, including null, yields an empty list. A role
     * absent from the loaded list contributes a null element rather than being skipped.
     */
    public List<UserRoleModel> getUserRoleModelList(String roleCode) {
        List<UserRoleModel> userRoleModels = new ArrayList<>();
        if ("1".equals(roleCode) || "0".equalsIgnoreCase(roleCode)) {
            userRoleModels.add(getUserRoleModelByRole("FREE"));
        } else if ("2".equals(roleCode)) {
            userRoleModels.add(getUserRoleModelByRole("PARENT_LITE"));
        } else if ("3".equals(roleCode)) {
            userRoleModels.add(getUserRoleModelByRole("PARENT_AGE_5_7"));
        } else if ("4".equals(roleCode)) {
            userRoleModels.add(getUserRoleModelByRole("PARENT_ABOVE_AGE_7"));
        } else if ("5".equals(roleCode)) {
            userRoleModels.add(getUserRoleModelByRole("PARENT_AGE_5_7"));
            userRoleModels.add(getUserRoleModelByRole("PARENT_ABOVE_AGE_7"));
        }
        return userRoleModels;
    }

    /**
     * Must run before getUserRoleModelList or any reader of CurrentSession's class models. The
     * application id comparison here ignores case, unlike the case-sensitive checks inside
     * getClassed.
     */
    public void init() {
        //init classes
        if (AbacusMathGameApplication.APPLICATION_ID.equalsIgnoreCase("bribero.bst.com.parentdemo")) {
            initIbrainParent();
        } else {
            initClassesIbrainTeacher();
        }
    }

    /**
     * Each array element becomes one UserRoleModel built from its course name, short name, ROLE,
     * course id (0 when absent) and class list. A JSON error ends the loop, keeping the roles
     * added before it.
     */
    private void initIbrainParent() {
        String ibrainParentJson = GetResourceUtil.getFromAssets(AbacusMathGameApplication.context, "ibrain_parents_permission.json");
        try {
            JSONArray jsonArray = new JSONArray(ibrainParentJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String coursename = object.optString("coursename");
                String shortname = object.optString("shortname");
                String role = object.optString("ROLE");
                int courseId = object.optInt("courseid");
                // optString yields the class list as text, which getClassed parses again; a
                // missing key gives text that does not parse, so that role gets an empty class
                // list.
                String classListStr = object.optString("classlist");
                List<UserRoleClassModel> classes = getClassed(classListStr);
                UserRoleModel userRoleModel = new UserRoleModel(coursename, role, classes, shortname, courseId);
                userRoleModelList.add(userRoleModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initClassesIbrainTeacher() {
        String ibrainTeacherJson = GetResourceUtil.getFromAssets(AbacusMathGameApplication.context, "ibrain_teacher_classlist.json");
        // Here the whole asset is one class array, and its classes go straight into CurrentSession
        // rather than into the role list; an unparsable asset adds nothing.
        CurrentSession.userRoleClassModels.addAll(getClassed(ibrainTeacherJson));
    }

    /**
     * Turns a JSON array string of classes into models, reading each class's name, homework date,
     * six exercise goal lists and FOCUSLIST kept as raw text. Any JSON error discards every class
     * parsed so far and returns an empty list, never null.
     */
    private List<UserRoleClassModel> getClassed(String classes) {
        List<UserRoleClassModel> classModels = new ArrayList<>();
        try {
            JSONArray classListArr = new JSONArray(classes);
            UserRoleClassModel userRoleClassModel = null;
            for (int j = 0; j < classListArr.length(); j++) {
                JSONObject classObject = classListArr.getJSONObject(j);
                String classname_cn = "";
                String classname = classObject.optString("classname");
                String description = null;
                String description_cn = null;
                String objective = null;
                String objective_cn = null;
                String hwDate = classObject.optString("hwdate");
                // Only non-parent builds read the localized and descriptive fields; in the parent
                // build classname_cn stays empty and the other four stay null, which matches the
                // shorter constructor used below.
                if (!AbacusMathGameApplication.APPLICATION_ID.equals("bribero.bst.com.parentdemo")) {
                    classname_cn = classObject.optString("classname_cn");
                    description = classObject.optString("description");
                    description_cn = classObject.optString("description_cn");
                    objective = classObject.optString("objective");
                    objective_cn = classObject.optString("objective_cn");
                }
                List<UserRoleGoalModel> numbersList = getExerciseModel(classObject, "NUMBERS");
                List<UserRoleGoalModel> imgAndNumbersList = getExerciseModel(classObject, "IMAGE_AND_NUMBERS");
                List<UserRoleGoalModel> imgToNumbersList = getExerciseModel(classObject, "IMAGE_TO_NUMBERS");
                List<UserRoleGoalModel> practiceList = getExerciseModel(classObject, "PRACTICE");
                List<UserRoleGoalModel> listeningList = getExerciseModel(classObject, "LISTENING");
                List<UserRoleGoalModel> mentalMathList = getExerciseModel(classObject, "MENTAL_MATH");
                if (AbacusMathGameApplication.APPLICATION_ID.equals("bribero.bst.com.parentdemo")) {
                    userRoleClassModel = new UserRoleClassModel(classname, numbersList, imgAndNumbersList,
                            imgToNumbersList, practiceList, listeningList, mentalMathList, classObject.optString("FOCUSLIST"), hwDate);
                } else {
                    userRoleClassModel = new UserRoleClassModel(classname, classname_cn, description, description_cn, objective, objective_cn,
                            numbersList, imgAndNumbersList, imgToNumbersList, practiceList, listeningList, mentalMathList, classObject.optString("FOCUSLIST"), hwDate);
                }
                classModels.add(userRoleClassModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            classModels = new ArrayList<>();
        }
        return classModels;
    }

    /**
     * Reads the array under goalName into goal models of English title and title number (0 when
     * absent). Returns null, not an empty list, both when the key is missing and when its value is
     * not an array of objects, so goal lists on class models can be null.
     */
    private List<UserRoleGoalModel> getExerciseModel(JSONObject object, String goalName) {
        if (object.has(goalName)) {
            try {
                List<UserRoleGoalModel> goalModels = new ArrayList<>();
                JSONArray goalArray = object.getJSONArray(goalName);
                for (int l = 0; l < goalArray.length(); l++) {
                    JSONObject goalOb = goalArray.getJSONObject(l);
                    UserRoleGoalModel userRoleGoalModel = new UserRoleGoalModel(goalOb.optString("title_en"), goalOb.optInt("title_number"));
                    goalModels.add(userRoleGoalModel);
                }
                return goalModels;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Builds focus models from a JSON array; each may carry child entries that hold a back
     * reference to their parent. Absent id and count fields default to 0, absent text fields to
     * null. A JSON error ends parsing silently and returns only the models completed before it.
     */
    public List<FocusModel> parseFocusJson(String json) {
        List<FocusModel> focusModelList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject object = jsonArray.getJSONObject(i);
                int id = 0;
                if (object.has("id")) {
                    id = object.getInt("id");
                }
                String name = null;
                if (object.has("name")) {
                    name = object.getString("name");
                }
                String type = null;
                if (object.has("type")) {
                    type = object.getString("type");
                }
                String description = null;
                if (object.has("description")) {
                    description = object.getString("description");
                }
                List<ChildFocusModel> childFocusModelList = null;
                // The parent is built before its children so each ChildFocusModel can point back
                // to it; its child list is attached after the loop.
                FocusModel focusModel = new FocusModel(id, name, type, null);
                focusModel.desctiption = description;
                if (object.has("child")) {
                    childFocusModelList = new ArrayList<>();
                    JSONArray childArray = object.getJSONArray("child");
                    for (int j = 0; j < childArray.length(); ++j) {
                        JSONObject childObject = childArray.getJSONObject(j);
                        int count = 0;
                        if (childObject.has("child_count")) {
                            count = childObject.getInt("child_count");
                        }
                        String childtype = null;
                        if (childObject.has("type")) {
                            childtype = childObject.getString("type");
                        }
                        int childId = 0;
                        if (childObject.has("id")) {
                            childId = childObject.getInt("id");
                        }
                        // child_arr values that are not numbers become 0 through optInt rather
                        // than raising an error.
                        String trainType = childObject.optString("train_type");
                        List<Integer> indexList = new ArrayList<>();
                        if (childObject.has("child_arr")) {
                            JSONArray indexArray = childObject.getJSONArray("child_arr");
                            for (int k = 0; k < indexArray.length(); ++k) {
                                indexList.add(indexArray.optInt(k));
                            }
                        }
                        ChildFocusModel childFocusModel = new ChildFocusModel(childId, childtype, count, focusModel, trainType, indexList);
                        childFocusModelList.add(childFocusModel);
                    }
                }
                // Stays null for a focus without a child key; a child key holding an empty array
                // gives an empty list instead.
                focusModel.childFocusModelList = childFocusModelList;
                focusModelList.add(focusModel);
            }
        } catch (JSONException e) {
        }
        return focusModelList;
    }
}
