/*
 * Registers a capture provider under the key "meetingbaas" so the registry can resolve it, but
 * every operation throws NotYetImplementedProviderException.
 */
package org.fennelia.backendcore.client.capture;

import org.springframework.stereotype.Component;
import org.fennelia.backendcore.entity.FactMeeting;

/** Dispatch stub for Meeting BaaS — settings are saveable, bots are not yet dispatchable. */
@Component
public class MeetingBaasCaptureProvider implements BotCaptureProvider {

    @Override
    public String providerKey() {
        // Must stay unique among providers, because the registry's Collectors.toMap rejects
        // duplicate keys.
        return "meetingbaas";
    }

    @Override
    public DispatchResult dispatch(FactMeeting meeting, String apiKey) {
        // Passing providerKey() makes the exception message name this provider.
        throw new NotYetImplementedProviderException(providerKey());
    }

    @Override
    public void stop(String providerBotId, String apiKey) {
        throw new NotYetImplementedProviderException(providerKey());
    }

    @Override
    public byte[] downloadRecording(String providerBotId, String apiKey) {
        throw new NotYetImplementedProviderException(providerKey());
    }
}
