package biometric;

import android.app.Activity;
import android.os.AsyncTask;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

import app.core.SessionPreferences;

// Keeps the idp fingerprint token encrypted with a key pair of the Android KeyStore: its public key
// encrypts the token the idp issues, its private key only decrypts once a fingerprint authentication
// (FingerprintManagerCompat, with the cipher of createCipher) has unlocked it.
public class FingerprintAuthenticator {
    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String KEY_ALIAS = "IdpFingerprintToken";
    private static final String TRANSFORMATION = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";
    // The KeyStore's OAEP uses SHA-1 for MGF1.
    private static final OAEPParameterSpec OAEP_SPEC =
            new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT);

    public static class FingerprintTokenRequest {
        public Activity activity;
        public Cipher cipher;
    }

    public static class FingerprintTokenResult {
        public String token;
    }

    public interface FingerprintTokenCallback {
        void onResult(FingerprintTokenResult result);
    }

    public static class IdpFingerprintTokenParams {
        public Activity activity;
        public String token;
    }

    // Stores the encrypted token when completed.
    public interface IdpTokenCallback {
        void complete();
    }

    public interface IdpTokenListener {
        void onTokenEncrypted(IdpTokenCallback callback);
    }

    /** Cipher that decrypts the stored token once a fingerprint unlocks it; null when there is no key or a new enrolment invalidated it. */
    public static Cipher createCipher() {
        try {
            Key key = loadKeyStore().getKey(KEY_ALIAS, null);
            if (key == null) return null;
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, OAEP_SPEC);
            return cipher;
        } catch (GeneralSecurityException | IOException e) {
            return null;
        }
    }

    static void deleteKey() {
        try {
            loadKeyStore().deleteEntry(KEY_ALIAS);
        } catch (GeneralSecurityException | IOException ignored) {
            // no key store, so no key
        }
    }

    private static KeyStore loadKeyStore() throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
        keyStore.load(null);
        return keyStore;
    }

    // Each token gets a new key pair; the public key is taken out of the KeyStore to encrypt.
    private static String encrypt(String token) throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, KEY_STORE);
        generator.initialize(new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setDigests(KeyProperties.DIGEST_SHA256)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                .setUserAuthenticationRequired(true)
                .build());
        PublicKey generated = generator.generateKeyPair().getPublic();
        PublicKey publicKey = KeyFactory.getInstance(generated.getAlgorithm())
                .generatePublic(new X509EncodedKeySpec(generated.getEncoded()));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey, OAEP_SPEC);
        return Base64.encodeToString(cipher.doFinal(token.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /** Decrypts the stored token with the fingerprint-authenticated cipher; the result's token is null when it cannot. */
    public static class FingerprintTokenRunner extends AsyncTask<Void, Void, FingerprintTokenResult> {
        private final FingerprintTokenRequest request;
        private final FingerprintTokenCallback callback;

        public FingerprintTokenRunner(FingerprintTokenRequest request, FingerprintTokenCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        protected FingerprintTokenResult doInBackground(Void... ignored) {
            FingerprintTokenResult result = new FingerprintTokenResult();
            String encrypted = SessionPreferences.getInstance(request.activity).getIdpFingerprintToken();
            if (encrypted != null && request.cipher != null) {
                try {
                    byte[] token = request.cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
                    result.token = new String(token, StandardCharsets.UTF_8);
                } catch (GeneralSecurityException e) {
                    result.token = null;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(FingerprintTokenResult result) {
            callback.onResult(result);
        }
    }

    /** Encrypts the token the idp issued and hands the listener the callback that stores it. */
    public static class IdpFingerprintTokenRunner extends AsyncTask<Void, Void, String> {
        private final IdpFingerprintTokenParams params;
        private final IdpTokenListener listener;

        public IdpFingerprintTokenRunner(IdpFingerprintTokenParams params, IdpTokenListener listener) {
            this.params = params;
            this.listener = listener;
        }

        @Override
        protected String doInBackground(Void... ignored) {
            try {
                return encrypt(params.token);
            } catch (GeneralSecurityException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String encrypted) {
            listener.onTokenEncrypted(() -> {
                if (encrypted != null) {
                    SessionPreferences.getInstance(params.activity).setIdpFingerprintToken(encrypted);
                }
            });
        }
    }
}
