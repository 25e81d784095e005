/*
 * Maps employee records owned by a required tenant, with job, pay, contract and status columns and
 * a raw user id for a linked login when present.
 */
package org.fennelia.backendcore.entity;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;

import com.fasterxml.jackson.annotation.JsonIgnore;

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
 * An employee of a tenant; created by the onboarding procedure and updated through HR events.
 */
@Entity
@Getter
@Setter
public class DimEmployee {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    /**
     * Hidden from JSON, so serializing an employee neither touches the lazy tenant proxy nor
     * exposes tenant data.
     */
    @JsonIgnore
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    /**
     * Department appears both as a free-text name and as a raw id; nothing here keeps the two
     * consistent.
     */
    private String department;
    private Integer departmentId;
    private Integer designationId;
    private String jobTitle;
    /**
     * No precision or scale declared, so provider defaults size this column.
     */
    private BigDecimal salary;
    private String manager;
    private String location;
    private String contractType;
    private String currency;
    private LocalDate joinDate;
    private Integer userId;
    private String status;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
