/*
 * Record of one form field: key, label, type, required flag, sortOrder and raw JSON settings.
 */
package org.fennelia.backendcore.dto.web;

public record WebFormFieldDto(
        Long id,
        String fieldKey,
        String label,
        String fieldType,
        Boolean isRequired,
        Integer sortOrder,
        String configJson
) {}
