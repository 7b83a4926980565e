/*
 * Builds the endpoint addresses the app calls. Two base addresses are read once from system
 * properties with built-in defaults. Fixed endpoints are string constants, and the static methods
 * splice path segments onto the lock base address. Apart from spaces in a class name, no method
 * encodes its arguments, so each value goes into the address as given.
 */
package bribero.bst.com.bribero.util;

public class Url {

    /**
     * System.getProperty returns the default when bribero.logicBaseUrl is unset. Because the field
     * is static final, the value is fixed when the class loads, so the property must be set before
     * Url is first used. The php endpoints below are built on this base.
     */
    public static final String LOGIC_BASE_URl = System.getProperty("bribero.logicBaseUrl", "http://lms.demo.example/api");

    /**
     * Same rule with bribero.lockBaseUrl. The /api constants and all the builder methods use this
     * base.
     */
    public static final String LOCK_BASE_URl = System.getProperty("bribero.lockBaseUrl", "http://api.demo.example");

    /**
     * The builder methods repeat LOCK_BASE_URl + "/api" inline, which gives the same prefix as
     * this constant.
     */
    public static final String LOCK_API_BASE_URl = LOCK_BASE_URl + "/api";

    /**
     * 根据courseId
     * http://api.demo.example/api/users/$userId/courses/$courseId/date/$date/categories
     *
     * @param userId     用户Id
     * @param date       日期
     * @param courseId   课程ID
     */
    public static final String getHomeWorkCategoryListUrL(String userId, String date, int courseId) {
        // Segments go in the order users, courses, date, categories. The date is inserted
        // verbatim, so its format is whatever the caller passes.
        return LOCK_BASE_URl + "/api" + "/users/" + userId + "/courses/" + courseId + "/date/" + date + "/categories";
    }

    /**
     * http://api.demo.example/api/users/$userID/courses/$courseId/date/$date/categories/$categoryID
     *
     * @param userId     用户ID
     * @param date       日期
     * @param categoryId 培训类型
     */
    public static final String getHomeWorkCategoryInfoUrL(String userId, String date, int categoryId, int courseId) {
        // The parameters arrive as userId, date, categoryId, courseId, but the path places
        // courseId before date and categoryId last.
        return LOCK_BASE_URl + "/api" + "/users/" + userId + "/courses/" + courseId + "/date/" + date + "/categories/" + categoryId;
    }

    /*http://api.demo.example/api/users/$userID/courses/$courseId/$year/$month*/
    public static final String getHomeWorkCalendarListUrL(String userId, int year, String month, int courseId) {
        // year is printed as a decimal int, while month is inserted as given, so "3" and "03"
        // produce different paths.
        return LOCK_BASE_URl + "/api" + "/users/" + userId + "/courses/" + courseId + "/" + year + "/" + month;
    }

    /**
     * 提交答案接口
     * http://api.demo.example/api/courses/$courseId/users/$userId/date/$date/categories/$categoryId/answers?isnew=1
     *
     * @param userId     用户id
     * @param date       日期
     * @param categoryId 培训类型id
     * @param courseId   课程id
     */
    public static final String getSubmitHomeWorkUrL(String userId, String date, int categoryId, int courseId) {
        // Unlike the read endpoints above, this path starts with courses before users, and its
        // query string is fixed.
        return LOCK_BASE_URl + "/api" + "/courses/" + courseId + "/users/" + userId + "/date/" + date + "/categories/" + categoryId + "/answers?isnew=1";
    }

    /**
     * 提交答案接口 老师端
     * http://api.demo.example/api/courses/$courseId/users/$userId/class/$className/categories/$categoryId/answers_by_class
     * ?homeworkID=$homeworkID&type=$type&isnew=1
     *
     * @param userId     老师端的id
     * @param className  老师端 所带的班级名如：class 1，空格会转成%20
     * @param categoryId 培训类型id
     * @param courseId   课程id
     */
    public static final String getSubmitHomeWorkUrLByClass(String userId, String className, int categoryId, int courseId, int homeworkID, String type) {
        // Only spaces in className are escaped, so "class 1" becomes "class%201". A null className
        // throws NullPointerException, and type is appended to the query as given.
        return LOCK_BASE_URl + "/api" + "/courses/" + courseId + "/users/" + userId + "/class/" + className.replace(" ", "%20") + "/categories/" + categoryId + "/answers_by_class?homeworkID=" + homeworkID + "&type=" + type + "&isnew=1";
    }

    /**
     * 获取学生所订阅的lock 列表信息
     * http://api.demo.example/api/users/$userId/games
     */
    public static final String getFocusLockListUrL(String userId) {
        return LOCK_BASE_URl + "/api" + "/users/" + userId + "/games";
    }

    /**
     * 获取goal学生所订阅的lock 列表信息
     * http://api.demo.example/api/users/$userId/abacuses
     */
    public static final String getGoalLockListUrL(String userId) {
        return LOCK_BASE_URl + "/api" + "/users/" + userId + "/abacuses";
    }


    /**
     * These constants are computed at class load from the base fields declared above; static
     * initializers run in textual order, so the bases must stay declared before them.
     */
    public static final String USERS_URL = LOGIC_BASE_URl + "/users.php";

    public static final String GET_USER_PROFILE = LOGIC_BASE_URl + "/get_users_profile.php";

    public static final String UPDATE_USER_PROFILE = LOGIC_BASE_URl + "/update_users_profile.php";


    public static final String COURSE_GROUP_URL = LOCK_BASE_URl + "/api/courses/groups";

    public static final String LOGIN_URL = LOGIC_BASE_URl + "/login.php";

    public static final String GET_ORDER_REGISTER_INFO_URL = LOGIC_BASE_URl + "/getorderinfo.php";

    public static final String GET_USER_REGISTER = LOGIC_BASE_URl + "/register.php";

    public static final String GET_MAIL_FORGET_PASSWORD = LOGIC_BASE_URl + "/mail_forgot_password.php";

    public static final String UPLOAD_IMAGE_URL = LOCK_BASE_URl + "/api/upload_image";

    public static final String POST_SCOPE_URL = LOCK_BASE_URl + "/api/abacus/record/postRecordAction";

    public static final String LIST_SCOPE_URl = LOCK_BASE_URl + "/api/abacus/record/getRecordsAction";

    /**
     * http://api.demo.example/api/events/time/$time 同步作业
     */
    public static final String getHomeWorkEventsUrl(long startSyncHomeWorkTime) {
        // The long is appended in decimal, so the path carries whatever unit the caller's time
        // value uses.
        return LOCK_BASE_URl + "/api" + "/events/time/" + startSyncHomeWorkTime;
    }
}
