/*
 * Carries a web order webhook body as three optional nested payloads: read one order, list orders
 * and update an order. It has no create or delete payload. Any field left out of the body stays
 * null, and only the update payload cascades validation.
 */
package org.fennelia.backendcore.dto.web;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.io.Serializable;

import org.fennelia.backendcore.dto.web.payload.GetWebOrderListPayload;
import org.fennelia.backendcore.dto.web.payload.GetWebOrderPayload;
import org.fennelia.backendcore.dto.web.payload.UpdateWebOrderPayload;

/**
 * Web order event body.
 * Provide exactly one payload object; {@code X-Event} selects which field is read.
 */
@Schema(description = "Web order webhook body. Send exactly one nested object matching the X-Event header.")
public class WebOrderEventRequest implements Serializable {

    @Schema(description = "Payload for GET_WEB_ORDER event")
    private GetWebOrderPayload getWebOrder;

    @Schema(description = "Payload for GET_WEB_ORDER_LIST event")
    private GetWebOrderListPayload getWebOrderList;

    /**
     * Validation cascades into the update payload's own constraints when this field is non-null.
     */
    @Valid
    @Schema(description = "Payload for UPDATE_WEB_ORDER event")
    private UpdateWebOrderPayload updateWebOrder;

    /**
     * The getter name yields the bean property getWebOrder, which is the JSON key a client sends
     * for GET_WEB_ORDER.
     */
    public GetWebOrderPayload getGetWebOrder() { return getWebOrder; }
    public void setGetWebOrder(GetWebOrderPayload v) { this.getWebOrder = v; }

    public GetWebOrderListPayload getGetWebOrderList() { return getWebOrderList; }
    public void setGetWebOrderList(GetWebOrderListPayload v) { this.getWebOrderList = v; }

    public UpdateWebOrderPayload getUpdateWebOrder() { return updateWebOrder; }
    public void setUpdateWebOrder(UpdateWebOrderPayload v) { this.updateWebOrder = v; }
}
