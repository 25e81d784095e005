package org.fennelia.backendcore.dto.crm.payload;

import org.fennelia.backendcore.dto.shared.PageQueryPayload;

/**
 * Payload for GET_ORDER_LIST event
 * Query orders with pagination, optionally by status
 */
public class GetOrderListPayload extends PageQueryPayload {

    /**
     * Paging comes from PageQueryPayload. Status is the only filter added, and null leaves it
     * unset.
     */
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
