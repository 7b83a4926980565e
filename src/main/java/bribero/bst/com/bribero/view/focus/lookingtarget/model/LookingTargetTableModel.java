/*
 * Pairs a TableLayout with an integer lastIndex, both replaceable through setters; the class holds
 * the view reference without adding any logic of its own.
 */
package bribero.bst.com.bribero.view.focus.lookingtarget.model;

import android.widget.TableLayout;

public class LookingTargetTableModel {
    private int lastIndex;
    private TableLayout table;

    public LookingTargetTableModel(int lastIndex, TableLayout table) {
        this.lastIndex = lastIndex;
        this.table = table;
    }

    public int getLastIndex() {
        return lastIndex;
    }

    public void setLastIndex(int lastIndex) {
        this.lastIndex = lastIndex;
    }

    public TableLayout getTable() {
        return table;
    }

    public void setTable(TableLayout table) {
        this.table = table;
    }
}
