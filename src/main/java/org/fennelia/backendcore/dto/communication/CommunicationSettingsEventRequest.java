/*
 * Request body for communication-settings webhooks, with two nullable slots: one for reading the
 * settings and one for updating them. Neither setter clears or checks the other, so both or
 * neither can be set at once. Picking the slot that fits the event falls to the caller.
 */
package org.fennelia.backendcore.dto.communication;

import java.io.Serializable;

import org.fennelia.backendcore.dto.communication.payload.GetCommunicationSettingsPayload;
import org.fennelia.backendcore.dto.communication.payload.UpdateCommunicationSettingsPayload;

@io.swagger.v3.oas.annotations.media.Schema(description = "Communication settings webhook body. Send exactly one nested object matching the X-Event header.")
public class CommunicationSettingsEventRequest implements Serializable {
    private GetCommunicationSettingsPayload getCommunicationSettings;
    private UpdateCommunicationSettingsPayload updateCommunicationSettings;

    /**
     * Under JavaBeans naming, this getter and its setter expose the property
     * getCommunicationSettings, which keeps the get prefix in the property name.
     */
    public GetCommunicationSettingsPayload getGetCommunicationSettings() {
        return getCommunicationSettings;
    }

    public void setGetCommunicationSettings(GetCommunicationSettingsPayload getCommunicationSettings) {
        this.getCommunicationSettings = getCommunicationSettings;
    }

    public UpdateCommunicationSettingsPayload getUpdateCommunicationSettings() {
        return updateCommunicationSettings;
    }

    public void setUpdateCommunicationSettings(UpdateCommunicationSettingsPayload updateCommunicationSettings) {
        this.updateCommunicationSettings = updateCommunicationSettings;
    }
}
