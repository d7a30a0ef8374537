package app.format;

import android.text.TextUtils;
import android.view.View;

import app.core.AppConfig;

/**
 * Builds accessibility content descriptions from configured words.
 */
public class ContentDescriptions {

    /** Joins the non-empty words with spaces. */
    public static String buildDescription(String first, String second) {
        if (TextUtils.isEmpty(first))
            return TextUtils.isEmpty(second) ? null : second;
        if (TextUtils.isEmpty(second))
            return first;
        return first + " " + second;
    }

    /** Description of a logo from its adjective and noun. */
    public static String getLogoDescription(String adjective, String noun) {
        return buildDescription(adjective, noun);
    }

    /** Description of a button with the title. */
    public static String getDescription(String title) {
        return buildDescription(title, AppConfig.getInstance().getParameter(AppConfig.buttonDescriptionNounKey));
    }

    /** Lets accessibility services read the view only when it has a description. */
    public static void applyDescription(View view) {
        view.setImportantForAccessibility(TextUtils.isEmpty(view.getContentDescription())
                ? View.IMPORTANT_FOR_ACCESSIBILITY_NO
                : View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }
}
