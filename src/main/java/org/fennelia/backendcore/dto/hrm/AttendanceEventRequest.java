/*
 * Wraps one attendance webhook body, with one slot each for the create, update and soft-delete
 * payloads, each null unless set. The class does not enforce the one-object rule stated in its
 * schema text: any number of slots may be filled. The code reading it must pick the slot that
 * matches the X-Event header.
 */
package org.fennelia.backendcore.dto.hrm;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.fennelia.backendcore.dto.hrm.payload.CreateAttendancePayload;
import org.fennelia.backendcore.dto.hrm.payload.SoftDeleteAttendancePayload;
import org.fennelia.backendcore.dto.hrm.payload.UpdateAttendancePayload;

@Schema(description = "Attendance webhook body. Send exactly one nested object matching the X-Event header.")
public class AttendanceEventRequest implements Serializable {

    /**
     * Serializable is declared on this wrapper only. Whether an instance actually serializes also
     * depends on the nested payload types it holds.
     */
    @Schema(description = "Payload for CREATE_ATTENDANCE event")
    private CreateAttendancePayload createAttendance;

    @Schema(description = "Payload for UPDATE_ATTENDANCE event")
    private UpdateAttendancePayload updateAttendance;

    @Schema(description = "Payload for SOFT_DELETE_ATTENDANCE event")
    private SoftDeleteAttendancePayload softDeleteAttendance;

    public CreateAttendancePayload getCreateAttendance() { return createAttendance; }
    public void setCreateAttendance(CreateAttendancePayload createAttendance) { this.createAttendance = createAttendance; }

    public UpdateAttendancePayload getUpdateAttendance() { return updateAttendance; }
    public void setUpdateAttendance(UpdateAttendancePayload updateAttendance) { this.updateAttendance = updateAttendance; }

    public SoftDeleteAttendancePayload getSoftDeleteAttendance() { return softDeleteAttendance; }
    public void setSoftDeleteAttendance(SoftDeleteAttendancePayload softDeleteAttendance) { this.softDeleteAttendance = softDeleteAttendance; }
}
