/*
 * Webhook body for business type events that holds a single nested payload, for creation. The
 * field stays null unless the body includes that object, and unlike BusinessEventRequest it
 * carries no Schema description.
 */
package org.fennelia.backendcore.dto.businesstype;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.fennelia.backendcore.dto.businesstype.payload.CreateBusinessTypePayload;

@Schema(description = "Business type webhook body. Send exactly one nested object matching the X-Event header.")
public class BusinessTypeEventRequest implements Serializable {
    private CreateBusinessTypePayload createBusinessType;

    public CreateBusinessTypePayload getCreateBusinessType() {
        return this.createBusinessType;
    }

    public void setCreateBusinessType(CreateBusinessTypePayload createBusinessType) {
        this.createBusinessType = createBusinessType;
    }
}
