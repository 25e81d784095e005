package org.fennelia.backendcore.client.capture;

import org.fennelia.backendcore.common.exception.BusinessException;

/**
 * Thrown by provider stubs whose real dispatch/recording client hasn't been built yet
 * (only Attendee and Vexa have real integrations).
 */
public class NotYetImplementedProviderException extends BusinessException {

    /**
     * The provider key is placed into a message meant for users and steers them to a provider that
     * works.
     */
    public NotYetImplementedProviderException(String providerKey) {
        super("The %s integration is not yet implemented — settings are saved, but bot dispatch for this provider hasn't been built. Use Attendee or Vexa for now.".formatted(providerKey));
    }
}
