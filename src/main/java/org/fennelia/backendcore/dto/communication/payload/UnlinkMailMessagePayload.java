/*
 * Payload of one mailMessageId, exposed through a Lombok getter and setter.
 */
package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UnlinkMailMessagePayload implements Serializable {

    private Long mailMessageId;
}
