/*
 * Identifies a record by entityType and entityId, the same pair the create payload uses to attach
 * an activity.
 */
package org.fennelia.backendcore.dto.activity.payload;

import java.io.Serializable;

/**
 * The record whose activity feed is read.
 */
public class GetActivityListPayload implements Serializable {
	private String entityType;
	private Long entityId;

	public String getEntityType() { return entityType; }
	public void setEntityType(String entityType) { this.entityType = entityType; }
	public Long getEntityId() { return entityId; }
	public void setEntityId(Long entityId) { this.entityId = entityId; }
}
