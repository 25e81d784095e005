/*
 * Payload of one meetingId, exposed through a Lombok-generated getter and setter.
 */
package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GetMeetingPayload implements Serializable {

    private Long meetingId;
}
