package di;

import android.content.Context;

import app.core.SessionPreferences;

public final class SessionPreferencesFactory {

    public static SessionPreferences provideSessionPreferences(AppModule instance, Context context) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideSessionPreferences(context));
    }
}
