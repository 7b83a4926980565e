package bribero.bst.com.bribero.view.focus.findhiddenshapes.model;

/**
 * One "row,col" cell of a hidden-shape answer line. It has no equals override, so two models
 * compare by identity.
 */
public class SelectRoundModel {
    public int row;
    public int colum;

    public SelectRoundModel(int row, int colum) {
        this.row = row;
        this.colum = colum;
    }
}
