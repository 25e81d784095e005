/*
 * Holds the order webhook body as three optional payload slots for create, update and soft delete.
 * Each is a plain field with a getter and setter, so unset slots stay null; nothing in the class
 * enforces that a single slot is filled or chooses between them.
 */
package org.fennelia.backendcore.dto.crm;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.fennelia.backendcore.dto.crm.payload.CreateOrderPayload;
import org.fennelia.backendcore.dto.crm.payload.SoftDeleteOrderPayload;
import org.fennelia.backendcore.dto.crm.payload.UpdateOrderPayload;

/**
 * Main DTO for Order webhook events
 * Contains three optional nested event payloads (one will be populated based on X-Event)
 */
@Schema(description = "Order webhook body. Send exactly one nested object matching the X-Event header.")
public class OrderEventRequest implements Serializable {

    @Schema(description = "Payload for CREATE_ORDER event")
    private CreateOrderPayload createOrder;

    @Schema(description = "Payload for UPDATE_ORDER event")
    private UpdateOrderPayload updateOrder;

    /**
     * Soft delete is its own event and slot, not a flag on an update.
     */
    @Schema(description = "Payload for SOFT_DELETE_ORDER event")
    private SoftDeleteOrderPayload softDeleteOrder;

    /**
     * Null when no createOrder object was set; the other two getters behave the same way.
     */
    public CreateOrderPayload getCreateOrder() {
        return createOrder;
    }

    public void setCreateOrder(CreateOrderPayload createOrder) {
        this.createOrder = createOrder;
    }

    public UpdateOrderPayload getUpdateOrder() {
        return updateOrder;
    }

    public void setUpdateOrder(UpdateOrderPayload updateOrder) {
        this.updateOrder = updateOrder;
    }

    public SoftDeleteOrderPayload getSoftDeleteOrder() {
        return softDeleteOrder;
    }

    public void setSoftDeleteOrder(SoftDeleteOrderPayload softDeleteOrder) {
        this.softDeleteOrder = softDeleteOrder;
    }
}
