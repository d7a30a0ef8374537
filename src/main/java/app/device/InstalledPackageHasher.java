package app.device;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Set;
import java.util.TreeSet;

import app.fn.Thunk;
import app.log.Log;
import app.settings.AppSettings;
import app.settings.HashAlgorithm;

// The MD5 (hex) of the installed packages as listed by "pm list packages", in sorted order;
// empty when the list cannot be had.
final class InstalledPackageHasher implements Thunk<String> {

    private static final InstalledPackageHasher INSTANCE = new InstalledPackageHasher();

    private InstalledPackageHasher() {}

    static Thunk<String> getInstance() {
        return INSTANCE;
    }

    @Override
    public String get() {
        Set<String> packages = new TreeSet<>();
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"pm", "list", "packages"});
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    packages.add(line);
                }
            }
        } catch (IOException e) {
            return "";
        }
        return Log.toHex(AppSettings.hashStrings(HashAlgorithm.MD5, packages));
    }
}
