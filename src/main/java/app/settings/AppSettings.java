/*
 * Holds one mutable group of settings in public fields and gives it value equality, plus static
 * helpers that read a stream into text and compute message digests of a string set or a file.
 * Instances are filled either field by field after the no-argument constructor or all at once
 * through the full constructor. equals and hashCode compare every field except debug, so two
 * settings objects that differ only in debug count as equal and hash alike. The static helpers use
 * no instance state, and each one gets its digest from the HashAlgorithm it is given.
 */
package app.settings;

import app.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Locale;
import java.util.Set;

import app.fn.Box;

import app.auth.SessionState;

import app.pairs.TextError;

import app.profile.Charsets;

public final class AppSettings {

    public boolean enabled;

    public boolean verbose;

    public boolean secure;

    public boolean compressed;

    public boolean cacheable;

    public boolean retryOnFailure;

    public boolean strict;

    public boolean debug;

    public Box<Iterable<TextError>> sources;

    public Box<String> host;

    public int timeoutMillis;

    public Box<String> token;

    public SessionState[] rules;

    public Box<Integer> port;

    public Box<String> name;

    public Box<Long> minSize;

    public Box<Long> maxSize;

    public Box<String> label;

    public Locale locale;

    public Box<Log> credentials;

    /**
     * Leaves every reference field null, so equals and hashCode throw NullPointerException until
     * the boxed fields, locale and credentials are all set.
     */
    public AppSettings() {
    }

    /**
     * Decodes the whole stream with Charsets.DEFAULT in 4096-char chunks until read returns -1.
     * The stream is not closed here, so the caller still owns it.
     */
    public static String readAll(InputStream inputStream) throws IOException {
        Writer writer = new StringWriter();
        Reader reader = new InputStreamReader(inputStream, Charsets.DEFAULT);
        char[] buffer = new char[4096];
        int length;
        while (!((length = reader.read(buffer)) == -1)) {
            writer.write(buffer, 0, length);
        }
        return writer.toString();
    }

    /**
     * Feeds each string's bytes into one digest with no separator, so the result depends on the
     * set's iteration order and {"ab","c"} hashes the same as {"a","bc"}. An empty set gives the
     * digest of zero bytes.
     */
    public static byte[] hashStrings(HashAlgorithm hashAlgorithm, Set<String> strings) {
        MessageDigest messageDigest = hashAlgorithm.createDigest();
        for (String str: strings) {
            messageDigest.update(str.getBytes(Charsets.DEFAULT));
        }
        return messageDigest.digest();
    }

