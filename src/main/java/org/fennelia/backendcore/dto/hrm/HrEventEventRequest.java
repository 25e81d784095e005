/*
 * Wraps one HR event webhook body with three optional slots: create, update and soft delete. Its
 * fields carry no per-field schema description, so only the class-level text documents them.
 */
package org.fennelia.backendcore.dto.hrm;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.fennelia.backendcore.dto.hrm.payload.CreateHrEventPayload;
import org.fennelia.backendcore.dto.hrm.payload.SoftDeleteHrEventPayload;
import org.fennelia.backendcore.dto.hrm.payload.UpdateHrEventPayload;

@Schema(description = "HR Event webhook body. Send exactly one nested object matching the X-Event header.")
public class HrEventEventRequest implements Serializable {
    /**
     * Nothing prevents more than one slot from being set; the reader must pick the one that
     * matches the X-Event header.
     */
    private CreateHrEventPayload createHrEvent;
    private UpdateHrEventPayload updateHrEvent;
    private SoftDeleteHrEventPayload softDeleteHrEvent;

    public CreateHrEventPayload getCreateHrEvent() { return createHrEvent; }
    public void setCreateHrEvent(CreateHrEventPayload createHrEvent) { this.createHrEvent = createHrEvent; }
    public UpdateHrEventPayload getUpdateHrEvent() { return updateHrEvent; }
    public void setUpdateHrEvent(UpdateHrEventPayload updateHrEvent) { this.updateHrEvent = updateHrEvent; }
    public SoftDeleteHrEventPayload getSoftDeleteHrEvent() { return softDeleteHrEvent; }
    public void setSoftDeleteHrEvent(SoftDeleteHrEventPayload softDeleteHrEvent) { this.softDeleteHrEvent = softDeleteHrEvent; }
}
