/*
 * Clears stored learning progress off the UI thread, either for every course or only for the given
 * courses and course classes, then tells a listener it is done. The two memory managers are
 * cleared first. Then goal page numbers in MyPreference are set back to 0 under three keys for
 * each affected course and value. The listener is called from onPostExecute on the main thread.
 */
package bribero.bst.com.bribero.tasks;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;
import java.util.Map;
import java.util.Set;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.model.CourseModel;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.util.GoalInputValueMemoryManager;
import bribero.bst.com.bribero.util.MyPreference;

public class ClearClassHistoryTask extends AsyncTask<Object, Void, Boolean> {

    /**
     * When true, courseIds and courseAndClasss are ignored and every course in
     * CurrentSession.courseModelList is reset.
     */
    private boolean isRemoveAll = false;
    private List<Integer> courseIds;

    /**
     * Maps a course id to the class values to reset for that course. Each key must map to a
     * non-null list, because its size is read without a check.
     */
    private Map<Integer, List<Integer>> courseAndClasss;
    private CallBackListener callBackListener;

    public ClearClassHistoryTask(boolean isRemoveAll, List<Integer> courseIds,
                                 Map<Integer, List<Integer>> courseAndClasss, CallBackListener callBackListener) {
        this.isRemoveAll = isRemoveAll;
        this.courseIds = courseIds;
        this.courseAndClasss = courseAndClasss;
        this.callBackListener = callBackListener;
    }

    @Override
    protected Boolean doInBackground(Object... params) {

        try {
            // Waits one second before clearing. An interrupt is printed and clearing still goes
            // on.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Context context = AbacusMathGameApplication.context;
        //删除学习历史记录  /goal页面的计算题数字
        if (isRemoveAll) {

            GoalInputValueMemoryManager.getInstance().clearAll(context);

            FocusChildCompleteMemoryManager.getInstance().clearAll(context);

            // Needs CurrentSession.courseModelList to be loaded. For each course, values 1 through
            // 23 are reset: i = 0 gives value 1 and i = 22 gives value 23.
            for (CourseModel courseModel : CurrentSession.courseModelList) {

                int courseId = courseModel.id;
                for (int i = 0; i < 23; i++) {

                    int value = i + 1;
                    MyPreference.getInstance().setGoalPageNumber(0, "just_number", courseId, value);
                    MyPreference.getInstance().setGoalPageNumber(0, "image_to_number", courseId, value);
                    MyPreference.getInstance().setGoalPageNumber(0, "image_and_number", courseId, value);

                }
            }


        } else {
            // The managers get both inputs as passed. The loops below check for null or empty
            // inputs on their own.
            GoalInputValueMemoryManager.getInstance().clear(context, courseIds, courseAndClasss);

            FocusChildCompleteMemoryManager.getInstance().clear(context, courseIds, courseAndClasss);

            if (courseIds != null && courseIds.size() > 0) {
                for (int courseId : courseIds) {

                    for (int i = 0; i < 23; i++) {

                        int value = i + 1;
                        MyPreference.getInstance().setGoalPageNumber(0, "just_number", courseId, value);
                        MyPreference.getInstance().setGoalPageNumber(0, "image_to_number", courseId, value);
                        MyPreference.getInstance().setGoalPageNumber(0, "image_and_number", courseId, value);

                    }
                }
            }

            if (courseAndClasss != null && courseAndClasss.size() > 0) {
                Set<Integer> keys = courseAndClasss.keySet();

                // Only the listed class values are reset here, not the full 1 to 23 range. A
                // course that appears in both inputs is simply reset twice, with the same result.
                for (int courseId : keys) {
                    List<Integer> classIndexs = courseAndClasss.get(courseId);

                    for (int i = 0; i < classIndexs.size(); i++) {

                        int value = classIndexs.get(i);
                        MyPreference.getInstance().setGoalPageNumber(0, "just_number", courseId, value);
                        MyPreference.getInstance().setGoalPageNumber(0, "image_to_number", courseId, value);
                        MyPreference.getInstance().setGoalPageNumber(0, "image_and_number", courseId, value);

                    }

                }
            }

        }

        return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);

        // Runs regardless of the result, since doInBackground always returns true. A null listener
        // is skipped.
        if (callBackListener != null) {
            callBackListener.onClearSuccess();
        }
    }

    public interface CallBackListener {
        void onClearSuccess();
    }
}
