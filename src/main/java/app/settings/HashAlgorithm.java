package app.settings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.fn.Mapper;

// A message digest algorithm; applying it to bytes gives their digest.
public enum HashAlgorithm implements Mapper<byte[], byte[]> {
    MD5("MD5"),
    SHA1("SHA-1");

    private final String algorithm;

    HashAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public MessageDigest createDigest() {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] digest(byte[] bytes) {
        return createDigest().digest(bytes);
    }

    @Override
    public byte[] apply(byte[] bytes) {
        return digest(bytes);
    }
}
