package org.fennelia.backendcore.dto.inventory.payload;

import org.fennelia.backendcore.dto.shared.PageQueryPayload;

/**
 * Paging fields from PageQueryPayload plus an optional status filter.
 */
public class GetPhysicalAssetListPayload extends PageQueryPayload {

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
