/*
 * Payload of a businessId plus two strings, replyPersona and replyInstructions, all with Lombok
 * getters and setters.
 */
package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UpdateCommunicationSettingsPayload implements Serializable {

    private Integer businessId;

    private String replyPersona;

    private String replyInstructions;
}
