/*
 * Names, by id, the one allocation to soft-delete; the id stays null unless set, and nothing here
 * checks it.
 */
package org.fennelia.backendcore.dto.inventory.payload;

import java.io.Serializable;

public class SoftDeleteAllocationPayload implements Serializable {

    private Long allocationId;

    public Long getAllocationId() {
        return allocationId;
    }

    public void setAllocationId(Long allocationId) {
        this.allocationId = allocationId;
    }
}
