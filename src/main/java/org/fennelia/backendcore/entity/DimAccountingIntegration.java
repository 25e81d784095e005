package org.fennelia.backendcore.entity;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import lombok.Getter;
import lombok.Setter;

/**
 * A tenant's connection to an external accounting provider (QuickBooks, Sage, Xero) and its status.
 */
@Entity
@Getter
@Setter
public class DimAccountingIntegration {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /**
     * This is a plain tenant id with no relation, so nothing here checks that the tenant exists.
     */
    private Integer tenantId;
    private String provider;
    private String status;
    private Boolean isDeleted = false;
}
