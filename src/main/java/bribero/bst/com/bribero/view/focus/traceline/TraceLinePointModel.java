/*
 * Holds one mutable integer point, with public x and y coordinates.
 */
package bribero.bst.com.bribero.view.focus.traceline;

public class TraceLinePointModel {
    public TraceLinePointModel(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int x;
    public int y;
}
