package org.fennelia.backendcore.dto.web;

import java.math.BigDecimal;

/**
 * A single line item within a web order.
 */
public record WebOrderItemDto(
        String productName,
        String sku,
        BigDecimal unitPrice,
        Integer quantity,
        BigDecimal lineTotal
) {}
