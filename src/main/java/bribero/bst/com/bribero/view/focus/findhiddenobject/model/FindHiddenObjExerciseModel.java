package bribero.bst.com.bribero.view.focus.findhiddenobject.model;

import bribero.bst.com.bribero.view.focus.finddbpic.model.FindDBPExerciseModel;

/**
 * Holds one find-hidden-object exercise. Its JSON has the same fields as a find-the-differences
 * exercise (imageNameList index 0 is the scene, the rest are the object thumbnails), so it reuses
 * FindDBPExerciseModel unchanged.
 */
public class FindHiddenObjExerciseModel extends FindDBPExerciseModel {
}
