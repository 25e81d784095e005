package org.fennelia.backendcore.dto.quoteform;

import java.time.Instant;
import java.util.List;

/**
 * Response DTO for a quote form; publicToken is the path segment of its public submit URL.
 */
public record QuoteFormDto(
        Long id,
        Integer businessId,
        String businessName,
        String name,
        String publicToken,
        List<QuoteFieldDefinition> fields,
        boolean isActive,
        Instant createdAt,
        Instant updatedAt
) {}
