/*
 * Persists an appointment as a JPA entity that is serialized to JSON directly. Jackson annotations
 * keep the tenant out of the output and trim the lazy client and assignee proxies. Date, start
 * time and duration are stored as separate values rather than one timestamp.
 */
package org.fennelia.backendcore.entity;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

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
 * An appointment of a tenant with a client company, optionally assigned to a user.
 */
@Entity
@Getter
@Setter
public class FactAppointment {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /**
     * Left out of JSON entirely, so serialized appointments never carry the tenant.
     */
    @JsonIgnore
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    /**
     * Ignores Hibernate proxy internals and the company's own tenant and business, so serializing
     * the lazy client neither fails on the proxy nor pulls in further lazy graphs.
     */
    @JsonIgnoreProperties({"hibernateLazyInitializer", "handler", "tenant", "business"})
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "client_id")
    private DimCompany client;
    /**
     * The same trimming for the assignee, dropping its tenant and role.
     */
    @JsonIgnoreProperties({"hibernateLazyInitializer", "handler", "tenant", "role"})
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "assigned_to_id")
    private User assignedTo;
    private String title;
    @Column(columnDefinition = "TEXT")
    private String description;
    private LocalDate appointmentDate;
    private LocalTime startTime;
    /**
     * No end time is stored; a start of 09:30 with 45 minutes ends at 10:15.
     */
    private Integer durationMinutes;
    private String location;
    @Column(columnDefinition = "TEXT")
    private String notes;
    private String status;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
