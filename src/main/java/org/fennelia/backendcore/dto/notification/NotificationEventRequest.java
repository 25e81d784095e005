/*
 * Webhook body for notification events, with one optional nested payload for each of create,
 * mark-read, unpin and soft-delete. Per the schema, the sender fills only the object named by the
 * X-Event header, and the matching handler reads that single getter.
 */
package org.fennelia.backendcore.dto.notification;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.fennelia.backendcore.dto.notification.payload.CreateNotificationPayload;
import org.fennelia.backendcore.dto.notification.payload.MarkNotificationReadPayload;
import org.fennelia.backendcore.dto.notification.payload.SoftDeleteNotificationPayload;
import org.fennelia.backendcore.dto.notification.payload.UnpinNotificationPayload;

@Schema(description = "Notification webhook body. Send exactly one nested object matching the X-Event header.")
public class NotificationEventRequest implements Serializable {

    private CreateNotificationPayload createNotification;
    private MarkNotificationReadPayload markNotificationRead;
    private UnpinNotificationPayload unpinNotification;
    /**
     * A field left out of the incoming JSON stays null, so a handler should not assume that any
     * getter other than the one for its own event returns a value.
     */
    private SoftDeleteNotificationPayload softDeleteNotification;

    public CreateNotificationPayload getCreateNotification() {
        return createNotification;
    }

    public void setCreateNotification(CreateNotificationPayload createNotification) {
        this.createNotification = createNotification;
    }

    public MarkNotificationReadPayload getMarkNotificationRead() {
        return markNotificationRead;
    }

    public void setMarkNotificationRead(MarkNotificationReadPayload markNotificationRead) {
        this.markNotificationRead = markNotificationRead;
    }

    public UnpinNotificationPayload getUnpinNotification() {
        return unpinNotification;
    }

    public void setUnpinNotification(UnpinNotificationPayload unpinNotification) {
        this.unpinNotification = unpinNotification;
    }

    public SoftDeleteNotificationPayload getSoftDeleteNotification() {
        return softDeleteNotification;
    }

    public void setSoftDeleteNotification(SoftDeleteNotificationPayload softDeleteNotification) {
        this.softDeleteNotification = softDeleteNotification;
    }
}
