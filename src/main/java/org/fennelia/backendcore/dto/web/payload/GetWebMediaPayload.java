/*
 * Carries one nullable media id for a single-item lookup, with no constraint.
 */
package org.fennelia.backendcore.dto.web.payload;

import java.io.Serializable;

public class GetWebMediaPayload implements Serializable {

    private Long mediaId;

    public Long getMediaId() { return mediaId; }
    public void setMediaId(Long v) { this.mediaId = v; }
}
