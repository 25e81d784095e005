package org.fennelia.backendcore.dto.hrm.payload;

import java.io.Serializable;

/**
 * Payload for SOFT_DELETE_HR_EVENT event
 * Soft delete an HR event
 */
public class SoftDeleteHrEventPayload implements Serializable {

    /**
     * Target of the soft delete; left null when the sender omits it, since no check happens here.
     */
    private Long hrEventId;

    public Long getHrEventId() {
        return hrEventId;
    }

    public void setHrEventId(Long hrEventId) {
        this.hrEventId = hrEventId;
    }
}
