/*
 * Clears the locally stored answer time and child answers for one homework category in the
 * background, keyed by the model's homework id and category id.
 */
package bribero.bst.com.bribero.tasks.hw;

import android.content.Context;
import android.os.AsyncTask;

import bribero.bst.com.bribero.db.services.HomeWorkAnswerChildService;
import bribero.bst.com.bribero.db.services.HomeWorkDoneAnswerTimeDBService;
import bribero.bst.com.bribero.model.HwCategoryModel;

/**
 * 退回作业 remove server answer
 */

public class RemoveHomeworkAnswerTask extends AsyncTask<Object, Void, Boolean>{
    private Context context;
    private HwCategoryModel hwCategoryModel;

    public RemoveHomeworkAnswerTask(Context context, HwCategoryModel hwCategoryModel) {
        this.context = context;
        this.hwCategoryModel = hwCategoryModel;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        // A null model makes this a no-op, and the task returns true either way.
        if (hwCategoryModel != null) {
            //remove时间戳
            HomeWorkDoneAnswerTimeDBService.getInstance(context).delete(hwCategoryModel.homeworkId, hwCategoryModel.id);
            //remove answers
            HomeWorkAnswerChildService.getInstance(context).delete(hwCategoryModel.homeworkId, hwCategoryModel.id);
        }
        return true;
    }
}
