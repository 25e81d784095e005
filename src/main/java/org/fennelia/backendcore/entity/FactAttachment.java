/*
 * Keeps the metadata of an uploaded file as a JPA entity tied to any record through entityType and
 * entityId under a required tenant, while the file contents live outside the database at
 * storagePath.
 */
package org.fennelia.backendcore.entity;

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
 * Metadata of an uploaded file stored on disk and attached to a record (entity type and id).
 */
@Entity
@Getter
@Setter
public class FactAttachment {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    /**
     * A loose reference to the owning record; it is not a foreign key, so this class does not
     * check that the record exists.
     */
    private String entityType;
    private Long entityId;
    /**
     * The column holds at most 1024 characters, which caps the stored path length.
     */
    @Column(length = 1024)
    private String storagePath;
    private String originalFilename;
    private String mimeType;
    /**
     * A Long, so sizes above the int range of about 2 GB still fit.
     */
    private Long sizeBytes;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
