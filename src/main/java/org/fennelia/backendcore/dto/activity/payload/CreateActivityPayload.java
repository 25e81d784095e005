/*
 * Carries a new manual activity: the target record as the pair entityType and entityId, the
 * activity's type, subject and body, an occurredAt, and the owning businessId. All fields are
 * strings or boxed numbers, with plain accessors and no checks.
 */
package org.fennelia.backendcore.dto.activity.payload;

import java.io.Serializable;

/**
 * A manual activity on a record; occurredAt is an ISO-8601 instant and defaults to now.
 */
public class CreateActivityPayload implements Serializable {
	private String entityType;
	private Long entityId;
	private String activityType;
	private String subject;
	private String body;
	/**
	 * Kept as raw text rather than an Instant, so parsing it and rejecting a malformed value
	 * happen wherever the string is read, not when the body is bound.
	 */
	private String occurredAt;
	private Integer businessId;

	public String getEntityType() { return entityType; }
	public void setEntityType(String entityType) { this.entityType = entityType; }
	public Long getEntityId() { return entityId; }
	public void setEntityId(Long entityId) { this.entityId = entityId; }
	public String getActivityType() { return activityType; }
	public void setActivityType(String activityType) { this.activityType = activityType; }
	public String getSubject() { return subject; }
	public void setSubject(String subject) { this.subject = subject; }
	public String getBody() { return body; }
	public void setBody(String body) { this.body = body; }
	public String getOccurredAt() { return occurredAt; }
	public void setOccurredAt(String occurredAt) { this.occurredAt = occurredAt; }
	public Integer getBusinessId() { return businessId; }
	public void setBusinessId(Integer businessId) { this.businessId = businessId; }
}
