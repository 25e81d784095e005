/*
 * Webhook body for entity-label events; it wraps a single nested payload for the SET_ENTITY_LABELS
 * event.
 */
package org.fennelia.backendcore.dto.label;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.io.Serializable;

import org.fennelia.backendcore.dto.label.payload.SetEntityLabelsPayload;

@Schema(description = "Entity-label webhook body. Send exactly one nested object matching the X-Event header.")
public class EntityLabelEventRequest implements Serializable {

    @Valid
    @Schema(description = "Payload for SET_ENTITY_LABELS event")
    private SetEntityLabelsPayload setEntityLabels;

    public SetEntityLabelsPayload getSetEntityLabels() {
        return setEntityLabels;
    }

    public void setSetEntityLabels(SetEntityLabelsPayload setEntityLabels) {
        this.setEntityLabels = setEntityLabels;
    }
}
