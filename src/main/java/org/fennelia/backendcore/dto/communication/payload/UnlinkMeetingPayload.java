/*
 * Payload of one meetingId, exposed through a Lombok getter and setter.
 */
package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UnlinkMeetingPayload implements Serializable {

    private Long meetingId;
}
