/*
 * Storage, size and type limits for website media, filled by Spring from configuration, with
 * defaults for any key left unset.
 */
package org.fennelia.backendcore.config;

import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Bound from properties under the "abos.web.media" prefix: where uploaded website media is stored
 * and under which URL prefix it is served.
 */
@Component
@ConfigurationProperties(prefix = "abos.web.media")
public class AbosWebMediaProperties {

    /**
     * A relative path by default, kept apart from the attachment and capture roots.
     */
    private String uploadRoot = "uploads/web-media";
    /**
     * Prepended to a stored file's name to form the URL it is served under.
     */
    private String publicUrlPrefix = "/media";
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes.
     */
    private long maxFileSizeBytes = 10L * 1024 * 1024;
    /**
     * Unlike attachments, this allows SVG, and allows PDF as the only non-image type.
     */
    private List<String> allowedMimeTypes = List.of("image/png", "image/jpeg", "image/gif", "image/webp",
            "image/svg+xml", "application/pdf");

    public String getUploadRoot() {
        return uploadRoot;
    }

    public void setUploadRoot(String uploadRoot) {
        this.uploadRoot = uploadRoot;
    }

    public String getPublicUrlPrefix() {
        return publicUrlPrefix;
    }

    public void setPublicUrlPrefix(String publicUrlPrefix) {
        this.publicUrlPrefix = publicUrlPrefix;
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
