/*
 * Holds a website form's key, display name, success message and notification recipients, linked
 * lazily to tenant, business and site; DimWebFormField rows point back here through their form
 * column.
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
 * A public form of a website (contact, service request), addressed by its form key within the site.
 */
@Entity
@Getter
@Setter
public class DimWebForm {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "tenant_id")
    private Tenant tenant;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "business_id")
    private Business business;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "site_id")
    private DimWebSite site;
    private String formKey;
    private String name;
    @Column(columnDefinition = "TEXT")
    private String successMessage;
    /**
     * One string column; this class does not split or validate it.
     */
    private String notifyEmails;
    /**
     * New forms start active and not deleted; loaded rows with null columns yield null.
     */
    private Boolean isActive = true;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
