/*
 * Holds one nullable Integer business id, used as the soft-delete payload in BusinessEventRequest;
 * it is null until set.
 */
package org.fennelia.backendcore.dto.business.payload;

import java.io.Serializable;

public class SoftDeleteBusinessPayload implements Serializable {
    private Integer businessId;

    public Integer getBusinessId() {
        return this.businessId;
    }

    public void setBusinessId(Integer businessId) {
        this.businessId = businessId;
    }
}
