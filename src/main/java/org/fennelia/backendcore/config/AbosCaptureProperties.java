/*
 * Upload limits for recordings, filled by Spring from configuration, with defaults for any key
 * left unset.
 */
package org.fennelia.backendcore.config;

import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Settings of meeting recordings, bound from the "abos.capture" prefix: where recordings are
 * stored, and the size and content types an upload may have.
 */
@Component
@ConfigurationProperties(prefix = "abos.capture")
public class AbosCaptureProperties {

    /**
     * A relative path by default, kept apart from the attachment and web-media roots.
     */
    private String uploadRoot = "uploads/captures";
    /**
     * 20 × 1024 × 1024 = 20,971,520 bytes, twice the attachment default; the L suffix keeps the
     * arithmetic in long.
     */
    private long maxFileSizeBytes = 20L * 1024 * 1024;
    /**
     * Two spellings of WAV and of M4A are listed, so either label a client sends is accepted.
     */
    private List<String> allowedMimeTypes = List.of(
            "audio/mpeg", "audio/mp4", "audio/x-m4a", "audio/wav", "audio/x-wav", "audio/webm", "audio/ogg",
            "video/mp4", "video/webm");

    public String getUploadRoot() {
        return uploadRoot;
    }

    public void setUploadRoot(String uploadRoot) {
        this.uploadRoot = uploadRoot;
    }

    public long getMaxFileSizeBytes() {
        return maxFileSizeBytes;
    }

    public void setMaxFileSizeBytes(long maxFileSizeBytes) {
        this.maxFileSizeBytes = maxFileSizeBytes;
    }

    public List<String> getAllowedMimeTypes() {
        return allowedMimeTypes;
    }

    public void setAllowedMimeTypes(List<String> allowedMimeTypes) {
        this.allowedMimeTypes = allowedMimeTypes;
    }
}
