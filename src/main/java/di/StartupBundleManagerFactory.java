package di;

import app.core.SessionPreferences;
import app.startup.StartupBundleManager;

public final class StartupBundleManagerFactory {

    public static StartupBundleManager provideStartupBundleManager(AppModule instance, SessionPreferences sessionPreferences) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideStartupBundleManager(sessionPreferences));
    }
}
