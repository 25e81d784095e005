/*
 * Payload of mailMessageId and isRead; because isRead is a boxed Boolean, Lombok names its
 * accessors getIsRead and setIsRead.
 */
package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MarkMailMessageReadPayload implements Serializable {

    private Long mailMessageId;

    private Boolean isRead;
}
