/*
 * Carries the id of the entry to soft-delete; the id is nullable and unconstrained.
 */
package org.fennelia.backendcore.dto.web.payload;

import java.io.Serializable;

public class SoftDeleteWebEntryPayload implements Serializable {

    private Long entryId;

    public Long getEntryId() { return entryId; }
    public void setEntryId(Long v) { this.entryId = v; }
}
