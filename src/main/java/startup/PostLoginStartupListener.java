package startup;

/**
 * Called back once the post-login startup bundle of the session is loaded.
 * An optional listener does not ask for the bundle to be loaded: it is told instead when
 * no bundle is loaded nor loading (before login, or after the load failed).
 */
public abstract class PostLoginStartupListener {
    private final boolean optional;

    public PostLoginStartupListener() {
        this(false);
    }

    public PostLoginStartupListener(boolean optional) {
        this.optional = optional;
    }

    boolean isOptional() {
        return optional;
    }

    public abstract void onPostLoginStartupBundleReady(PostLoginStartupBundle postLoginStartupBundle);

    public void onPostLoginStartupBundleOptionalNotLoaded() {
    }
}
