package app.integrity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.Arrays;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

// Checks that the certificates the APK file is signed with are those the system reports for the app;
// returns 957534961 when they are.
public final class IntegrityCheck {

    private IntegrityCheck() {}

    public static int runCheck(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            Certificate[] certificates;
            try (JarFile jar = new JarFile(context.getApplicationInfo().sourceDir)) {
                JarEntry entry = jar.getJarEntry("AndroidManifest.xml");
                // An entry's certificates are known once it has been read through
                try (InputStream stream = jar.getInputStream(entry)) {
                    byte[] buffer = new byte[8192];
                    while (stream.read(buffer) != -1) {
                    }
                }
                certificates = entry.getCertificates();
            }
            if (signatures == null || certificates == null || signatures.length != certificates.length) {
                return 0;
            }
            for (int i = 0; i < signatures.length; i++) {
                if (!Arrays.equals(signatures[i].toByteArray(), certificates[i].getEncoded())) {
                    return 0;
                }
            }
            return 957534961;
        } catch (PackageManager.NameNotFoundException | IOException | CertificateEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
