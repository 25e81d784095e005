/*
 * Stores one commission line for a sales agent as a JPA entity, holding the whole amount breakdown
 * in separate decimal fields that this class never computes.
 */
package org.fennelia.backendcore.entity;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;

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
 * A commission earned by a sales agent for one period or deal, and whether it has been paid.
 */
@Entity
@Getter
@Setter
public class FactCommission {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "agent_id")
    private DimSalesAgent agent;
    /**
     * The agent's name is kept as text next to the optional agent link, so a line can name someone
     * who has no agent row.
     */
    private String agentName;
    private String period;
    private String dealRef;
    /**
     * Nothing in this class derives earned or total from grossAmount, rate and bonus, so the
     * writer must keep them consistent; for example, earned 500 and bonus 100 should give a total
     * of 600.
     */
    private BigDecimal grossAmount;
    private BigDecimal rate;
    private BigDecimal earned;
    private BigDecimal bonus;
    private BigDecimal total;
    private String currency;
    private String status;
    /**
     * Stored apart from status, and nothing here ties the two together.
     */
    private LocalDate paidDate;
    @Column(columnDefinition = "TEXT")
    private String notes;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
