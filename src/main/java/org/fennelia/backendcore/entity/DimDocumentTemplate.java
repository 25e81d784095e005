/*
 * Maps document templates owned by a required tenant, with an optional business link and a raw
 * business-type id; the HTML body is stored whole in one column.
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
 * An HTML document template (proposal, invoice, ...) with {{token}} placeholders, rendered to PDF;
 * catalog rows have no business and are matched by business type.
 */
@Entity
@Getter
@Setter
public class DimDocumentTemplate {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "business_id")
    private Business business;
    private Long businessTypeId;
    private String type;
    private String name;
    /**
     * False for new objects; nothing here prevents several defaults of one type for the same
     * tenant.
     */
    private Boolean isDefault = false;
    /**
     * LONGTEXT is a MySQL/MariaDB type name passed straight into the DDL, so schema generation
     * depends on those databases.
     */
    @Column(columnDefinition = "LONGTEXT")
    private String bodyHtml;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
