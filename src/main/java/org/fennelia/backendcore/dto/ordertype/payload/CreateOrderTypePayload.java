/*
 * Carries a new order type: a key, a name, a description, a fulfillment type and whether it needs
 * line items. No field has an annotation, and nothing here checks required values or allowed
 * fulfillment types.
 */
package org.fennelia.backendcore.dto.ordertype.payload;

import java.io.Serializable;

/**
 * Payload for CREATE_ORDER_TYPE event
 * Create an order type of the tenant
 */
public class CreateOrderTypePayload implements Serializable {

    private String typeKey;
    private String name;
    private String description;
    private String fulfillmentType;
    /**
     * A boxed Boolean is null when the request leaves it out, which differs from an explicit
     * false.
     */
    private Boolean requiresLineItems;

    public String getTypeKey() {
        return typeKey;
    }

    public void setTypeKey(String typeKey) {
        this.typeKey = typeKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFulfillmentType() {
        return fulfillmentType;
    }

    public void setFulfillmentType(String fulfillmentType) {
        this.fulfillmentType = fulfillmentType;
    }

    public Boolean getRequiresLineItems() {
        return requiresLineItems;
    }

    public void setRequiresLineItems(Boolean requiresLineItems) {
        this.requiresLineItems = requiresLineItems;
    }
}
