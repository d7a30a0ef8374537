package app.format;

import android.text.TextUtils;

import startup.PostLoginResources;
import startup.PostLoginStartupBundle;

/** What the bottom navigation and the profile offer, from the post-login startup bundle. */
public class LogoutHelper {

    public static boolean hasExternalLink(PostLoginStartupBundle bundle) {
        return bundle.getBundle().isValid();
    }

    public static String getExternalLinkLabel(PostLoginStartupBundle bundle) {
        return bundle.getBundle().getTitle();
    }

    public static int getExternalLinkIcon(PostLoginStartupBundle bundle) {
        return IconResolver.getIconResource(bundle.getBundle().externalLinkIconId);
    }

    public static boolean hasResources(PostLoginStartupBundle bundle) {
        PostLoginResources resources = bundle.getBundle().resources;
        return resources != null && !TextUtils.isEmpty(resources.label) && resources.getUri() != null;
    }

    public static String getResourcesLabel(PostLoginStartupBundle bundle) {
        return bundle.getBundle().resources.label;
    }

    public static int getResourcesIcon(PostLoginStartupBundle bundle) {
        return IconResolver.getIconResource(bundle.getBundle().resources.iconId);
    }

    public static boolean isLogoutEnabled(PostLoginStartupBundle bundle) {
        return bundle.getBundle().logoutEnabled;
    }

    public static boolean shouldShowLogout(PostLoginStartupBundle bundle) {
        return isLogoutEnabled(bundle);
    }
}
