package org.fennelia.backendcore.dto.activity.payload;

import java.io.Serializable;

/**
 * Single boxed id; a body without activityId yields null, not zero.
 */
public class SoftDeleteActivityPayload implements Serializable {
	private Long activityId;

	public Long getActivityId() { return activityId; }
	public void setActivityId(Long activityId) { this.activityId = activityId; }
}
