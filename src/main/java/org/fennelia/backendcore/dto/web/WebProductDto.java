package org.fennelia.backendcore.dto.web;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.List;

/**
 * Response DTO for a single product, including its variants.
 */
public record WebProductDto(
        Long id,
        Long siteId,

        String slug,
        String name,
        String description,

        // JSON string of image references
        String imagesJson,

        String status,
        String categoryKey,
        String productType,

        String currency,
        BigDecimal basePrice,
        String metaTitle,
        String metaDescription,

        Integer sortOrder,
        Integer businessId,
        String businessName,

        List<WebProductVariantDto> variants,

        String fabric,
        String outfitKey,
        String gender,
        String ageGroup,
        String badge,

        Instant createdAt,
        Instant updatedAt
) {}
