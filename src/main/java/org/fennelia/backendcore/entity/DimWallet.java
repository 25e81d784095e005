/*
 * JPA entity for one wallet row. It holds lazily fetched many-to-one links to a required tenant
 * and to an optional business and client, employee, vendor or sales-agent owner. Plain columns
 * follow for name, owner type, currency, bank details, balance, status, notes, a soft-delete flag
 * and audit stamps. Lombok generates every getter and setter, so the fields carry no logic of
 * their own.
 */
package org.fennelia.backendcore.entity;

import java.math.BigDecimal;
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
 * A wallet (bank, cash or card account) of a tenant, optionally owned by a client, employee, vendor
 * or sales agent.
 */
@Entity
@Getter
@Setter
public class DimWallet {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    /**
     * Both optional = false and nullable = false demand a tenant, so a wallet cannot be persisted
     * without one.
     */
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "business_id")
    private Business business;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "client_id")
    private DimCompany client;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "employee_id")
    private DimEmployee employee;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "vendor_id")
    private DimSupplier vendor;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "agent_id")
    private DimSalesAgent agent;
    private String walletName;
    private String ownerType;
    private String currency;
    private String type;
    private String bankName;
    private String accountNo;
    /**
     * New instances start at zero rather than null, so arithmetic works on a wallet before its
     * first save; loading a row replaces the value.
     */
    private BigDecimal balance = BigDecimal.ZERO;
    private String status;
    @Column(columnDefinition = "TEXT")
    private String notes;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
