/*
 * Pairs a provider name with its status as two strings set once in the constructor; with no
 * setters, instances never change.
 */
package org.fennelia.backendcore.dto.accounting;

/**
 * Connection state of one accounting provider.
 */
public class IntegrationDto {
    private String provider;
    private String status;

    public IntegrationDto(String provider, String status) {
        this.provider = provider;
        this.status = status;
    }

    public String getProvider() {
        return provider;
    }

    public String getStatus() {
        return status;
    }
}
