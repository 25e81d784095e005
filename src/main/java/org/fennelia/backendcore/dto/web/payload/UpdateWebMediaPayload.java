/*
 * Mutable bean that carries edits to one media item, found by mediaId, limited to its alt text and
 * caption; either may be null.
 */
package org.fennelia.backendcore.dto.web.payload;

import java.io.Serializable;

public class UpdateWebMediaPayload implements Serializable {

    private Long mediaId;
    private String altText;
    private String caption;

    public Long getMediaId() { return mediaId; }
    public void setMediaId(Long v) { this.mediaId = v; }
    public String getAltText() { return altText; }
    public void setAltText(String v) { this.altText = v; }
    public String getCaption() { return caption; }
    public void setCaption(String v) { this.caption = v; }
}
