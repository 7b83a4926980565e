/*
 * Pairs an integer score with a name. The nested comparator sorts these pairs by score, highest
 * first, through one shared instance. A null entry is treated as a score of 0.
 */
package bribero.bst.com.bribero.view.model;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Model for a named score
 */
public class ScopeModel implements Serializable {
    public int scope;
    public String name;

    public ScopeModel(int scope, String name) {
        this.scope = scope;
        this.name = name;
    }



    /**
     * 比较两个打分的实例对象
     */
    public static class ScopeModelComparator implements Comparator<ScopeModel> {

        private static ScopeModelComparator instance = null;

        /**
         * Creates the comparator on the first call and returns that same object on later calls.
         */
        public static ScopeModelComparator getInstance() {
            if (instance == null) {
                instance = new ScopeModelComparator();
            }
            return instance;
        }

        @Override
        public int compare(ScopeModel p1, ScopeModel p2) {
            int score1 = 0;
            int score2 = 0;
            if (p1 != null) {
                score1 = p1.scope;
            }
            if (p2 != null) {
                score2 = p2.scope;
            }


            // higher scores sort first
            return score1 < score2 ? 1 : (score1 > score2 ? -1 : 0);

        }

    }
}
