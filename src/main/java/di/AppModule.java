package di;

import android.content.Context;

import javax.inject.Singleton;

import app.core.SessionPreferences;
import app.startup.StartupBundleManager;
import app.startup.StartupConfigStore;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.qualifiers.ApplicationContext;
import dagger.hilt.components.SingletonComponent;

@Module
@InstallIn(SingletonComponent.class)
public class AppModule {

    @Provides
    @Singleton
    public SessionPreferences provideSessionPreferences(@ApplicationContext Context context) {
        return SessionPreferences.getInstance(context);
    }

    @Provides
    @Singleton
    public StartupBundleManager provideStartupBundleManager(SessionPreferences sessionPreferences) {
        return StartupConfigStore.fromStorage(sessionPreferences);
    }
}
