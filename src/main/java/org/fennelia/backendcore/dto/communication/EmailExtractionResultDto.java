/*
 * Read-only result of an email extraction: the extracted values by key, how many rules matched,
 * and when the result was made.
 */
package org.fennelia.backendcore.dto.communication;

import java.time.Instant;
import java.util.Map;

public class EmailExtractionResultDto {
    private Map<String, Object> extracted;
    private int matchedRuleCount;
    private Instant createdAt;

    public EmailExtractionResultDto(Map<String, Object> extracted, int matchedRuleCount, Instant createdAt) {
        // The map reference is stored as passed and returned unchanged by getExtracted, so later
        // changes to the caller's map show through here.
        this.extracted = extracted;
        this.matchedRuleCount = matchedRuleCount;
        this.createdAt = createdAt;
    }

    public Map<String, Object> getExtracted() {
        return extracted;
    }

    public int getMatchedRuleCount() {
        return matchedRuleCount;
    }

    public Instant getCreatedAt() {
        return createdAt;
    }
}
