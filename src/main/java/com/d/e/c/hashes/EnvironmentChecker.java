package com.d.e.c.hashes;

import android.content.Context;

import java.io.File;

// Tells whether the app runs inside a virtual environment (an app cloner hosting it): there its
// files lie outside the data directory named after its package. Returns 957534961 when they do not.
public final class EnvironmentChecker {

    private EnvironmentChecker() {}

    public static int detectEnvironment(Context context) {
        File dataDir = context.getFilesDir().getParentFile();
        if (dataDir != null && dataDir.getName().equals(context.getPackageName())) {
            return 957534961;
        }
        return 0;
    }
}
