package org.fennelia.backendcore.dto.quoteform;

import java.util.List;

/**
 * One field of a quote form as the embedding page renders it; stored with the form as JSON. The
 * key names the value in a submission's data (email, phone, firstName, lastName and companyName
 * feed the contact and lead).
 */
public record QuoteFieldDefinition(
        String key,
        String label,
        String type,
        Boolean required,
        List<String> options
) {}
