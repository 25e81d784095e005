package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

/**
 * Provider (ZOOM or GOOGLE_MEET), topic and ISO-8601 start and end instants of the link to generate.
 */
@Getter
@Setter
public class GenerateVideoLinkPayload implements Serializable {

    private String provider;

    private String topic;

    /**
     * Kept as strings; nothing here parses them, so malformed instants bind without error.
     */
    private String startAt;

    private String endAt;
}
