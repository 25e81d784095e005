/*
 * Stores a store customer's email, name and phone with optional tenant, business and site links;
 * unlike most of its siblings, it keeps no createdBy column.
 */
package org.fennelia.backendcore.entity;

import java.time.Instant;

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
 * A customer of a website's store, identified by email within the site.
 */
@Entity
@Getter
@Setter
public class DimWebCustomer {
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
    /**
     * No unique constraint is declared here, so the mapping itself does not stop two rows with the
     * same email on one site.
     */
    private String email;
    private String firstName;
    private String lastName;
    private String phone;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Instant updatedAt;
    private Integer updatedBy;
}
