/*
 * Carries a single nullable site id, the only input of the key rotation request, with no
 * constraint.
 */
package org.fennelia.backendcore.dto.web.payload;

import java.io.Serializable;

public class RotateWebSiteKeyPayload implements Serializable {

    private Long siteId;

    public Long getSiteId() { return siteId; }
    public void setSiteId(Long v) { this.siteId = v; }
}
