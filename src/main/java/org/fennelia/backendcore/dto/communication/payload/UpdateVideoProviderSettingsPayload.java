package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

/**
 * Default provider (blank clears it) and Zoom credentials, stored only when all three are given.
 */
@Getter
@Setter
public class UpdateVideoProviderSettingsPayload implements Serializable {

    private String defaultProvider;

    /**
     * If only two of the three Zoom fields are given, none of them is stored.
     */
    private String zoomAccountId;

    private String zoomClientId;

    private String zoomClientSecret;
}
