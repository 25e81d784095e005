package org.fennelia.backendcore.entity;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import lombok.Getter;
import lombok.Setter;

/**
 * A bank in the shared (tenant-independent) list of banks offered for selection.
 */
@Entity
@Getter
@Setter
public class DimBank {
    /**
     * There is no tenant column, so every tenant sees the same bank rows.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String name;
    private Boolean isDeleted = false;
}
