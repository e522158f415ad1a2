/*
 * Builds random strings from a shared SecureRandom, and checks strings for null or empty.
 */
package com.jalbevio.commons.util;

import java.security.SecureRandom;

public final class StringUtils {
    private static final SecureRandom RANDOM = new SecureRandom();

    private StringUtils() {
    }

    /**
     * length characters, each picked at random from alphabet.
     */
    public static String generateRandomString(String alphabet, int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Length 0 returns "" without touching the alphabet. An empty alphabet with a positive
            // length makes nextInt(0) throw IllegalArgumentException.
            sb.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
