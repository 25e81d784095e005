package org.fennelia.backendcore.dto.web;

import java.math.BigDecimal;

/**
 * One product variant (SKU with option values and pricing/stock).
 */
public record WebProductVariantDto(
        Long id,
        String sku,
        String optionValuesJson,
        BigDecimal price,
        BigDecimal compareAtPrice,
        Integer stockQty,
        Boolean isDefault,
        Integer sortOrder
) {}
