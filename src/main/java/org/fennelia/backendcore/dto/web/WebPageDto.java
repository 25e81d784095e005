package org.fennelia.backendcore.dto.web;

import java.time.Instant;

/**
 * Response DTO for a page.
 */
public record WebPageDto(
        Long id,
        Long siteId,
        String slug,
        String title,
        String route,
        String status,
        String layoutJson,
        String metaTitle,
        String metaDescription,
        String ogImage,
        Integer sortOrder,
        Integer businessId,
        String businessName,
        Instant createdAt,
        Instant updatedAt
) {}
