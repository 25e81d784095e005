/*
 * Upload limits for attachments, filled by Spring from configuration, with defaults for any key
 * left unset.
 */
package org.fennelia.backendcore.config;

import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Bound from properties under the "abos.attachments" prefix: where uploaded attachments are stored
 * and which files are accepted.
 */
@Component
@ConfigurationProperties(prefix = "abos.attachments")
public class AbosAttachmentProperties {

    /**
     * A relative path by default, so where files land depends on how the storage code resolves it.
     */
    private String uploadRoot = "uploads/attachments";
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes; the L suffix keeps the arithmetic in long.
     */
    private long maxFileSizeBytes = 10L * 1024 * 1024;
    /**
     * The default is an unmodifiable List.of, covering PDF, common images, plain text, CSV and
     * Word and Excel formats.
     */
    private List<String> allowedMimeTypes = List.of("application/pdf", "image/png", "image/jpeg", "image/gif",
            "image/webp", "text/plain", "text/csv", "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");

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

    /**
     * Returns the held list itself, not a copy.
     */
    public List<String> getAllowedMimeTypes() {
        return allowedMimeTypes;
    }

    public void setAllowedMimeTypes(List<String> allowedMimeTypes) {
        this.allowedMimeTypes = allowedMimeTypes;
    }
}
