package bribero.bst.com.bribero.util;

/**
 * Logic commands that expects in HTTP requests
 */
public class HttpLogicCmds {
    //----Basic result for HTTP request --------------------------
    public static final int DIFF_NEXT = 100;
    public static final int DIFF_SUCCESS = 1;
    public static final int DIFF_FAIL = 2;

    //------Login APIs start from 300 -------------------------
    public static final int USER_LOGIN = 300;
    public static final int USER_LOGIN_SUCCESS = USER_LOGIN + DIFF_SUCCESS;
    public static final int USER_LOGIN_FAIL = USER_LOGIN + DIFF_FAIL;   

    // Special tag If the token has expired after the request   
    public static final int CMD_TOKEN_EXPIRED = 300;

    //--API for get "LIST SCOPE" start from 200 -------
    public static final int LIST_SCOPE = 200;
    public static final int LIST_SCOPE_SUCCESS = LIST_SCOPE + DIFF_SUCCESS;
    public static final int LIST_SCOPE_FAIL = LIST_SCOPE + DIFF_FAIL;

    //----API for POST "SCOPE" start from 100 -------
    public static final int POST_SCOPE = 100;
    public static final int POST_SCOPE_SUCCESS = POST_SCOPE + DIFF_SUCCESS;
    public static final int POST_SCOPE_FAIL = POST_SCOPE + DIFF_FAIL; 

    //----API for GET  " HOMEWORK_CATEGORY_LIST "  start from 400 --------
    public static final int GET_HOMEWORK_CATEGORY_LIST = 400;
    public static final int GET_HOMEWORK_CATEGORY_LIST_SUCCESS = GET_HOMEWORK_CATEGORY_LIST + DIFF_SUCCESS;
    public static final int GET_HOMEWORK_CATEGORY_LIST_FAIL = GET_HOMEWORK_CATEGORY_LIST + DIFF_FAIL;

    //----API for GET  " HOMEWORK_CATEGORY_DETAIL "  start from 500 --------
    public static final int GET_HOMEWORK_CATEGORY_DETAIL = 500;
    public static final int GET_HOMEWORK_CATEGORY_DETAIL_SUCCESS = GET_HOMEWORK_CATEGORY_DETAIL + DIFF_SUCCESS;
    public static final int GET_HOMEWORK_CATEGORY_DETAIL_FAIL = GET_HOMEWORK_CATEGORY_DETAIL + DIFF_FAIL;

    //----API for GET  " FOCUS_LOCK_LIEST "  start from 700 --------
    public static final int GET_FOCUS_LOCK_LIST = 700;
    public static final int GET_FOCUS_LOCK_LIST_SUCCESS = GET_FOCUS_LOCK_LIST + DIFF_SUCCESS;
    public static final int GET_FOCUS_LOCK_LIST_FAIL = GET_FOCUS_LOCK_LIST + DIFF_FAIL;

    //----API for GET  " GOAL_LOCK_LIEST "  start from 800 --------
    public static final int GET_GOAL_LOCK_LIST = 800;
    public static final int GET_GOAL_LOCK_LIST_SUCCESS = GET_GOAL_LOCK_LIST + DIFF_SUCCESS;
    public static final int GET_GOAL_LOCK_LIST_FAIL = GET_GOAL_LOCK_LIST + DIFF_FAIL;

    //----API for GET  " HW_DATE_LIEST "  start from 600 --------
    public static final int GET_HW_DATE_LIST = 600;
    public static final int GET_HW_DATE_LIST_SUCCESS = GET_HW_DATE_LIST + DIFF_SUCCESS;
    public static final int GET_HW_DATE_LIST_FAIL = GET_HW_DATE_LIST + DIFF_FAIL;

    //----API for POST  " SUBMIT_HOMEWORK "  start from 900 --------
    public static final int SUBMIT_HOMEWORK = 900;
    public static final int SUBMIT_HOMEWORK_SUCCESS = SUBMIT_HOMEWORK + DIFF_SUCCESS;
    public static final int SUBMIT_HOMEWORK_FAIL = SUBMIT_HOMEWORK + DIFF_FAIL;

    //----API for POST  " GET_EXAM (EXAM_SRV) "  start from 1600 --------
    public static final int GET_EXAM = 1600;
    public static final int GET_EXAM_SUCCESS = GET_EXAM +DIFF_SUCCESS;
    public static final int GET_EXAM_FAIL = GET_EXAM + DIFF_FAIL;


    //----API for GET  " USER_PROFILE "  start from 1400 --------
    public static final int GET_USER_PROFILE = 1400;
    public static final int GET_USER_PROFILE_SUCCESS = GET_USER_PROFILE + DIFF_SUCCESS;
    public static final int GET_USER_PROFILE_ERROR = GET_USER_PROFILE + DIFF_FAIL;  

    //----API for POST  " USER_UPDATE_PROFILE"  start from 1500 --------
    public static final int UPDATE_USER_PROFILE = 1500;
    public static final int UPDATE_USER_PROFILE_SUCCESS = UPDATE_USER_PROFILE + DIFF_SUCCESS;
    public static final int UPDATE_USER_PROFILE_ERROR = GET_USER_PROFILE + DIFF_FAIL;  

    //----API for POST  " USER_GET_REGISTER"  start from 1100 --------
    public static final int USER_GET_REGISTER = 1100;
    public static final int USER_GET_REGISTER_SUCCESS = USER_GET_REGISTER + DIFF_SUCCESS;
    public static final int USER_GET_REGISTER_ERROR = USER_GET_REGISTER + DIFF_FAIL;  

    //----API for POST  " USER_GET_ORDER_REGISTER "  start from 1000 --------
    public static final int USER_GET_ORDER_REGISTER = 1000;
    public static final int USER_GET_ORDER_REGISTER_SUCCESS = USER_GET_ORDER_REGISTER + DIFF_SUCCESS;
    public static final int USER_GET_ORDER_REGISTER_ERROR = USER_GET_ORDER_REGISTER + DIFF_FAIL; 

    //----API for POST  " USER_GET_MAIL_FORGET_PASSWORD "  start from 1200 --------
    public static final int USER_GET_MAIL_FORGET_PASSWORD = 1200;
    public static final int USER_GET_MAIL_FORGET_PASSWORD_SUCCESS = USER_GET_MAIL_FORGET_PASSWORD +DIFF_SUCCESS;
    public static final int USER_GET_MAIL_FORGET_PASSWORD_ERROR = USER_GET_MAIL_FORGET_PASSWORD + DIFF_FAIL;

    //-----API for POST  " SUBMIT_HOMEWORK_BY_CACHE "  start from 1300 --------
    public static final int SUBMIT_HOMEWORK_BY_CACHE = 1300;
    public static final int SUBMIT_HOMEWORK_BY_CACHE_SUCCESS = SUBMIT_HOMEWORK_BY_CACHE + DIFF_SUCCESS;
    public static final int SUBMIT_HOMEWORK_BY_CACHE_FAIL = SUBMIT_HOMEWORK_BY_CACHE + DIFF_FAIL;

}
