package bribero.bst.com.bribero.view.focus;

import android.content.Context;
import android.view.View;

/**
 * Page cover that FocusBaseActivity removes once its reveal has finished. Nothing in this tree
 * creates one; it holds no caches, so recyclerCaches has nothing to release.
 */
public class RevealView extends View {

    public interface Listener {
        void onRevealFinish();
    }

    public RevealView(Context context) {
        super(context);
    }

    public void recyclerCaches() {
    }
}
