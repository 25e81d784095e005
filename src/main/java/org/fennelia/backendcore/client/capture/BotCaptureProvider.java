package org.fennelia.backendcore.client.capture;

import org.fennelia.backendcore.entity.FactMeeting;

/**
 * An external vendor that can dispatch a meeting bot, stop it, and download its raw recording.
 */
public interface BotCaptureProvider {

    /**
     * This key must be unique across all providers, because the registry fails at startup on a
     * duplicate.
     */
    String providerKey();

    DispatchResult dispatch(FactMeeting meeting, String apiKey);

    void stop(String providerBotId, String apiKey);

    byte[] downloadRecording(String providerBotId, String apiKey);

    /**
     * The status is the vendor's own state string, not mapped to a shared set of values.
     */
    record DispatchResult(String providerBotId, String status) {
    }
}
