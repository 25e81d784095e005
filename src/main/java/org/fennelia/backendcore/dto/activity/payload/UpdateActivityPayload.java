/*
 * Targets an activity by activityId and carries the fields a manual activity can change. The
 * entity pair and businessId of the create payload have no field here, so this body cannot move an
 * activity to another record or business.
 */
package org.fennelia.backendcore.dto.activity.payload;

import java.io.Serializable;

/**
 * Partial update of an activity; null fields keep the stored values.
 */
public class UpdateActivityPayload implements Serializable {
	private Long activityId;
	private String activityType;
	private String subject;
	private String body;
	/**
	 * Raw text as in the create payload, parsed wherever it is read.
	 */
	private String occurredAt;

	public Long getActivityId() { return activityId; }
	public void setActivityId(Long activityId) { this.activityId = activityId; }
	public String getActivityType() { return activityType; }
	public void setActivityType(String activityType) { this.activityType = activityType; }
	public String getSubject() { return subject; }
	public void setSubject(String subject) { this.subject = subject; }
	public String getBody() { return body; }
	public void setBody(String body) { this.body = body; }
	public String getOccurredAt() { return occurredAt; }
	public void setOccurredAt(String occurredAt) { this.occurredAt = occurredAt; }
}
