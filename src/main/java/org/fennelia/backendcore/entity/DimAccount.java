/*
 * Persists chart-of-accounts rows as plain columns with no JPA relations; the tenant and parent
 * links are raw ids, so nothing here checks that they point to existing rows.
 */
package org.fennelia.backendcore.entity;

import java.time.Instant;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import lombok.Getter;
import lombok.Setter;

/**
 * A chart-of-accounts entry; a null tenant id marks a shared system-wide account.
 */
@Entity
@Getter
@Setter
public class DimAccount {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Integer tenantId;
    private String accountCode;
    private String accountName;
    private String accountType;
    private Long parentAccountId;
    /**
     * False only for objects created with new; a row read back keeps its stored value, which may
     * be null.
     */
    private Boolean isSystem = false;
    private String status;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
