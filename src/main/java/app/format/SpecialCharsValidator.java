package app.format;

import android.text.TextUtils;

public class SpecialCharsValidator {

    // True when the text holds any of the characters the screen lists as not allowed.
    public static boolean containsSpecialChars(String text, String specialChars) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(specialChars)) {
            return false;
        }
        for (int i = 0; i < specialChars.length(); i++) {
            if (text.indexOf(specialChars.charAt(i)) >= 0) {
                return true;
            }
        }
        return false;
    }
}
