package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

/**
 * The linked type is a LinkableCrmEntityType name, matched case-insensitively.
 */
@Getter
@Setter
public class LinkMailMessagePayload implements Serializable {

    private Long mailMessageId;

    /**
     * A String rather than the enum, so binding never fails on an unknown name.
     */
    private String linkedEntityType;

    private Long linkedEntityId;
}
