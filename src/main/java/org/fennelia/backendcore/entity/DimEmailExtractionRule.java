/*
 * Maps tenant-owned extraction rules: each row pairs a target field key with a pattern string and
 * a pattern type, and can be switched off or soft-deleted.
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
 * A tenant rule (regex or HTML selector) that extracts one named field from mail bodies.
 */
@Entity
@Getter
@Setter
public class DimEmailExtractionRule {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    private String name;
    private String fieldKey;
    /**
     * Free string; the entity accepts any value, so the code that applies rules must decide how to
     * treat unknown kinds.
     */
    private String patternType;
    @Column(columnDefinition = "TEXT")
    private String pattern;
    /**
     * Active by default for new rules.
     */
    private Boolean isActive = true;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
