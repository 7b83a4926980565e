/*
 * Stores a finished attempt at one homework category locally. It writes one answer-time record for
 * the category, then one child-answer row for each non-null answer in the map, each tagged with
 * the current user.
 */
package bribero.bst.com.bribero.tasks.hw;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Map;
import java.util.Set;

import bribero.bst.com.bribero.db.models.AnswerModel;
import bribero.bst.com.bribero.db.services.HomeWorkAnswerChildService;
import bribero.bst.com.bribero.db.services.HomeWorkDoneAnswerTimeDBService;
import bribero.bst.com.bribero.model.HwCategoryModel;
import bribero.bst.com.bribero.util.CurrentSession;

/**
 * 保存homework 答案 答题时间
 */

public class SaveHomeWorkTask extends AsyncTask<Object, Void, Boolean> {
    //暂时没有主answer id字段
    public static final int SAVE_MAINANSWERID_ID = -1;
    private HwCategoryModel hwCategoryModel;
    private Context context;
    /**
     * The keys only drive iteration; each row's detail id comes from the answer's operationModel,
     * not from the key.
     */
    private Map<Integer, AnswerModel> answers;
    private long time;

    public SaveHomeWorkTask(Context context, HwCategoryModel hwCategoryModel, Map<Integer, AnswerModel> answers, long time) {
        this.context = context;
        this.hwCategoryModel = hwCategoryModel;
        this.answers = answers;
        this.time = time;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        // answers must be non-null, because size() is called before the model check. An empty map
        // or a null model skips both writes and still returns true.
        if (answers.size() > 0 && hwCategoryModel != null) {
            //写入时间
            HomeWorkDoneAnswerTimeDBService.getInstance(context).insert(hwCategoryModel.homeworkId, hwCategoryModel.id, time);

            //写入answers, 就三个字段不一样, homeworkDetailsId 不一样, answerId不一样, isCorrect不一样
            Set<Integer> keys = answers.keySet();
            for (int key : keys) {
                AnswerModel answerModel = answers.get(key);
                if (answerModel != null) {
                    // Correctness is stored as 1 or 0, and every row gets SAVE_MAINANSWERID_ID
                    // (-1) as its main-answer id. currentUserId must parse as an int.
                    HomeWorkAnswerChildService.getInstance(context).insert(
                            hwCategoryModel.homeworkId,
                            hwCategoryModel.id,
                            Integer.parseInt(CurrentSession.currentUserId),
                            answerModel.answerValue,
                            answerModel.isCorrect() ? 1:0,
                            answerModel.operationModel.id,
                            answerModel.getBodiesJSONString(),
                            SAVE_MAINANSWERID_ID);
                }
            }
        }
        return true;
    }
}
