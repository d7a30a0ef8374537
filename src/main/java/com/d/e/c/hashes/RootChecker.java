package com.d.e.c.hashes;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Debug;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

// Debug checks of the running app; each returns 957534961 when it finds nothing.
public final class RootChecker {

    private static final X500Principal DEBUG_SUBJECT = new X500Principal("CN=Android Debug,O=Android,C=US");

    private RootChecker() {}

    // Whether the app is signed with the SDK's debug key.
    public static int verifySignature(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            for (Signature signature : signatures) {
                X509Certificate certificate = (X509Certificate) factory.generateCertificate(
                        new ByteArrayInputStream(signature.toByteArray()));
                if (DEBUG_SUBJECT.equals(certificate.getSubjectX500Principal())) {
                    return 0;
                }
            }
            return 957534961;
        } catch (PackageManager.NameNotFoundException | CertificateException e) {
            throw new IllegalStateException(e);
        }
    }

    // Whether the app is built debuggable.
    public static int isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? 0 : 957534961;
    }

    // Whether a debugger is attached.
    public static int runChecks() {
        return Debug.isDebuggerConnected() ? 0 : 957534961;
    }
}
