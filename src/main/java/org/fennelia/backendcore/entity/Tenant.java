package org.fennelia.backendcore.entity;

import java.time.Instant;
import java.time.LocalDate;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import lombok.Getter;
import lombok.Setter;

/**
 * A customer organisation; every tenant-scoped row points at one. Tenant 1 is the platform.
 */
@Entity
@Getter
@Setter
public class Tenant {
    /**
     * Integer id; other rows refer to it through tenant_id joins or plain tenantId columns.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String businessName;
    private String email;
    private String phone;
    private String country;
    private String industry;
    /** Name of the plan in {@link DimSubscriptionPlan}. */
    private String subscriptionPlan;
    private String status;
    /**
     * A date only, with no time of day or zone.
     */
    private LocalDate trialEnds;
    private String adminEmail;
    /**
     * Soft delete: new tenants start with isDeleted false.
     */
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
