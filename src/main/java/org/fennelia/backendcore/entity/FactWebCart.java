/*
 * Maps one cart on a web site. The tenant link here is optional, as are business, site and
 * customer, so a cart without a known customer has a null customer.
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
 * A shopping cart of a website visitor, addressed by its random cart token.
 */
@Entity
@Getter
@Setter
public class FactWebCart {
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
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "customer_id")
    private DimWebCustomer customer;
    /**
     * This mapping declares no unique constraint on cartToken; status and currency are free
     * strings.
     */
    private String cartToken;
    private String status;
    private String currency;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Instant updatedAt;
}
