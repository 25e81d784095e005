package org.fennelia.backendcore.entity;

import java.time.Instant;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import lombok.Getter;
import lombok.Setter;

/**
 * The latest extraction result for one mail message: the extracted fields as JSON and the number of matched rules.
 */
@Entity
@Getter
@Setter
public class FactEmailExtraction {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /**
     * Plain ids, not associations, so JPA neither joins nor checks the tenant or the message.
     */
    private Integer tenantId;
    private Long mailMessageId;
    @Column(columnDefinition = "TEXT")
    private String extractedJson;
    private Integer matchedRuleCount;
    private Instant createdAt;
}
