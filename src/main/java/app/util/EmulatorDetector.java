package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.io.File;

import app.logging.AppLogger;

public class EmulatorDetector extends LogCollector {

    private Context context;

    public EmulatorDetector(Context context, boolean shouldLog) {
        super(shouldLog);
        this.context = context;
    }

    private boolean checkBuildProperties() {
        for (int i = 0; i < DetectionConstants.buildPropertyFlags.length; i++) {
            if (DetectionConstants.buildPropertyFlags[i]) {
                addEntry(String.valueOf(2007), String.valueOf(i));
                return true;
            }
        }
        return false;
    }
    private boolean checkEmulatorFiles() {
        return checkFilesExist(DetectionConstants.emulatorFiles, 2003) ||
                checkFilesExist(DetectionConstants.pipeFiles, 2002) ||
                checkFilesExist(DetectionConstants.cpuFiles, 2004) ||
                checkFilesExist(DetectionConstants.hardwareFiles, 2005);
    }

    private boolean checkFilesExist(String[] files, int events) {
        for (int i = 0; i < files.length; i++) {
            File file = new File(files[i]);
            if (file.exists()) {
                addEntry(String.valueOf(events), String.valueOf(i));
                return true;
            }
        }
        return false;
    }

    private boolean checkInstalledPackages() {
        if (context == null) {
            AppLogger.log("EmulatorDetection", "Context is missing to identify packages");
            return false;
        }
        PackageManager pm = context.getPackageManager();
        for (int i = 0; i < DetectionConstants.emulatorPackages.length; i++) {
            String pkg = DetectionConstants.emulatorPackages[i];
            Intent intent = pm.getLaunchIntentForPackage(pkg);
            if (intent != null && !pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
                addEntry(String.valueOf(2001), String.valueOf(i));
                return true;
            }
        }
        return false;
    }

    public Boolean[] runChecks() {
        AppLogger.log("EmulatorDetection", "--Emulator CHECK START--");

        boolean buildProps = checkBuildProperties();
        boolean packages = !buildProps && checkInstalledPackages();
        boolean files = !buildProps && !packages && checkEmulatorFiles();

        Boolean[] results = new Boolean[]{buildProps, packages, files};

        AppLogger.log("EmulatorDetection", "--Emulator CHECK END--");

        return results;
    }

    public String getLogJson() {
        return toJson("EmulatorDetection");
    }
}
