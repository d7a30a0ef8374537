package app.device;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import app.fn.Box;
import app.fn.Fallible;
import app.fn.Mapper;
import app.fn.Result;
import app.fn.Thunk;
import app.fn.TransformingIterable;

import app.profile.Charsets;
import app.profile.EntryMap;
import app.profile.Profile;
import app.profile.ProfileEntry;

import app.auth.SessionState;
import app.codec.ByteEncoder;
import app.integrity.IntegrityCheck;
import app.integrity.IntegrityChecker;
import app.integrity.ZipProbe;
import app.pairs.TextError;
import app.pairs.ProbeKey;
import app.settings.AppSettings;
import app.settings.HashAlgorithm;

import app.log.Log;

import app.probe.ProbeRecorder;

import com.d.e.c.hashes.EnvironmentChecker;
import com.d.e.c.hashes.RootChecker;

final class DeviceFingerprintCollector implements Mapper {
    private final ProbeRecorder probes;
    private final Thunk<Result<Boolean, Exception>> debuggableCheck;
    private final Thunk<Result<Boolean, Exception>> debuggerCheck;
    private final Thunk<String> androidIdSupplier;
    private final Resources resources;
    private final Thunk<Result<Boolean, Exception>> certificateCheck;
    private final Thunk<Result<Boolean, Exception>> virtualEnvCheck;
    private final PackageManager packageManager;
    private final Thunk<Result<Boolean, Exception>> allFilesCheck;
    private final Thunk<Result<Boolean, Exception>> debugKeyCheck;
    private final Thunk<String> accountSupplier;
    private final Thunk<String> installedPackagesSupplier;
    private final Thunk<Result<Boolean, Exception>> apkCheck;
    private final Context context;
    private final Thunk<Integer> loadedClassCountSupplier;
    private final Thunk<String> serialSupplier;
    private final Thunk<SessionState[]> stackTraceSupplier;
    private static final Map<String, String> buildInfo;

    private static Integer getVersionCode(PackageInfo packageInfo) {
        return packageInfo.versionCode;
    }

    private static Long getLastUpdateTime(PackageInfo packageInfo) {
        return packageInfo.lastUpdateTime;
    }

    private static Long getFirstInstallTime(PackageInfo packageInfo) {
        return packageInfo.firstInstallTime;
    }

    private static Iterable getSignatureHashes(Signature[] signatureArr) {
        return TransformingIterable.ofArray(signature -> getSha1Signature(signature), signatureArr);
    }

    private static byte[] toUtf8Bytes(String str) {
        return str.getBytes(Charsets.UTF_8);
    }

    // Like the other checks below, this reports true unless the probe returns 957534961.
    private static Boolean checkAllFiles(ProbeRecorder probes, IntegrityChecker integrityChecker) {
        try (ProbeRecorder.Probe eventProbe = probes.start(ProbeKey.CHECK_ALL_FILES)) {
            return integrityChecker.verifySignature() != 957534961;
        }
    }

    private static Integer getLoadedClassCount(ProbeRecorder probes) {
        try (ProbeRecorder.Probe eventProbe = probes.start(ProbeKey.LOADED_CLASS_COUNT)) {
            try {
                return Debug.getLoadedClassCount();
            } catch (RuntimeException e) {
                return -1;
            }
        }
    }

    private static String getSerial(ProbeRecorder probes, Context context) {
        try (ProbeRecorder.Probe eventProbe = probes.start(ProbeKey.SERIAL)) {
            if (context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") != -1
                    && Build.VERSION.SDK_INT >= 26) {
                try {
                    String serial = Build.getSerial();
                    return serial != null ? serial : "";
                } catch (SecurityException e) {
                    return "";
                }
            }
            String serial = Build.SERIAL;
            return serial != null ? serial : "";
        }
    }

    private static String getInstalledPackages(ProbeRecorder probes, Thunk<String> thunk) {
        try (ProbeRecorder.Probe eventProbe = probes.start(ProbeKey.INSTALLED_PACKAGES)) {
            return thunk.get();
        }
    }

    private PackageInfo getPackageInfo(String str) throws PackageManager.NameNotFoundException {
        // GET_SIGNATURES | GET_PERMISSIONS
        return packageManager.getPackageInfo(str, 4160);
    }

