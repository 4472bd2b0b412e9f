/*
 * Hashes a string with SHA-256 and renders the digest as lowercase hex, two characters per byte.
 */
package com.jd.jdsports.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
    public static String toHexString(byte[] bytes) {
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Adding 256 forces three hex digits, so substring(1) keeps a zero-padded pair: 0x0A
            // gives 266, "10a", then "0a".
            hexString.append(Integer.toString(256 + (bytes[i] & 255), 16).substring(1));
        }
        return hexString.toString();
    }

    public static String sha256(String base) throws NoSuchAlgorithmException{
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(base.getBytes());
        return toHexString(digest.digest());
    }
}
