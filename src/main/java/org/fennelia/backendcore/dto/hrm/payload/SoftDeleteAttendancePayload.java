package org.fennelia.backendcore.dto.hrm.payload;

import java.io.Serializable;

/**
 * Payload for SOFT_DELETE_ATTENDANCE event
 * Soft delete an attendance record
 */
public class SoftDeleteAttendancePayload implements Serializable {

    /**
     * Target of the soft delete; nothing in this class requires it to be set, so it may be null
     * after deserialization.
     */
    private Long attendanceId;

    public Long getAttendanceId() {
        return attendanceId;
    }

    public void setAttendanceId(Long attendanceId) {
        this.attendanceId = attendanceId;
    }
}
