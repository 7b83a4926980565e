/*
 * Pairs a Path with two public flags, isRight and isEnd; the Path is stored by reference, not
 * copied.
 */
package bribero.bst.com.bribero.view.focus.traceline;

import android.graphics.Path;

public class TraceLinePathModel {
    public TraceLinePathModel(Path path, boolean isRight, boolean isEnd) {
        this.path = path;
        this.isRight = isRight;
        this.isEnd = isEnd;
    }
    public Path path;
    public boolean isRight = false;
    public boolean isEnd = false;
}
