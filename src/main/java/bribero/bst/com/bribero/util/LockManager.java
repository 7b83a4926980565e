/*
 * Provides one eagerly created shared instance holding two public lock-status maps. Both lock
 * queries return false for any argument, without reading either map.
 */
package bribero.bst.com.bribero.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LockManager {

	public Map<String, List<Integer>> focusLockStatus = new HashMap<String, List<Integer>>();
	public Map<Integer, Integer> goalLockStatus = new HashMap<Integer, Integer>();
	
	private static final LockManager instance = new LockManager();
	
	public static LockManager getInstance() {
		return instance;
	}
	
	public boolean isFocusLocked(String mode, int pageNumber) {
		return false;
	}
	
	public boolean isGoalLocked(int level) {
		return false;
	}

}
