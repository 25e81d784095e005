package org.fennelia.backendcore.dto.web;

import java.time.Instant;

/**
 * Response DTO for a media file of a site; publicUrl is where /media/** serves it.
 */
public record WebMediaDto(
        Long id,
        Long siteId,
        String storagePath,
        String publicUrl,
        String originalFilename,
        String mimeType,
        Long sizeBytes,
        Integer widthPx,
        Integer heightPx,
        String altText,
        String caption,
        Instant createdAt,
        Instant updatedAt
) {}
