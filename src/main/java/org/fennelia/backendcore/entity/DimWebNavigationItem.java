/*
 * Stores a navigation link with its label, target, placement, column title, order and flags for a
 * website, and can nest under another item of the same type.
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
 * A navigation link of a website (header or footer location), optionally nested under a parent item.
 */
@Entity
@Getter
@Setter
public class DimWebNavigationItem {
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
    /**
     * Self-reference; a null parent_id means the item has no parent. No child collection is
     * mapped, so an item's children are found by querying on this column.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "parent_id")
    private DimWebNavigationItem parent;
    private String location;
    private String columnTitle;
    private String label;
    private String href;
    /**
     * New items open in the same tab, sort at position 0 and are active.
     */
    private Boolean openInNewTab = false;
    private Integer sortOrder = 0;
    private Boolean isActive = true;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
