package org.fennelia.backendcore.dto.label.payload;

import java.io.Serializable;
import java.util.List;

/**
 * The full set of labels one record should carry; a null list clears them.
 */
public class SetEntityLabelsPayload implements Serializable {
	private String entityType;
	private Long entityId;
	/**
	 * As a full set, an empty list leaves the record with no labels. Nothing here removes
	 * duplicate ids or checks entityType.
	 */
	private List<Long> labelIds;

	public String getEntityType() { return entityType; }
	public void setEntityType(String entityType) { this.entityType = entityType; }
	public Long getEntityId() { return entityId; }
	public void setEntityId(Long entityId) { this.entityId = entityId; }
	public List<Long> getLabelIds() { return labelIds; }
	public void setLabelIds(List<Long> labelIds) { this.labelIds = labelIds; }
}
