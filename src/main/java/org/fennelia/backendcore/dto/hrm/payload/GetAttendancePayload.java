package org.fennelia.backendcore.dto.hrm.payload;

import java.io.Serializable;

/**
 * Payload for GET_ATTENDANCE event
 * Get one attendance record by id
 */
public class GetAttendancePayload implements Serializable {

    /**
     * Long here, whereas the contract and employee ids in these payloads are Integer.
     */
    private Long attendanceId;

    public Long getAttendanceId() {
        return attendanceId;
    }

    public void setAttendanceId(Long attendanceId) {
        this.attendanceId = attendanceId;
    }
}
