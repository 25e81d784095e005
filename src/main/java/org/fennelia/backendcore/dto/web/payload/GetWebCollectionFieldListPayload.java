/*
 * Adds a collectionId filter to the shared paging query for listing collection fields; the id is
 * nullable and has no constraint.
 */
package org.fennelia.backendcore.dto.web.payload;

import org.fennelia.backendcore.dto.shared.PageQueryPayload;

public class GetWebCollectionFieldListPayload extends PageQueryPayload {

    private Long collectionId;

    public Long getCollectionId() { return collectionId; }
    public void setCollectionId(Long v) { this.collectionId = v; }
}
