package org.fennelia.backendcore.entity;

import java.time.Instant;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import lombok.Getter;
import lombok.Setter;

/**
 * A deal template (catalog row per business type when businessId is null, else a business's own
 * copy) that shapes deals created from web orders and forms.
 */
@Entity
@Getter
@Setter
public class DimDealTemplate {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Integer tenantId;
    private Integer businessId;
    /**
     * These are plain ids, not relations, so removing a business type or business does not change
     * them.
     */
    private Long businessTypeId;
    private String templateKey;
    private String name;
    private String defaultStage;
    private String defaultStatus;
    private String titlePattern;
    private String lineItemType;
    private String fulfillmentType;
    private Boolean isDeleted = false;
    private Instant createdAt;
    /**
     * Unlike most entities here, there are no createdBy or updatedBy fields, and this class does
     * not fill the two timestamps.
     */
    private Instant updatedAt;
}
