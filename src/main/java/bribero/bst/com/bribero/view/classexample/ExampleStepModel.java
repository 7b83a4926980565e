/*
 * Holds one bead move's signed column deltas and a flag; getExampleStepList creates every model
 * unchecked.
 */
package bribero.bst.com.bribero.view.classexample;

/**
 * 每一步所需要探索的流程模型
 */
public class ExampleStepModel {

    public boolean isChecked = false;

    public int[] stepValues;

    public ExampleStepModel(int[] stepValues, boolean isChecked) {
        this.stepValues = stepValues;
        this.isChecked = isChecked;
    }
}
