/*
 * Record of a web form on one site that holds its fields as a nested list; the canonical
 * constructor stores that list reference as given.
 */
package org.fennelia.backendcore.dto.web;

import java.time.Instant;
import java.util.List;

public record WebFormDto(
        Long id,
        Long siteId,
        String formKey,
        String name,
        String successMessage,
        String notifyEmails,
        Boolean isActive,
        Integer businessId,
        String businessName,
        List<WebFormFieldDto> fields,
        Instant createdAt,
        Instant updatedAt
) {}
