package org.fennelia.backendcore.dto.notification.payload;

import java.io.Serializable;

/**
 * Single boxed id; a body without notificationId yields null, not zero.
 */
public class MarkNotificationReadPayload implements Serializable {
	/**
	 * Carries no constraint, so nothing here rejects a missing or non-positive id.
	 */
	private Long notificationId;

	public Long getNotificationId() { return notificationId; }
	public void setNotificationId(Long notificationId) { this.notificationId = notificationId; }
}
