package org.fennelia.backendcore.client.capture;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

/**
 * Resolves a {@link BotCaptureProvider} by {@link BotCaptureProvider#providerKey} — providers are
 * auto-discovered {@code @Component} implementations, so adding a provider means adding an
 * {@code @Component} implementation, not editing this class.
 */
@Component
public class BotCaptureProviderRegistry {

    private final Map<String, BotCaptureProvider> providersByKey;

    public BotCaptureProviderRegistry(List<BotCaptureProvider> providers) {
        // Collectors.toMap throws IllegalStateException on a duplicate providerKey, so two
        // providers sharing a key stop the context from starting.
        this.providersByKey = providers.stream()
                .collect(Collectors.toMap(BotCaptureProvider::providerKey, p -> p));
    }

    public BotCaptureProvider resolve(String providerKey) {
        // Lookup is exact and case-sensitive; a null key finds no provider and is reported as
        // unknown.
        var provider = providersByKey.get(providerKey);
        if (provider == null) {
            throw new IllegalArgumentException("Unknown meeting bot provider: " + providerKey);
        }
        return provider;
    }
}
