/*
 * A one-method interface whose onTouchListener takes no arguments and returns nothing.
 */
package bribero.bst.com.bribero.view.focus.reasoning;

public interface MyCallback {
    public void onTouchListener();
}
