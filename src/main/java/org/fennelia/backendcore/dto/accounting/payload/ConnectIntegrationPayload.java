/*
 * Carries one provider name, filled through the setter after the no-argument constructor and null
 * until then.
 */
package org.fennelia.backendcore.dto.accounting.payload;

public class ConnectIntegrationPayload {

    private String provider;

    public ConnectIntegrationPayload() {}

    public String getProvider() { return provider; }
    public void setProvider(String provider) { this.provider = provider; }
}
