/*
 * Carries one nullable page id for a single-page lookup, with no constraint.
 */
package org.fennelia.backendcore.dto.web.payload;

import java.io.Serializable;

public class GetWebPagePayload implements Serializable {

    private Long pageId;

    public Long getPageId() { return pageId; }
    public void setPageId(Long v) { this.pageId = v; }
}
