/*
 * Carries one nullable collection id for a single-collection lookup; no constraint requires it.
 */
package org.fennelia.backendcore.dto.web.payload;

import java.io.Serializable;

public class GetWebCollectionPayload implements Serializable {

    private Long collectionId;

    public Long getCollectionId() { return collectionId; }
    public void setCollectionId(Long v) { this.collectionId = v; }
}
