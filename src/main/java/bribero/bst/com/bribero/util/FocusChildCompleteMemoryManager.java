/*
 * Keeps an in-memory copy of which focus positions the current user has completed, keyed by type,
 * user, course and class, and writes new completions through to ChildFocusDBService. init loads
 * the map from the database and must run before hasComplete or insert; clearAll and clear delete
 * database rows and then call init so the map matches the database again. Keys are built from
 * CurrentSession at each call, so they follow whichever user, course and class are selected at
 * that moment.
 */
package bribero.bst.com.bribero.util;

import android.content.Context;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import bribero.bst.com.bribero.db.services.ChildFocusDBService;

public class FocusChildCompleteMemoryManager {
    private static FocusChildCompleteMemoryManager instance = null;

    /**
     * Null until init; hasComplete or insert called before init throws NullPointerException.
     */
    private Map<String,Set<Integer>> completeMap = null;

    public static FocusChildCompleteMemoryManager getInstance(){
        if(instance == null){
            instance = new FocusChildCompleteMemoryManager();
        }
        return instance;
    }

    public void init(Context context){
        if(completeMap!=null){
            completeMap.clear();
            completeMap= null;
        }
        // Replaces the map with whatever getSaved returns, after emptying the old one.
        completeMap = ChildFocusDBService.getInstance(context).getSaved();
    }

    public boolean hasComplete(String  type,int position){
        Set<Integer> set = completeMap.get(getKey(type,CurrentSession.currentUserId, CurrentSession.getCurrentCouseId(),CurrentSession.getCurrentClassIndex()));
        return  set==null? false:set.contains(position);
    }

    public void insert(Context context,String type,int position){
        String key  = getKey(type,CurrentSession.currentUserId, CurrentSession.getCurrentCouseId(),CurrentSession.getCurrentClassIndex());
        Set<Integer> set = completeMap.get(key);
        if(set==null){
            set = new HashSet<Integer>();
            completeMap.put(key,set);
        }
        // ChildFocusDBService.insert runs only the first time a position is added under a key, so
        // repeated calls with the same position write nothing more.
        if(!set.contains(position)){
            set.add(position);
            ChildFocusDBService.getInstance(context).insert(type,position);
        }
    }
    /**
     * Parts are joined with "_". For example, type "a", user "u1", course 2 and class 3 give
     * "a_u1_2_3".
     */
    public String getKey(String type,String userId,int courseId,int classIndex){
        return type+"_"+userId+"_"+courseId+"_"+classIndex;
    }

    public void clearAll(Context context){
        ChildFocusDBService.getInstance(context).removeAll();
        init(context);
    }
    /**
     * Removes saved rows for whole courses and for the listed classes of each course, then reloads
     * the map; null or empty arguments skip their step.
     */
    public void clear(Context context, List<Integer> courseIds, Map<Integer,List<Integer>> courseAndClasss){

        if(courseIds!=null && courseIds.size()>0){
            ChildFocusDBService.getInstance(context).removeByCourse(courseIds);
        }
        if(courseAndClasss!=null && courseAndClasss.size()>0){
            Set<Integer> keys =  courseAndClasss.keySet();
            for(Integer key: keys){
                ChildFocusDBService.getInstance(context).removeByCourseAndClass(key,courseAndClasss.get(key));
            }
        }
        init(context);
    }
}
