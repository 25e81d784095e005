/*
 * Turns secret text into a storable Base64 string and back with AES-GCM. The constructor hashes
 * the configured master key once with SHA-256 into the one AES key that both directions share.
 * encryptForStorage draws a fresh 12-byte IV per call and puts it in front of the cipher text, and
 * decrypt splits that IV off again, so a stored value can only be read back under the same master
 * key.
 */
package org.fennelia.backendcore.service;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.stereotype.Service;
import org.fennelia.backendcore.config.AbosEncryptionProperties;

/**
 * Encrypts stored secrets (API keys, passwords, OAuth tokens) with AES-GCM under a key derived
 * from the master key, and decrypts them for use. Stored form: Base64 of IV followed by cipher text.
 */
@Service
public class SecretDecryptionService {

    /**
     * GCM nonce length in bytes; decrypt reads exactly this many leading bytes as the IV, so
     * changing it breaks the reading of values stored earlier.
     */
    private static final int IV_LENGTH = 12;
    /**
     * The 16-byte authentication tag is appended by doFinal; e.g. 5 bytes of text give 12 + 5 + 16
     * = 33 bytes, which Base64 writes as 44 characters.
     */
    private static final int TAG_BITS = 128;

    private final SecretKeySpec key;
    private final SecureRandom random = new SecureRandom();

    public SecretDecryptionService(AbosEncryptionProperties properties) {
        try {
            // SHA-256 yields 32 bytes for a master key of any length, which makes this an AES-256
            // key.
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(properties.getMasterKey().getBytes(StandardCharsets.UTF_8));
            this.key = new SecretKeySpec(digest, "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public String encryptForStorage(String plainText) {
        if (plainText == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
            byte[] cipherText = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(
                    ByteBuffer.allocate(iv.length + cipherText.length).put(iv).put(cipherText).array());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Could not encrypt secret", e);
        }
    }

    public String decrypt(String stored) {
        if (stored == null || stored.isBlank()) {
            return null;
        }
        try {
            byte[] data = Base64.getDecoder().decode(stored);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Data shorter than 12 bytes makes GCMParameterSpec throw IllegalArgumentException,
            // and a wrong key or altered byte fails the tag check in doFinal; both end as
            // IllegalStateException below.
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalStateException("Stored secret could not be decrypted", e);
        }
    }
}
