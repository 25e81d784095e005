/*
 * Names the redirect to soft delete by its id, a nullable Long with no validation rule.
 */
package org.fennelia.backendcore.dto.web.payload;

import java.io.Serializable;

public class SoftDeleteWebRedirectPayload implements Serializable {

    private Long redirectId;

    public Long getRedirectId()       { return redirectId; }
    public void setRedirectId(Long v) { this.redirectId = v; }
}
