package org.fennelia.backendcore.dto.hrm.payload;

import org.fennelia.backendcore.dto.shared.PageQueryPayload;

/**
 * Payload for GET_ATTENDANCE_LIST event
 * Query attendance records with pagination, optionally by status
 */
public class GetAttendanceListPayload extends PageQueryPayload {

    /**
     * Paging fields are inherited from PageQueryPayload, and only this filter is declared here.
     */
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