    private static Box getSignatures(PackageInfo packageInfo) {
        return Box.ofNullable(packageInfo.signatures);
    }

    private static String getPermissionsHash(PackageInfo packageInfo) {
        if (packageInfo.requestedPermissions != null) {
            return Log.toHex(AppSettings.hashStrings(HashAlgorithm.MD5,
                    new TreeSet<>(Arrays.asList(packageInfo.requestedPermissions))));
        }
        return "";
    }

    private static Box getApkSignatureHash(ApplicationInfo applicationInfo) {
        Mapper fileMd5 = (Mapper<File, Box>) file -> getFileMd5(file);
        Box hash = Box.ofNullable(applicationInfo.sourceDir).map(File::new).flatMap(fileMd5);
        Thunk publicApkHash = () -> getPublicApkHash(applicationInfo, fileMd5);
        // Falls back to the public source dir when the source dir gave no hash
        if (!hash.isPresent()) {
            hash = (Box) publicApkHash.get();
        }
        return hash.map((Mapper<byte[], String>) Log::toHex);
    }

    private static String getAndroidId(ProbeRecorder probes, ContentResolver contentResolver) {
        try (ProbeRecorder.Probe eventProbe = probes.start(ProbeKey.ANDROID_ID)) {
            String string = Settings.Secure.getString(contentResolver, "android_id");
            if (string == null) {
                return "";
            }
            return string;
        }
    }

    private static Box getVersionName(PackageInfo packageInfo) {
        return Box.ofNullable(packageInfo.versionName);
    }

    private static Boolean isRunningInVirtualEnvironment(ProbeRecorder probes, Context context) {
        try (ProbeRecorder.Probe eventProbe = probes.start(ProbeKey.IS_RUNNING_IN_VIRTUAL_ENVIRONMENT)) {
            return EnvironmentChecker.detectEnvironment(context) != 957534961;
        }
    }

    private static Box getFileMd5(File file) {
        return ((Result) Fallible.wrapBiFunction(AppSettings::hashFile, IOException.class)
                .apply(HashAlgorithm.MD5, file)).toBox();
    }

    private static String getAccountName(ProbeRecorder probes, Thunk<String> thunk) {
        try (ProbeRecorder.Probe eventProbe = probes.start(ProbeKey.ACCOUNTS)) {
            return thunk.get();
        }
    }

    private ApplicationInfo getApplicationInfo(String str) throws PackageManager.NameNotFoundException {
        return packageManager.getApplicationInfo(str, 0);
    }

    private static TextError getSha1Signature(Signature signature) {
        return new TextError(ByteEncoder.encode(HashAlgorithm.SHA1.digest(signature.toByteArray())));
    }

    private static Boolean checkCertificate(ProbeRecorder probes, Context context) {
        try (ProbeRecorder.Probe eventProbe = probes.start(ProbeKey.CHECK_CERTIFICATE)) {
            return IntegrityCheck.runCheck(context) != 957534961;
        }
    }

    private static Boolean checkApk(ProbeRecorder probes, Context context) {
        try (ProbeRecorder.Probe eventProbe = probes.start(ProbeKey.CHECK_APK)) {
            return ZipProbe.probeArchive(context) != 957534961;
        }
    }

    private static Boolean isSignedWithDebugKey(ProbeRecorder probes, Context context) {
        try (ProbeRecorder.Probe eventProbe = probes.start(ProbeKey.IS_SIGNED_WITH_DEBUG_KEY)) {
            return RootChecker.verifySignature(context) != 957534961;
        }
    }

    private static Boolean isDebuggable(ProbeRecorder probes, Context context) {
        try (ProbeRecorder.Probe eventProbe = probes.start(ProbeKey.IS_DEBUGGABLE)) {
            return RootChecker.isDebuggable(context) != 957534961;
        }
    }

    private static Box getPublicApkHash(ApplicationInfo applicationInfo, Mapper fileMd5) {
        return Box.ofNullable(applicationInfo.publicSourceDir).map(File::new).flatMap(fileMd5);
    }

