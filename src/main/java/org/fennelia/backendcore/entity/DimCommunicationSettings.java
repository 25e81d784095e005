/*
 * Maps reply settings; the tenant link is required while the business link is optional, and both
 * load lazily.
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
 * Reply persona and instructions for communication, per tenant (business null) or per business.
 */
@Entity
@Getter
@Setter
public class DimCommunicationSettings {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    /**
     * No optional=false here, so saving with a null business is allowed and writes NULL to
     * business_id.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "business_id")
    private Business business;
    /**
     * TEXT columns replace the default bounded VARCHAR, so long persona and instruction texts fit.
     */
    @Column(columnDefinition = "TEXT")
    private String replyPersona;
    @Column(columnDefinition = "TEXT")
    private String replyInstructions;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
