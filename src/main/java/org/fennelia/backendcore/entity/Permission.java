/*
 * Maps a permission row: a generated integer id, a key string and an optional free-text
 * description.
 */
package org.fennelia.backendcore.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import lombok.Getter;
import lombok.Setter;

/**
 * A global permission, identified by its unique key.
 */
@Entity
@Getter
@Setter
public class Permission {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    /**
     * The unique constraint makes a second row with the same key fail on insert, and the key may
     * not be null.
     */
    @Column(unique = true, nullable = false)
    private String permissionKey;
    private String description;
}
