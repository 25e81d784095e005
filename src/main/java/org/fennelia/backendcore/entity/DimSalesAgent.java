/*
 * Holds a sales agent's contact, placement and commission settings for a required tenant; the
 * fields are exposed by Lombok accessors, and nothing here computes a commission.
 */
package org.fennelia.backendcore.entity;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;

import com.fasterxml.jackson.annotation.JsonIgnore;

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
 * A sales agent of a tenant, who earns commissions at a commission rate.
 */
@Entity
@Getter
@Setter
public class DimSalesAgent {
    /**
     * Integer key, unlike the Long ids of several sibling entities; it is null until the database
     * assigns it on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    /**
     * Jackson skips this field when the entity is serialized, so JSON output never touches the
     * lazy tenant proxy.
     */
    @JsonIgnore
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    private String agentCode;
    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    private String tier;
    private String type;
    private String status;
    private String region;
    private String territory;
    private String manager;
    private LocalDate joinDate;
    /**
     * BigDecimal with no scale or range check here; equals treats 0.1 and 0.10 as different, while
     * compareTo does not.
     */
    private BigDecimal commissionRate;
    private String currency;
    @Column(columnDefinition = "TEXT")
    private String notes;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
