package org.fennelia.backendcore.entity;

import java.time.Instant;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import lombok.Getter;
import lombok.Setter;

/**
 * Audit entry of one contact resolution: a create or a merge, with the signal matched and the
 * fields filled.
 */
@Entity
@Getter
@Setter
public class ContactMergeLog {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /**
     * Plain ids, not relations, so the log row is not tied to the contact row by a mapped
     * relation.
     */
    private Integer tenantId;
    private Integer contactId;
    private String action;
    private String source;
    private String matchedOn;
    /**
     * All filled fields are held in one String. This class does not define their format.
     */
    private String fieldsFilled;
    private Instant createdAt;
}
