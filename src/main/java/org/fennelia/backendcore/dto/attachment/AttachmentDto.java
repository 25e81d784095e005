package org.fennelia.backendcore.dto.attachment;

import java.time.Instant;

/**
 * Metadata of a stored attachment; the storage path stays on the server.
 */
public record AttachmentDto(
        Long id,
        String entityType,
        Long entityId,
        String originalFilename,
        String mimeType,
        Long sizeBytes,
        Instant createdAt
) {}