    private static SessionState[] getStackTrace(ProbeRecorder probes, Thunk<SessionState[]> thunk) {
        try (ProbeRecorder.Probe eventProbe = probes.start(ProbeKey.STACK_TRACE)) {
            return thunk.get();
        }
    }

    private static Boolean isDebuggerConnected(ProbeRecorder probes) {
        try (ProbeRecorder.Probe eventProbe = probes.start(ProbeKey.IS_DEBUGGER_CONNECTED)) {
            return RootChecker.runChecks() != 957534961;
        }
    }

    @SuppressLint("PackageManagerGetSignatures")
    private ProfileEntry collectInfo(EntryMap entryMap) {
        DisplayMetrics displayMetrics;
        try (ProbeRecorder.Probe eventProbe = probes.start(ProbeKey.DISPLAY_METRICS)) {
            displayMetrics = resources.getDisplayMetrics();
        }
        String installedPackages = installedPackagesSupplier.get();
        Box accounts = context.checkCallingOrSelfPermission("android.permission.GET_ACCOUNTS") != -1
                ? Box.of(this.accountSupplier.get()) : Box.empty();
        String packageName;
        try (ProbeRecorder.Probe eventProbe = probes.start(ProbeKey.PACKAGE_NAME)) {
            packageName = context.getPackageName();
        }
        Box packageInfo;
        try (ProbeRecorder.Probe eventProbe = probes.start(ProbeKey.PACKAGE_INFO)) {
            packageInfo = Result.ok(packageName)
                    .andThen(Fallible.wrapFunction(this::getPackageInfo, PackageManager.NameNotFoundException.class))
                    .toBox();
        }
        Box signatures;
        try (ProbeRecorder.Probe eventProbe = probes.start(ProbeKey.SIGNATURES)) {
            signatures = packageInfo.flatMap((Mapper<PackageInfo, Box>) DeviceFingerprintCollector::getSignatures)
                    .map((Mapper<Signature[], Iterable>) DeviceFingerprintCollector::getSignatureHashes);
        }
        Box permissionsHash;
        try (ProbeRecorder.Probe eventProbe = probes.start(ProbeKey.PERMISSIONS)) {
            permissionsHash = packageInfo.map((Mapper<PackageInfo, String>) DeviceFingerprintCollector::getPermissionsHash);
        }
        Box firstInstallTime = packageInfo.map((Mapper<PackageInfo, Long>) DeviceFingerprintCollector::getFirstInstallTime);
        Box lastUpdateTime = packageInfo.map((Mapper<PackageInfo, Long>) DeviceFingerprintCollector::getLastUpdateTime);
        Box versionCode = packageInfo.map((Mapper<PackageInfo, Integer>) DeviceFingerprintCollector::getVersionCode);
        Box versionName = packageInfo.flatMap((Mapper<PackageInfo, Box>) DeviceFingerprintCollector::getVersionName);
        Result applicationInfo;
        try (ProbeRecorder.Probe eventProbe = probes.start(ProbeKey.APPLICATION_INFO)) {
            applicationInfo = Result.ok(packageName)
                    .andThen(Fallible.wrapFunction(this::getApplicationInfo, PackageManager.NameNotFoundException.class));
        }
        Box apkHash;
        try (ProbeRecorder.Probe eventProbe = probes.start(ProbeKey.APK_SIGNATURE)) {
            apkHash = applicationInfo.toBox()
                    .flatMap((Mapper<ApplicationInfo, Box>) DeviceFingerprintCollector::getApkSignatureHash);
        }
        Box installerHash;
        try (ProbeRecorder.Probe eventProbe = probes.start(ProbeKey.INSTALLER_PACKAGE_NAME)) {
            installerHash = Box.ofNullable(packageManager.getInstallerPackageName(packageName))
                    .map(DeviceFingerprintCollector::toUtf8Bytes)
                    .map(HashAlgorithm.MD5)
                    .map(Log::toHex);
        }
        Map<String, String> hashMap = new HashMap<>(buildInfo);
        hashMap.put("SERIAL", serialSupplier.get());
        Result<Boolean, Exception> allFiles = allFilesCheck.get();
        Result<Boolean, Exception> debuggable = debuggableCheck.get();
        Result<Boolean, Exception> debuggerConnected = debuggerCheck.get();
        Result<Boolean, Exception> signedWithDebugKey = debugKeyCheck.get();
        Result<Boolean, Exception> certificate = certificateCheck.get();
        Result<Boolean, Exception> apk = apkCheck.get();
        Result<Boolean, Exception> virtualEnv = virtualEnvCheck.get();
        int intValue = loadedClassCountSupplier.get().intValue();
        SessionState[] stackTrace = stackTraceSupplier.get();
        Box networkFingerprint;
        try (ProbeRecorder.Probe eventProbe = probes.start(ProbeKey.NETWORK_FINGERPRINT)) {
            networkFingerprint = ((Result) Fallible.wrapCallable(NetworkFingerprint::read, SocketException.class).get())
                    .toBox();
        }
        String androidId = androidIdSupplier.get();
        Result<Boolean, Exception> settingsCheck = entryMap.options.pending.get();
        Result<Boolean, Exception> profileCheck = entryMap.options.running.get();
        Result<Boolean, Exception> profileExtraCheck = entryMap.options.finished.get();
        boolean anyCheckFailed = profileCheck.isError() || allFiles.isError() || settingsCheck.isError()
                || certificate.isError() || debuggable.isError() || signedWithDebugKey.isError()
                || apk.isError() || debuggerConnected.isError() || virtualEnv.isError();
        Profile developerProfile = new Profile(
                displayMetrics.widthPixels,
                displayMetrics.heightPixels,
                profileCheck.orElse(Boolean.FALSE),
                profileExtraCheck.orElse(Boolean.FALSE),
                virtualEnv.orElse(Boolean.FALSE),
                networkFingerprint, androidId, hashMap, accounts, installedPackages);
        Locale locale = Locale.getDefault();
        AppSettings settings = new AppSettings(
                allFiles.orElse(Boolean.FALSE),
                settingsCheck.orElse(Boolean.FALSE),
                debuggable.orElse(Boolean.FALSE),
                debuggerConnected.orElse(Boolean.FALSE),
                signedWithDebugKey.orElse(Boolean.FALSE),
                certificate.orElse(Boolean.FALSE),
                apk.orElse(Boolean.FALSE),
                anyCheckFailed,
                signatures,
                installerHash,
                intValue,
                permissionsHash,
                stackTrace,
                versionCode,
                versionName,
                firstInstallTime,
                lastUpdateTime,
                apkHash,
                locale != null ? locale : Locale.ROOT,
                entryMap.handler);
        return new ProfileEntry(developerProfile, settings);
    }

