package org.fennelia.backendcore.dto.web;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.List;

/**
 * Response DTO for a single order with items.
 */
public record WebOrderDto(
        Long id,
        String orderNo,
        String status,
        String paymentStatus,
        String currency,

        BigDecimal subtotalAmount,
        BigDecimal taxAmount,
        BigDecimal shippingAmount,
        BigDecimal discountAmount,
        BigDecimal totalAmount,

        String customerEmail,
        String shippingName,
        String shippingAddress,
        String shippingCity,
        String shippingState,
        String shippingPostalCode,
        String shippingCountry,

        String notes,
        Instant createdAt,

        List<WebOrderItemDto> items
) {}
