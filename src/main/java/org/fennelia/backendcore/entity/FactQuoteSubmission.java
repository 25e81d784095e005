/*
 * Keeps the raw form payload and the ids of the contact and lead created from it. The form is an
 * optional lazy link, while tenant, contact and lead are plain ids.
 */
package org.fennelia.backendcore.entity;

import java.time.Instant;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import lombok.Getter;
import lombok.Setter;

/**
 * One anonymous submission of a quote form, with the contact and lead created from it.
 */
@Entity
@Getter
@Setter
public class FactQuoteSubmission {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Integer tenantId;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "form_id")
    private DimQuoteForm form;
    private Integer contactId;
    private Long leadId;
    /**
     * Stored as TEXT; the entity neither parses nor validates the JSON.
     */
    @Column(columnDefinition = "TEXT")
    private String submittedDataJson;
    private Instant createdAt;
}
