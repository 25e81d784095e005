package org.fennelia.backendcore.dto.notification.payload;

import java.io.Serializable;

/**
 * One audience of a notification; targetId is not needed for TENANT.
 */
public class NotificationTargetPayload implements Serializable {
	/**
	 * A plain string, so values beyond the four listed types are not rejected here.
	 */
	private String targetType;
	/**
	 * Boxed, so a TENANT target can leave it null.
	 */
	private Long targetId;

	public String getTargetType() { return targetType; }
	public void setTargetType(String targetType) { this.targetType = targetType; }
	public Long getTargetId() { return targetId; }
	public void setTargetId(Long targetId) { this.targetId = targetId; }
}
