/*
 * Runs the number-memory focus exercise as a single page. On its first preparation it copies two
 * image files out of the "numbermemory/images" assets, once per exercise type. It then loads the
 * background and lets NumberMemoryLayout build its grid of input boxes. The timer starts when the
 * info pop-up closes, or right away on later refreshes. Submitting goes through a confirm dialog;
 * confirming pauses the timer, locks the grid, records completion and turns the submit action into
 * a way out, because there is no next page. The static childFocusModel must be set before the
 * activity starts, since several methods dereference it without a check.
 */
package bribero.bst.com.bribero.view.focus.numbermemory;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashSet;
import java.util.Set;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.popwindow.FocusConfirmSubmitPopWindow;
import bribero.bst.com.bribero.util.FocusChildCompleteMemoryManager;
import bribero.bst.com.bribero.util.MoveAssetsToSDCardUtil;
import bribero.bst.com.bribero.util.MyPreference;
import bribero.bst.com.bribero.view.RecyclerImageView;
import bribero.bst.com.bribero.view.TimeTextView;
import bribero.bst.com.bribero.view.focus.FocusBaseActivity;
import bribero.bst.com.bribero.view.model.ChildFocusModel;
import bribero.bst.com.bribero.util.StreamUtil;

public class NumberMemoryActivity extends FocusBaseActivity implements
        FocusConfirmSubmitPopWindow.FocusConfirmSubmitPopUpCallBackListener {
    /**
     * File names read with openFileInput by this activity and by NumberMemoryLayout; they are also
     * the set handed to the asset copier.
     */
    public final static String BACKGROUND = "number_memory_bg.jpg";
    public final static String INPUT = "number_memory_input.png";
    /**
     * Set by whoever launches this screen; it supplies the title and the type key used for the
     * copy flag and for completion records.
     */
    public static ChildFocusModel childFocusModel = null;
    private RecyclerImageView iv_background;
    /**
     * Names of the files prepareData copies; filled in onCreate.
     */
    private Set<String> images = new HashSet<>();
    private NumberMemoryLayout numberMemoryLayout;

    @Override
    protected void onDestroy() {
        // After the base teardown, the background cache and the decoded input-box bitmap are
        // released.
        super.onDestroy();
        iv_background.recyclerCaches();
        numberMemoryLayout.recyleBitmaps();
        watch();
    }

    private TimeTextView timetext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        numberMemoryLayout = (NumberMemoryLayout) findViewById(R.id.numberMemoryLayout);
        iv_background = (RecyclerImageView) findViewById(R.id.iv_background);
        timetext = (TimeTextView) findViewById(R.id.timetext);
        // Both file names go into images here so that prepareData can copy them.
        images.add(BACKGROUND);
        images.add(INPUT);
    }

    @Override
    protected boolean hasProious() {
        return false;
    }

    @Override
    protected boolean hasNext() {
        return false;
    }

    @Override
    protected void onSubmit() {
        // Before submission the button asks for confirmation. Once onConfirmSubmit has set the
        // layout's flag, hasNext is always false here, so a second press finishes the activity.
        if (!numberMemoryLayout.isSubmit()) {
            displayConfirmSubmitDialog(this);
        } else if (hasNext()) {
            goToNext();
        } else {
            finish();
        }
    }

    @Override
    protected int getCurrentSelectPage() {
        return 0;
    }

    @Override
    protected int getPageSize() {
        return 1;
    }

    @Override
    protected String getPageTitle() {
        return getString(childFocusModel.getName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_number_memory;
    }

    @Override
    protected void goToProious() {
    }

    @Override
    protected void goToNext() {
    }

    @Override
    protected String getTitleString() {
        return childFocusModel == null ? null : getString(childFocusModel
                .getName());
    }

    @Override
    protected String getInfoString() {
        return "Wait for the teacher to read a list of numbers or letters. Listen carefully and type the numbers or letters in the provided space.";
    }

    @Override
    protected void prepareData() {
        // The copy runs once per childFocusModel.type. The preference flag is set only after the
        // copy, so later launches go straight to reading the files.
        if (!MyPreference.getInstance().isFocusChildSaved(
                childFocusModel.type)) {
            MoveAssetsToSDCardUtil.writeEyeTrackFileToSDCARD(
                    AbacusMathGameApplication.context,
                    "numbermemory/images",
                    images);
            MyPreference.getInstance().setFocusChildSaved(
                    childFocusModel.type, true);
        }
    }

    @Override
    protected void onDataPrepared() {
        updateViews();
    }

    @Override
    public void onTitleSelected(int position) {

    }

    @Override
    protected boolean hasReset() {
        return true;
    }

    @Override
    protected boolean hasSubmit() {
        return true;
    }

    @Override
    protected void onInfoPopUpDismissed() {
        super.onInfoPopUpDismissed();
        // The timer first starts when the info pop-up is closed.
        timetext.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On resume the timer restarts only once the base-class isCreatd flag is set.
        if (isCreatd) {
            timetext.start();
        }
    }

    @Override
    protected TimeTextView getTimeTextView() {
        return timetext;
    }

    protected void updateViews() {
        // If the info pop-up has already been shown, a refresh restarts the timer from zero;
        // otherwise the timer waits for onInfoPopUpDismissed.
        if (isDisplayedInfo) {
            timetext.clear();
            timetext.start();
        }
        resetSubmit();
        FileInputStream in = null;
        try {
            // init loads the input bitmap and builds the grid only the first time, so calling it
            // on every refresh does not duplicate the boxes.
            numberMemoryLayout.init();
            in = openFileInput(BACKGROUND);
            iv_background
                    .setBackgroundDrawable(BitmapDrawable
                            .createFromStream(
                                    in,
                                    BACKGROUND));
        } catch (FileNotFoundException e) {
            // A missing background file is only logged, and the previous background stays in
            // place.
            e.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(in);
        }
    }

    @Override
    public void onRedo() {
        // Redo from the result dialog runs the base reset.
        onReset();
    }

    @Override
    public void onNext() {
        if (hasNext()) {
            goToNext();
        } else {
            finish();
        }
    }

    @Override
    protected String getFocusType() {
        return childFocusModel == null ? "" : childFocusModel.type;
    }

    @Override
    public void onConfirmSubmit() {
        // The timer stops first, so the time shown matches the moment of submission.
        timetext.pause();
        // Every input box is locked, so answers can't change after submission.
        numberMemoryLayout.setSubmit(true);
        // Completion is recorded with sub-index 0, the only page this exercise has.
        FocusChildCompleteMemoryManager.getInstance().insert(this, childFocusModel.type, 0);
        updateSubmitToNext();
    }

    @Override
    public void onCancelSubmit() {

    }
}
