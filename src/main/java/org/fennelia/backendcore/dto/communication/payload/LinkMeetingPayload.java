package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

/**
 * Carries only the nullable id of the meeting to link.
 */
@Getter
@Setter
public class LinkMeetingPayload implements Serializable {

    /**
     * The body names no link target; only the meeting id is carried.
     */
    private Long meetingId;
}
