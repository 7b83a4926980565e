package bribero.bst.com.bribero.view.focus.visualspacetraining;

/**
 * One cell of a visual-space grid: row, colum and a value (circle state, number or dot radius,
 * depending on the exercise type). Fields are changed in place; there is no equals override, so
 * lists find and remove a model by identity.
 */
public class SelectRoundTypeModel {
    public int row;
    public int colum;
    public int value;

    public SelectRoundTypeModel(int row, int colum, int value) {
        this.row = row;
        this.colum = colum;
        this.value = value;
    }
}
