/*
 * Persists one wiki page with required tenant and project links, an optional parent page, an HTML
 * body, an order index and audit columns; Lombok generates the accessors, and no method holds
 * logic.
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
 * A page of a project's wiki; pages form a tree through their parent page.
 */
@Entity
@Getter
@Setter
public class DimProjectWikiPage {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /**
     * Tenant and project are both required. With optional = false the provider can assume the join
     * exists, and the NOT NULL join columns reject a save with either one unset.
     */
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "project_id", nullable = false)
    private DimProject project;
    /**
     * Self-reference to another page row. A null parent_id means the page has no parent, and
     * nothing in this mapping lists a page's children.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "parent_id")
    private DimProjectWikiPage parent;
    private String title;
    @Column(columnDefinition = "LONGTEXT")
    private String bodyHtml;
    private Integer orderIndex;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
