/*
 * Stores a sales lead as a JPA entity under a required tenant, with optional lazy links to a
 * business, a contact and an assigned user, plus its own copy of name, email, phone and company.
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
 * A sales lead of a tenant, entered by hand or created from a quote form submission.
 */
@Entity
@Getter
@Setter
public class FactLead {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "business_id")
    private Business business;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "contact_id")
    private DimContact contact;
    /**
     * The join column is named assigned_to, without the _id suffix that the other references here
     * use.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "assigned_to")
    private User assignedTo;
    /**
     * These contact fields live on the lead itself, so they can differ from the linked contact's
     * data.
     */
    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    private String companyName;
    private String source;
    private String status;
    /**
     * The score is an Integer, and this class enforces no range on it.
     */
    private Integer score;
    @Column(columnDefinition = "TEXT")
    private String notes;
    /**
     * Both notes and description are TEXT columns stored independently.
     */
    @Column(columnDefinition = "TEXT")
    private String description;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
