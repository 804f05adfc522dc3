/*
 * Computes an HMAC over a query with SHA-256 and packs the query and its signature into one
 * string. The constructor derives the two 64-byte padded key blocks once, and each sign call then
 * runs two hashes on the single MessageDigest field.
 */
package com.fenvaza.mallcomm.Helpers;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Packs an API query into the single "data" value of a request URL: the query, Base64 (URL-safe,
 * no padding), a dot, then the hex HMAC-SHA256 of the query under the app's key. A server that
 * holds the key splits at the dot, decodes the query and checks the signature.
 * Not thread-safe: callers hold its lock around reset() and sign().
 */
public class RequestSigner {
    /**
     * SHA-256's block size in bytes; both pads have this length.
     */
    private static final int BLOCK_SIZE = 64;

    private final byte[] innerPad = new byte[BLOCK_SIZE];
    private final byte[] outerPad = new byte[BLOCK_SIZE];
    private final MessageDigest digest;

    public RequestSigner(byte[] key) {
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        byte[] block = new byte[BLOCK_SIZE];
        byte[] k = key != null ? key : new byte[0];
        // A key longer than 64 bytes is first hashed down to 32 bytes. A shorter key is copied in,
        // and the rest of the block stays zero.
        if (k.length > BLOCK_SIZE)
            k = digest.digest(k);
        System.arraycopy(k, 0, block, 0, k.length);
        for (int i = 0; i < BLOCK_SIZE; i++) {
            innerPad[i] = (byte) (block[i] ^ 0x36);
            outerPad[i] = (byte) (block[i] ^ 0x5c);
        }
    }

    /** Drops any partial state, so the next sign starts clean. */
    public void reset() {
        digest.reset();
    }

    public String sign(String message) {
        byte[] body = message.getBytes(StandardCharsets.UTF_8);
        digest.update(innerPad);
        // digest() also resets the digest, so the outer pass starts fresh. The result is the hash
        // of outerPad followed by the hash of innerPad and the body.
        byte[] inner = digest.digest(body);
        digest.update(outerPad);
        byte[] mac = digest.digest(inner);

        StringBuilder hex = new StringBuilder(mac.length * 2);
        for (byte b : mac)
            hex.append(String.format("%02x", b & 0xff));
        // Without padding, a 3-byte query packs to 4 characters, and a 4-byte query packs to 6
        // instead of 8.
        String packed = Base64.encodeToString(body, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        return packed + "." + hex;
    }
}