    static {
        Map.Entry[] entries = new Map.Entry[16];
        entries[0] = new AbstractMap.SimpleEntry<>("BOOTLOADER", Build.BOOTLOADER);
        entries[1] = new AbstractMap.SimpleEntry<>("BOARD", Build.BOARD);
        entries[2] = new AbstractMap.SimpleEntry<>("BRAND", Build.BRAND);
        entries[3] = new AbstractMap.SimpleEntry<>("DEVICE", Build.DEVICE);
        entries[4] = new AbstractMap.SimpleEntry<>("DISPLAY", Build.DISPLAY);
        entries[5] = new AbstractMap.SimpleEntry<>("FINGERPRINT", Build.FINGERPRINT);
        entries[6] = new AbstractMap.SimpleEntry<>("HARDWARE", Build.HARDWARE);
        entries[7] = new AbstractMap.SimpleEntry<>("HOST", Build.HOST);
        entries[8] = new AbstractMap.SimpleEntry<>("ID", Build.ID);
        entries[9] = new AbstractMap.SimpleEntry<>("MANUFACTURER", Build.MANUFACTURER);
        entries[10] = new AbstractMap.SimpleEntry<>("MODEL", Build.MODEL);
        entries[11] = new AbstractMap.SimpleEntry<>("PRODUCT", Build.PRODUCT);
        entries[12] = new AbstractMap.SimpleEntry<>("TAGS", Build.TAGS);
        entries[13] = new AbstractMap.SimpleEntry<>("TIME", Long.toString(Build.TIME));
        entries[14] = new AbstractMap.SimpleEntry<>("TYPE", Build.TYPE);
        entries[15] = new AbstractMap.SimpleEntry<>("USER", Build.USER);
        buildInfo = EntryMap.mapOf(entries);
    }

