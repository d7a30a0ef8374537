package app.util;

import android.os.Build;

// What EmulatorDetector looks for: build properties of emulator images, emulator files and apps.
class DetectionConstants {
    static final boolean[] buildPropertyFlags = {
            Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown"),
            Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                    || Build.MODEL.contains("Android SDK built for x86"),
            Build.MANUFACTURER.contains("Genymotion"),
            Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"),
            "google_sdk".equals(Build.PRODUCT) || Build.PRODUCT.startsWith("sdk_gphone"),
            "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE)
    };

    static final String[] emulatorFiles = {
            "/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace", "/system/bin/qemu-props",
            "/dev/socket/genyd", "/dev/socket/baseband_genyd"
    };

    static final String[] pipeFiles = {"/dev/socket/qemud", "/dev/qemu_pipe"};

    static final String[] cpuFiles = {
            "/ueventd.android_x86.rc", "/x86.prop", "/ueventd.ttVM_x86.rc", "/init.ttVM_x86.rc",
            "/fstab.ttVM_x86", "/fstab.vbox86", "/init.vbox86.rc", "/ueventd.vbox86.rc"
    };

    static final String[] hardwareFiles = {
            "/fstab.andy", "/ueventd.andy.rc", "/fstab.nox", "/init.nox.rc", "/ueventd.nox.rc"
    };

    static final String[] emulatorPackages = {
            "com.google.android.launcher.layouts.genymotion", "com.bluestacks", "com.bignox.app",
            "com.vphone.launcher"
    };
}
