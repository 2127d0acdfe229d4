/*
 * Turns a string into its MD5 digest as lowercase hex. md5 encodes the text as UTF-8 and hashes it
 * with a new MessageDigest. toHex then formats the bytes and pads them to 32 characters.
 */
package app.ads;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class Md5Hasher {
    public static final Md5Hasher instance = new Md5Hasher();

    private Md5Hasher() {
    }

    public final String md5(String value) throws NoSuchAlgorithmException {
        // Null input gives null rather than an exception, which is how AndroidIdUdidSource detects
        // a missing setting.
        if (value == null) {
            return null;
        }
        // A new instance is fetched on every call, so the shared singleton keeps no digest state
        // between callers.
        MessageDigest digest = getDigest("MD5");
        byte[] bytes = value.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue((Object) bytes, "(this as java.lang.String).getBytes(charset)");
        digest.update(bytes);
        byte[] hash = digest.digest();
        Intrinsics.checkNotNullExpressionValue((Object) hash, "digest.digest()");
        return toHex(hash);
    }

    private final MessageDigest getDigest(String algorithm) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
        Intrinsics.checkNotNullExpressionValue((Object) messageDigest, "MessageDigest.getInstance(algorithm)");
        return messageDigest;
    }

    public final String toHex(byte[] digest) {
        Intrinsics.checkNotNullParameter((Object) digest, "digest");
        // Signum 1 makes the bytes read as a positive number. %032x restores the leading zeros
        // BigInteger drops, so a digest starting with byte 0x0a still begins "0a" and the result
        // is always 32 characters for 16 bytes.
        BigInteger number = new BigInteger(1, digest);
        String format = String.format("%032x", Arrays.copyOf(new Object[]{number}, 1));
        Intrinsics.checkNotNullExpressionValue((Object) format, "java.lang.String.format(format, *args)");
        return format;
    }
}
