package bribero.bst.com.bribero.view.focus.lookfordsobject.model;

import bribero.bst.com.bribero.view.focus.lookingtarget.model.LookingTargetExerciseModel;

/**
 * Holds one look-for-same/different-object exercise. Its JSON is a looking-target exercise plus
 * isSame (1: pick the items equal to the row target, otherwise pick the different ones), so it
 * reuses LookingTargetExerciseModel for the rest.
 */
public class LookForDSObjectExerciseModel extends LookingTargetExerciseModel {

    private int isSame;

    public int getIsSame() {
        return isSame;
    }

    public void setIsSame(int isSame) {
        this.isSame = isSame;
    }
}
