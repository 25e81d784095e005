/*
 * Describes a plan row with price, billing cycle, user cap and module list, standing alone with no
 * tenant or other entity link.
 */
package org.fennelia.backendcore.entity;

import java.math.BigDecimal;
import java.time.Instant;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import lombok.Getter;
import lombok.Setter;

/**
 * A platform-wide subscription plan; modules is a JSON array of module display names.
 */
@Entity
@Getter
@Setter
public class DimSubscriptionPlan {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String name;
    private String billingCycle;
    /**
     * price and userLimit have no defaults, so either can be null on a new instance until set.
     */
    private BigDecimal price;
    private String currency;
    private Integer userLimit;
    /**
     * modules stays raw TEXT; this class neither parses nor validates the JSON.
     */
    @Column(columnDefinition = "TEXT")
    private String modules;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
