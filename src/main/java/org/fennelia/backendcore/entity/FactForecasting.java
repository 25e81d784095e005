/*
 * Persists one monthly cash forecast line as a JPA entity, with month, type and the project or
 * person stored as free strings and the amounts as decimals.
 */
package org.fennelia.backendcore.entity;

import java.math.BigDecimal;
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
 * A cash forecast line for one month: expected cash in, cash out and net, per project or person.
 */
@Entity
@Getter
@Setter
public class FactForecasting {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    /**
     * The month is a String, not a date type, so its format is whatever callers write.
     */
    private String month;
    private String status;
    private String forecastType;
    private String projectOrPerson;
    private BigDecimal cashIn;
    private BigDecimal cashOut;
    /**
     * Stored rather than derived from cashIn and cashOut; for example, 1000 in and 400 out give
     * 600 only if the writer sets it that way.
     */
    private BigDecimal net;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
