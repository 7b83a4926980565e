/*
 * Keeps an in-memory map of goal values the user has entered, keyed by type, subtype, user, course
 * and class, and mirrors those values to GoalDBService. init loads the map from the database and
 * must run before getValue or insert, because the map starts out null. Reads and writes build
 * their key from CurrentSession when called. Each clear path removes rows from the database and
 * then reloads through init, so the map follows the database.
 */
package bribero.bst.com.bribero.util;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.Set;

import bribero.bst.com.bribero.db.services.GoalDBService;

/**
 * 记住输入过的目标数
 */
public class GoalInputValueMemoryManager {

    /**
     * Created on the first getInstance call and shared by all later callers.
     */
    private static GoalInputValueMemoryManager instance = null;
    private Map<String,Integer> completeMap = null;

    public static GoalInputValueMemoryManager getInstance(){
        if(instance == null){
            instance = new GoalInputValueMemoryManager();
        }
        return instance;
    }

    public void init(Context context){
        if(completeMap != null){
            completeMap.clear();
            completeMap = null;
        }
        completeMap = GoalDBService.getInstance(context).getSaved();
    }

    public Integer getValue(String type,int subType){
        // Returns null when nothing is stored under this key for the current user, course and
        // class.
        return completeMap.get(getKey(type,subType,CurrentSession.currentUserId,CurrentSession.getCurrentCouseId(),CurrentSession.getCurrentClassIndex()));
    }

    public void insert(Context context,String type,int subType,int value){
        String key = getKey(type,subType,CurrentSession.currentUserId,CurrentSession.getCurrentCouseId(),CurrentSession.getCurrentClassIndex());
        // Updates the cache first, then persists the same value through GoalDBService.
        completeMap.put(key,value);
        GoalDBService.getInstance(context).insert(type,subType,value,CurrentSession.getCurrentCouseId(),CurrentSession.getCurrentClassIndex());
    }

    /**
     * Joins type, subtype, user, course and class with "_". For example, "add", 3, "u1", 2, 5
     * gives "add_3_u1_2_5".
     */
    public String getKey(String type,int subType,String userId,int courseIndex,int classIndex){
        return type+"_"+subType+"_"+userId+"_"+courseIndex+"_"+classIndex;
    }

    public void clearAll(Context context){
        GoalDBService.getInstance(context).removeAll();
        init(context);

    }

    /**
     * 根据课程清除
     *
     * @param context
     * @param removeCourseIds 需要清空的课程id列表
     * @param removeClass 需要清空的课程和课时id列表
     */
    public void clear(Context context,List<Integer> removeCourseIds,Map<Integer,List<Integer>> removeClass){
        // Course-level and class-level removals are independent, and either argument may be null
        // or empty.
        if(removeCourseIds != null && removeCourseIds.size() > 0)
            GoalDBService.getInstance(context).removeByCourse(removeCourseIds);
        if(removeClass != null&& removeClass.size() > 0){
            Set<Integer> keys = removeClass.keySet();
            for (Integer  key :keys){
                GoalDBService.getInstance(context).removeByCourseAndClass(key,removeClass.get(key));
            }
        }
        init(context);
    }

}
