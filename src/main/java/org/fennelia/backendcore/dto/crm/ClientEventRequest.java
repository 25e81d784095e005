/*
 * Holds the client webhook body as four optional payload slots, one per client event. Each slot is
 * a plain field with a getter and setter, so any slot not set stays null; the class neither checks
 * that only one is filled nor chooses among them, which leaves matching a slot to the X-Event
 * header to the code reading it. The @Schema texts only describe the fields for generated API
 * docs.
 */
package org.fennelia.backendcore.dto.crm;

import java.io.Serializable;

import org.fennelia.backendcore.dto.crm.payload.CreateClientPayload;
import org.fennelia.backendcore.dto.crm.payload.DeactivateClientPayload;
import org.fennelia.backendcore.dto.crm.payload.SoftDeleteClientPayload;
import org.fennelia.backendcore.dto.crm.payload.UpdateClientPayload;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * One nested object per event; the X-Event header names the one that is read.
 */
@Schema(description = "Client webhook body. Send exactly one nested object matching the X-Event header.")
public class ClientEventRequest implements Serializable {

    @Schema(description = "Payload for CREATE_CLIENT event")
    private CreateClientPayload createClient;

    @Schema(description = "Payload for UPDATE_CLIENT event")
    private UpdateClientPayload updateClient;

    @Schema(description = "Payload for DEACTIVATE_CLIENT event")
    private DeactivateClientPayload deactivateClient;

    /**
     * SOFT_DELETE_CLIENT has its own slot and payload type, separate from DEACTIVATE_CLIENT above.
     */
    @Schema(description = "Payload for SOFT_DELETE_CLIENT event")
    private SoftDeleteClientPayload softDeleteClient;

    /**
     * Returns null when no createClient object was set, so callers check before reading its
     * fields.
     */
    public CreateClientPayload getCreateClient() {
        return createClient;
    }

    public void setCreateClient(CreateClientPayload createClient) {
        this.createClient = createClient;
    }

    public UpdateClientPayload getUpdateClient() {
        return updateClient;
    }

    public void setUpdateClient(UpdateClientPayload updateClient) {
        this.updateClient = updateClient;
    }

    public DeactivateClientPayload getDeactivateClient() {
        return deactivateClient;
    }

    public void setDeactivateClient(DeactivateClientPayload deactivateClient) {
        this.deactivateClient = deactivateClient;
    }

    public SoftDeleteClientPayload getSoftDeleteClient() {
        return softDeleteClient;
    }

    public void setSoftDeleteClient(SoftDeleteClientPayload softDeleteClient) {
        this.softDeleteClient = softDeleteClient;
    }
}
