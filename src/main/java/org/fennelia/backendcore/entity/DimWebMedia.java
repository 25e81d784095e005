/*
 * Records an uploaded file's storage path, public URL, original name, type, size, pixel dimensions
 * and alt text for a website, with optional tenant, business and site links and no logic beyond
 * accessors.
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
 * An uploaded media file of a website, stored on disk and served under a public URL.
 */
@Entity
@Getter
@Setter
public class DimWebMedia {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "tenant_id")
    private Tenant tenant;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "business_id")
    private Business business;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "site_id")
    private DimWebSite site;
    private String storagePath;
    private String publicUrl;
    private String originalFilename;
    private String mimeType;
    /**
     * Long rather than Integer, since Integer tops out at 2,147,483,647 bytes, about 2 GiB.
     */
    private Long sizeBytes;
    /**
     * No defaults: both stay null unless set, so readers must handle missing dimensions.
     */
    private Integer widthPx;
    private Integer heightPx;
    private String altText;
    @Column(columnDefinition = "TEXT")
    private String caption;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
