/*
 * Holds the create-order-type payload of the order type webhook body in its one field, which is
 * null until set; the field has no @Valid, so constraints inside that payload are not cascaded
 * from here.
 */
package org.fennelia.backendcore.dto.ordertype;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.fennelia.backendcore.dto.ordertype.payload.CreateOrderTypePayload;

@Schema(description = "Order type webhook body. Send exactly one nested object matching the X-Event header.")
public class OrderTypeEventRequest implements Serializable {

    private CreateOrderTypePayload createOrderType;

    public CreateOrderTypePayload getCreateOrderType() { return createOrderType; }
    public void setCreateOrderType(CreateOrderTypePayload createOrderType) { this.createOrderType = createOrderType; }
}
