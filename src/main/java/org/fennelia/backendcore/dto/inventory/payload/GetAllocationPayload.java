/*
 * Holds the one allocation id a lookup needs; it stays null until set, and nothing here checks it.
 */
package org.fennelia.backendcore.dto.inventory.payload;

import java.io.Serializable;

public class GetAllocationPayload implements Serializable {

    private Long allocationId;

    public Long getAllocationId() {
        return allocationId;
    }

    public void setAllocationId(Long allocationId) {
        this.allocationId = allocationId;
    }
}
