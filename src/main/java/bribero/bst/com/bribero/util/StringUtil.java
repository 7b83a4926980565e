package bribero.bst.com.bribero.util;

import android.util.Patterns;

public class StringUtil {

    /**
     * True for null, "" and text made only of whitespace.
     */
    public static boolean isNull(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean notNull(String str) {
        return !isNull(str);
    }

    public static boolean isValidEmail(String email) {
        return notNull(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The digits of str, lowest first: "123" gives {3, 2, 1}. The array has exactly one entry per
     * character.
     */
    public static int[] splitStringDesc(String str) {
        int length = str.length();
        int[] digits = new int[length];
        for (int i = 0; i < length; i++) {
            digits[i] = str.charAt(length - 1 - i) - '0';
        }
        return digits;
    }
}
