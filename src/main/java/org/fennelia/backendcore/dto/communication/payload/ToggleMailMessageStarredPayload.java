/*
 * Payload of mailMessageId and isStarred; Lombok names the boxed Boolean's accessors getIsStarred
 * and setIsStarred.
 */
package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ToggleMailMessageStarredPayload implements Serializable {

    private Long mailMessageId;

    private Boolean isStarred;
}