    private DeviceFingerprintCollector(
            Context context,
            Resources resources,
            PackageManager packageManager,
            Thunk<Result<Boolean, Exception>> certificateCheck,
            Thunk<Result<Boolean, Exception>> debuggableCheck,
            Thunk<Result<Boolean, Exception>> debuggerCheck,
            Thunk<Result<Boolean, Exception>> debugKeyCheck,
            Thunk<Result<Boolean, Exception>> allFilesCheck,
            Thunk<Result<Boolean, Exception>> apkCheck,
            Thunk<Result<Boolean, Exception>> virtualEnvCheck,
            Thunk<String> androidIdSupplier,
            Thunk<String> accountSupplier,
            Thunk<String> installedPackagesSupplier,
            Thunk<String> serialSupplier,
            Thunk<Integer> loadedClassCountSupplier,
            Thunk<SessionState[]> stackTraceSupplier,
            ProbeRecorder probes) {
        this.context = context;
        this.resources = resources;
        this.packageManager = packageManager;
        this.certificateCheck = certificateCheck;
        this.debuggableCheck = debuggableCheck;
        this.debuggerCheck = debuggerCheck;
        this.debugKeyCheck = debugKeyCheck;
        this.allFilesCheck = allFilesCheck;
        this.apkCheck = apkCheck;
        this.virtualEnvCheck = virtualEnvCheck;
        this.androidIdSupplier = androidIdSupplier;
        this.accountSupplier = accountSupplier;
        this.installedPackagesSupplier = installedPackagesSupplier;
        this.serialSupplier = serialSupplier;
        this.loadedClassCountSupplier = loadedClassCountSupplier;
        this.stackTraceSupplier = stackTraceSupplier;
        this.probes = probes;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    static Mapper<EntryMap, ProfileEntry> in(
            Context context, ContentResolver contentResolver, Resources resources,
            PackageManager packageManager, AccountManager accountManager, ProbeRecorder probes) {
        Thunk<Result<Boolean, Exception>> certificateCheck =
                Fallible.wrapSupplier(() -> checkCertificate(probes, context), Exception.class);
        Thunk<Result<Boolean, Exception>> debuggableCheck =
                Fallible.wrapSupplier(() -> isDebuggable(probes, context), Exception.class);
        Thunk<Result<Boolean, Exception>> debuggerCheck =
                Fallible.wrapSupplier(() -> isDebuggerConnected(probes), Exception.class);
        Thunk<Result<Boolean, Exception>> debugKeyCheck =
                Fallible.wrapSupplier(() -> isSignedWithDebugKey(probes, context), Exception.class);
        IntegrityChecker integrityChecker = new IntegrityChecker(context);
        Thunk<Result<Boolean, Exception>> allFilesCheck =
                Fallible.wrapSupplier(() -> checkAllFiles(probes, integrityChecker), Exception.class);
        Thunk<Result<Boolean, Exception>> apkCheck =
                Fallible.wrapSupplier(() -> checkApk(probes, context), Exception.class);
        Thunk<Result<Boolean, Exception>> virtualEnvCheck =
                Fallible.wrapSupplier(() -> isRunningInVirtualEnvironment(probes, context), Exception.class);
        Thunk accounts = AccountHasher.create(accountManager);
        Thunk stackTrace = StackTraceCollector.create();
        Thunk installedPackages = InstalledPackageHasher.getInstance();
        DeviceFingerprintCollector collector = new DeviceFingerprintCollector(
                context,
                resources,
                packageManager,
                certificateCheck,
                debuggableCheck,
                debuggerCheck,
                debugKeyCheck,
                allFilesCheck,
                apkCheck,
                virtualEnvCheck,
                () -> getAndroidId(probes, contentResolver),
                () -> getAccountName(probes, accounts),
                () -> getInstalledPackages(probes, installedPackages),
                () -> getSerial(probes, context),
                () -> getLoadedClassCount(probes),
                () -> getStackTrace(probes, stackTrace),
                probes
        );
        return collector;
    }

    @Override
    @SuppressLint("PackageManagerGetSignatures")
    public final Object apply(Object o) {
        return collectInfo((EntryMap) o);
    }
}
