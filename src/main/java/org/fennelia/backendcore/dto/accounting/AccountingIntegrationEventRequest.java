/*
 * Holds the JSON body for the accounting integration event as a single optional nested payload,
 * bound from the key connectIntegration. The field stays null when that key is absent.
 */
package org.fennelia.backendcore.dto.accounting;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.fennelia.backendcore.dto.accounting.payload.ConnectIntegrationPayload;

@Schema(description = "Accounting integration webhook body. Send exactly one nested object matching the X-Event header.")
public class AccountingIntegrationEventRequest implements Serializable {

    private ConnectIntegrationPayload connectIntegration;

    public ConnectIntegrationPayload getConnectIntegration() {
        return connectIntegration;
    }

    public void setConnectIntegration(ConnectIntegrationPayload connectIntegration) {
        this.connectIntegration = connectIntegration;
    }
}
