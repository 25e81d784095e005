/*
 * Groups the three activity event bodies under separate properties of one request. The class holds
 * all three side by side and does not choose among them. Each getter returns null when its object
 * was not set, so a handler that reads the object for its own event sees null when the body holds
 * a different one.
 */
package org.fennelia.backendcore.dto.activity;

import java.io.Serializable;

import org.fennelia.backendcore.dto.activity.payload.CreateActivityPayload;
import org.fennelia.backendcore.dto.activity.payload.SoftDeleteActivityPayload;
import org.fennelia.backendcore.dto.activity.payload.UpdateActivityPayload;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * One nested object per event; the X-Event header names the one that is read.
 */
@Schema(description = "Activity webhook body. Send exactly one nested object matching the X-Event header.")
public class ActivityEventRequest implements Serializable {

    /**
     * Each Schema description names the event constant that selects this field in the generated
     * API documentation.
     */
    @Schema(description = "Payload for CREATE_ACTIVITY event")
    private CreateActivityPayload createActivity;

    @Schema(description = "Payload for UPDATE_ACTIVITY event")
    private UpdateActivityPayload updateActivity;

    /**
     * Holds only an activity id, unlike the other two nested objects.
     */
    @Schema(description = "Payload for SOFT_DELETE_ACTIVITY event")
    private SoftDeleteActivityPayload softDeleteActivity;

    public CreateActivityPayload getCreateActivity() {
        return createActivity;
    }

    public void setCreateActivity(CreateActivityPayload createActivity) {
        this.createActivity = createActivity;
    }

    public UpdateActivityPayload getUpdateActivity() {
        return updateActivity;
    }

    public void setUpdateActivity(UpdateActivityPayload updateActivity) {
        this.updateActivity = updateActivity;
    }

    public SoftDeleteActivityPayload getSoftDeleteActivity() {
        return softDeleteActivity;
    }

    public void setSoftDeleteActivity(SoftDeleteActivityPayload softDeleteActivity) {
        this.softDeleteActivity = softDeleteActivity;
    }
}
