package org.fennelia.backendcore.dto.web.payload;

import java.io.Serializable;
import java.util.List;

/**
 * Entry ids in their new order; positions are assigned from zero.
 */
public class ReorderWebEntriesPayload implements Serializable {

    private Long collectionId;
    /**
     * Neither field is constrained, so a null or empty list and repeated ids all pass validation.
     */
    private List<Long> entryIds;

    public Long getCollectionId() { return collectionId; }
    public void setCollectionId(Long v) { this.collectionId = v; }
    public List<Long> getEntryIds() { return entryIds; }
    public void setEntryIds(List<Long> v) { this.entryIds = v; }
}
