/*
 * Loads a list of accepted device names from the bluetooth.json asset into a shared lower-cased
 * set, then checks Bluetooth device names against it; init must run before isRightDevice can match
 * anything from the list.
 */
package bribero.bst.com.bribero.util;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class BlueNamesUtilUpdate {
    public static Set<String> namesSet = new HashSet<String>();

    public static void init(Context context) {
        String jsonArrStr = GetResourceUtil.getFromAssets(context, "bluetooth.json");
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(jsonArrStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                namesSet.add(jsonArray.getString(i).toLowerCase());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static boolean isRightDevice(String deviceName) {
        if (deviceName == null) {
            return false;
        }
        // A name containing "ib#" passes whatever the list holds; list matching ignores case
        // because both sides are lower-cased.
        return (deviceName.contains("ib#") || namesSet.contains(deviceName.toLowerCase()));
    }
}
