package org.fennelia.backendcore.dto.communication;

import java.io.Serializable;
import java.time.Instant;

import lombok.Getter;
import lombok.Setter;

/**
 * View of a connected Fireflies account; only whether an API key is stored is exposed, never the
 * key.
 */
@Getter
@Setter
public class FirefliesAccountDto implements Serializable {
    private Long firefliesAccountId;
    private Integer businessId;
    private Integer ownerUserId;
    private String ownerLabel;
    private String displayName;
    private String status;
    /**
     * Primitive flag, so a new instance reads false until set; Lombok names the getter
     * isHasApiKey.
     */
    private boolean hasApiKey;
    private Instant lastSyncedAt;
    private String lastError;
    private Instant createdAt;
    private Instant updatedAt;
}
