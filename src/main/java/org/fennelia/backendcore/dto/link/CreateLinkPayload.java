/*
 * Names the target record by a type string plus a Long id, then carries the URL and its display
 * text as given. The URL gets no format check here.
 */
package org.fennelia.backendcore.dto.link;

import java.io.Serializable;

/**
 * A URL to attach to a record, with an optional label.
 */
public class CreateLinkPayload implements Serializable {
	private String entityType;
	private Long entityId;
	private String url;
	private String label;

	public String getEntityType() { return entityType; }
	public void setEntityType(String entityType) { this.entityType = entityType; }
	public Long getEntityId() { return entityId; }
	public void setEntityId(Long entityId) { this.entityId = entityId; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }
}
