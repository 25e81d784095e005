/*
 * JPA entity for a business that belongs to one tenant. It holds identification, contact and
 * status fields, plus creation and update timestamps and user ids.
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
 * A business (company unit) run by a tenant; most data can be scoped to one.
 */
@Entity
@Getter
@Setter
public class Business {
    /**
     * Integer key assigned by the database on insert, so it stays null until the row is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    private String name;
    private String code;
    private Long businessTypeId;
    private String industry;
    private String taxId;
    private String email;
    private String phone;
    private String address;
    private String country;
    private String status;
    private String activeProcesses;
    private String notes;
    /**
     * Defaults to false only for instances made with new; loaded rows keep their stored value.
     */
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
