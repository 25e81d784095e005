/*
 * Holds a single nullable Integer business id, set through the setter and null until then.
 */
package org.fennelia.backendcore.dto.business.payload;

import java.io.Serializable;

public class GetBusinessPayload implements Serializable {
    private Integer businessId;

    public Integer getBusinessId() {
        return this.businessId;
    }

    public void setBusinessId(Integer businessId) {
        this.businessId = businessId;
    }
}
