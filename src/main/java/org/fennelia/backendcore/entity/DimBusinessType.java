/*
 * Holds business-type rows whose tenant is a raw id rather than an association, so catalog types
 * and tenant-specific types share one table.
 */
package org.fennelia.backendcore.entity;

import java.time.Instant;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import lombok.Getter;
import lombok.Setter;

/**
 * A kind of business (platform-wide when tenantId is null, else a tenant's own) with its default
 * active processes.
 */
@Entity
@Getter
@Setter
public class DimBusinessType {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Integer tenantId;
    private String typeKey;
    private String name;
    @Column(columnDefinition = "TEXT")
    private String description;
    /**
     * Kept as unbounded TEXT; the class stores the value as an opaque string and does not parse
     * it.
     */
    @Column(columnDefinition = "TEXT")
    private String defaultActiveProcesses;
    /**
     * Wrapper type, so an unset order is null rather than zero.
     */
    private Integer sortOrder;
    private Boolean isSystem = false;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
