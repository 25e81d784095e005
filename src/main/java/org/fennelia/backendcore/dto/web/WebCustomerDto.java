/*
 * Record of a web customer on one site, with an optional business link, an order count and an
 * order total counted in cents.
 */
package org.fennelia.backendcore.dto.web;

import java.time.Instant;

public record WebCustomerDto(Long id, Long siteId, String name, String email, String firstName, String lastName, String phone, Integer businessId, String businessName,
                             Instant createdAt, Instant updatedAt, Integer orderCount, Long orderTotalCents, Boolean isPurged) {}