    /**
     * Any failure, including a checked IOException from opening or reading the file, is rethrown
     * unchanged but undeclared. An empty file yields the digest of zero bytes.
     */
    public static byte[] hashFile(HashAlgorithm hashAlgorithm, File file) {
        try {
            InputStream inputStream = new FileInputStream(file);
            MessageDigest messageDigest = hashAlgorithm.createDigest();
            InputStream digestInputStream = new DigestInputStream(inputStream, messageDigest);
            byte[] bArr = new byte[4096];
            // Reading through the stream feeds every byte into the digest
            while (digestInputStream.read(bArr) != -1) {
            }
            // Only after the stream reaches its end has the digest seen the whole file, so
            // digest() is called after this close.
            digestInputStream.close();
            return messageDigest.digest();
        } catch (Throwable th) {
            // sneakyThrow always throws, and its return type only lets this line be written as a
            // throw statement.
            throw sneakyThrow(th);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Needs the exact class, so the check stays correct even though the class is final.
        if (AppSettings.class != obj.getClass()) {
            return false;
        }
        AppSettings appSettings = (AppSettings) obj;
        // debug is not part of equality
        if (enabled != appSettings.enabled) {
            return false;
        }
        if (verbose != appSettings.verbose) {
            return false;
        }
        if (secure != appSettings.secure) {
            return false;
        }
        if (compressed != appSettings.compressed) {
            return false;
        }
        if (cacheable != appSettings.cacheable) {
            return false;
        }
        if (retryOnFailure != appSettings.retryOnFailure) {
            return false;
        }
        if (strict != appSettings.strict) {
            return false;
        }
        if (timeoutMillis != appSettings.timeoutMillis) {
            return false;
        }
        // The boxed fields, locale and credentials are dereferenced directly, so a null one on
        // this object throws NullPointerException instead of returning false.
        if (!sources.equals(appSettings.sources)) {
            return false;
        }
        if (!host.equals(appSettings.host)) {
            return false;
        }
        if (!token.equals(appSettings.token)) {
            return false;
        }
        // Compares the arrays element by element, and two null arrays count as equal.
        if (!Arrays.equals(rules, appSettings.rules)) {
            return false;
        }
        if (!port.equals(appSettings.port)) {
            return false;
        }
        if (!name.equals(appSettings.name)) {
            return false;
        }
        if (!minSize.equals(appSettings.minSize)) {
            return false;
        }
        if (!maxSize.equals(appSettings.maxSize)) {
            return false;
        }
        if (!label.equals(appSettings.label)) {
            return false;
        }
        if (!locale.equals(appSettings.locale)) {
            return false;
        }
        return credentials.equals(appSettings.credentials);
    }

    @Override
    public final int hashCode() {
        // Each step multiplies by 31 and adds the next field, with booleans counted as 1 or 0 and
        // int overflow wrapping. For example, enabled true and verbose false give 1 * 31 + 0 = 31
        // after this second step. debug is left out so that objects equal by equals always get the
        // same hash.
        int result = enabled ? 1 : 0;
        result = result * 31 + (verbose ? 1 : 0);
        result = result * 31 + (secure ? 1 : 0);
        result = result * 31 + (compressed ? 1 : 0);
        result = result * 31 + (cacheable ? 1 : 0);
        result = result * 31 + (retryOnFailure ? 1 : 0);
        result = result * 31 + (strict ? 1 : 0);
        result = result * 31 + sources.hashCode();
        result = result * 31 + host.hashCode();
        result = result * 31 + timeoutMillis;
        result = result * 31 + token.hashCode();
        // Uses Arrays.hashCode so the hash follows the array's contents, matching the element-wise
        // check in equals.
        result = result * 31 + Arrays.hashCode(rules);
        result = result * 31 + port.hashCode();
        result = result * 31 + name.hashCode();
        result = result * 31 + minSize.hashCode();
        result = result * 31 + maxSize.hashCode();
        result = result * 31 + label.hashCode();
        result = result * 31 + locale.hashCode();
        return result * 31 + credentials.hashCode();
    }

    public AppSettings(boolean enabled2, boolean verbose2, boolean secure2, boolean compressed2, boolean cacheable2, boolean retryOnFailure2, boolean strict2, boolean debug2, Box<Iterable<TextError>> sources2, Box<String> host2,int timeoutMillis2, Box<String> token2, SessionState[] permissionRules, Box<Integer> verificationPorts,Box<String> applicationName, Box<Long> minimumWarnApkSizeBytes, Box<Long> maximumWarnApkSizeBytes, Box<String> deviceModel, Locale deviceInfoLocale, Box<Log> deviceInfoConfig) {
        this.enabled = enabled2;
        this.verbose = verbose2;
        this.secure = secure2;
        this.compressed = compressed2;
        this.cacheable = cacheable2;
        this.retryOnFailure = retryOnFailure2;
        this.strict = strict2;
        this.debug = debug2;
        this.sources = sources2;
        this.host = host2;
        this.timeoutMillis = timeoutMillis2;
        this.token = token2;
        this.rules = permissionRules;
        this.port = verificationPorts;
        this.name = applicationName;
        this.minSize = minimumWarnApkSizeBytes;
        this.maxSize = maximumWarnApkSizeBytes;
        this.label = deviceModel;
        this.locale = deviceInfoLocale;
        this.credentials = deviceInfoConfig;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
