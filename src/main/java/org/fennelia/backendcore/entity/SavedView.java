/*
 * Maps a saved view row owned by one tenant and one user, with an optional project, a name, filter
 * JSON text, a soft-delete flag and timestamps.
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
 * A user's saved task filter view (filters stored as JSON), optionally tied to a project.
 */
@Entity
@Getter
@Setter
public class SavedView {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "user_id", nullable = false)
    private User user;
    /**
     * The join column is nullable, so a view need not be tied to a project.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "project_id")
    private DimProject project;
    private String name;
    /**
     * A TEXT column lets the filter JSON exceed a varchar length; the entity stores the text as
     * given and does not parse it.
     */
    @Column(columnDefinition = "TEXT")
    private String filtersJson;
    /**
     * A new view starts as not deleted.
     */
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Instant updatedAt;
}
