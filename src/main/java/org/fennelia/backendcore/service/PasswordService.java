/*
 * Makes salts, hashes passwords and checks them. A caller takes a new salt from generateSalt,
 * hashes the password with it and stores both; later verifyPassword hashes the candidate with the
 * stored salt and compares the Base64 text.
 */
package org.fennelia.backendcore.service;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.springframework.stereotype.Service;

/**
 * Password hashing: PBKDF2 with HMAC-SHA256 over a random per-user salt; salt and hash are stored
 * Base64-encoded.
 */
@Service
public class PasswordService {

    /**
     * Changing the iterations or the key length changes every hash, so stored passwords would no
     * longer verify.
     */
    private static final int ITERATIONS = 65_536;
    private static final int KEY_LENGTH_BITS = 256;
    /**
     * 16 random bytes encode to 24 Base64 characters, and a 256-bit hash encodes to 44.
     */
    private static final int SALT_BYTES = 16;

    private final SecureRandom secureRandom = new SecureRandom();

    public String generateSalt() {
        byte[] salt = new byte[SALT_BYTES];
        secureRandom.nextBytes(salt);
        return Base64.getEncoder().encodeToString(salt);
    }

    public String hashPassword(String password, String salt) {
        try {
            // The salt must be Base64 text as generateSalt returns it; invalid Base64 makes decode
            // throw an IllegalArgumentException, which is not caught here.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), Base64.getDecoder().decode(salt),
                    ITERATIONS, KEY_LENGTH_BITS);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
            return Base64.getEncoder().encodeToString(hash);
        } catch (GeneralSecurityException ex) {
            throw new IllegalStateException("Password hashing is unavailable", ex);
        }
    }

    /**
     * Compares in constant time; a missing password, salt or stored hash never matches.
     */
    public boolean verifyPassword(String password, String salt, String expectedHash) {
        if (password == null || salt == null || expectedHash == null) {
            return false;
        }
        // Base64 encoding is one-to-one, so comparing the encoded bytes gives the same answer as
        // comparing the raw hashes.
        return MessageDigest.isEqual(hashPassword(password, salt).getBytes(), expectedHash.getBytes());
    }
}
