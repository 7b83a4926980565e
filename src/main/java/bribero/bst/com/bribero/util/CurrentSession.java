/*
 * Holds the signed-in user's identity, product choice, course lists, sound and mode flags and
 * per-game score counters in static fields shared by the whole app, and reads the selected course
 * and class from the choose screens' static fields. logout sets the id back to the "test" value
 * that isLogouted treats as signed out and clears the stored login preferences.
 */
package bribero.bst.com.bribero.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.model.CourseModel;
import bribero.bst.com.bribero.model.UserProfileModel;
import bribero.bst.com.bribero.model.UserRoleClassModel;
import bribero.bst.com.bribero.view.choose.ChooseActivity;
import bribero.bst.com.bribero.view.choose.ChooseClassActivity;

public class CurrentSession {

    public static String currentUserName = "";
    /**
     * "test" doubles as the signed-out marker: isLogouted returns true for it as well as for any
     * value StringUtil.isNull reports.
     */
    public static String currentUserId = "test";

    public static String currentUserEmail="";

    public static String currentUserProduct="0";
    public static String currentUserProductOption="0";
    public static List<CourseModel> courseModelList = new ArrayList<>();
    public static List<UserRoleClassModel> userRoleClassModels = new ArrayList<>();
    public static UserProfileModel currentUserProfile = null;
    public static int courseId = 0;

    public static boolean isDecimalMode = false;

    public static boolean isAbacusPlay = true;

    public static boolean isMusicClose = false;
    public static boolean isGameMusicClose = false;


    /**
     * Score counters start at 0; nothing in this class resets them, logout included.
     */
    public static int addScope = 0;
    public static int deleteScope = 0;
    public static int imageAndNumberAddScope = 0;
    public static int imageAndNumberDeleteScope = 0;
    public static int imageToNumberAddScope = 0;
    public static int imageToNumberDeleteScope = 0;
    public static int practicePerfectScope = 0;
    public static int practiceDeleteScope = 0;
    public static long practiceBestTimeScope = 0;
    public static int listeningPerfectScope = 0;
    public static int listeningDeleteScope = 0;
    public static long listeningBestTimeScope = 0;
    public static int mentalMathPerfectScope = 0;
    public static int mentalMathDeleteScope = 0;
    public static long mentalMathBestTimeScope = 0;


    public static int getCurrentCouseId(){
        // The parent app picks a role course (currentUserRoleModel), the teacher app a course model.
        if (AbacusMathGameApplication.APPLICATION_ID.equalsIgnoreCase("bribero.bst.com.parentdemo")) {
            return ChooseClassActivity.currentUserRoleModel.courseId;
        }
        return ChooseClassActivity.currentCourseModel.id;
    }
    /**
     * Drops the "Class" prefix plus one separator character and parses the rest, so "Class 3"
     * yields 3; a remainder that is not an integer throws NumberFormatException.
     */
    public static int getCurrentClassIndex(){
        int index = "Class".length();
        String currentClassName= ChooseActivity.currentSelectClassModel.className.substring(index+1,ChooseActivity.currentSelectClassModel.className.length());
        int currentClassIndex = Integer.parseInt(currentClassName);
        return currentClassIndex;
    }
    public static boolean isLogouted(){
        return StringUtil.isNull(currentUserId) || "test".equals(currentUserId);
    }

    public static void logout(Context context) {
        CurrentSession.currentUserId = "test";
        // Only the id and profile are reset in memory; the saved name, id and password become
        // empty and the course list becomes the empty JSON array "[]".
        currentUserProfile = new UserProfileModel();
        MyPreference myPreference = MyPreference.getInstance();
        myPreference.setUserFullName("");
        myPreference.setUserId( "");
        myPreference.setUserCourse("[]");
        myPreference.setUserPassword("");
    }
}
