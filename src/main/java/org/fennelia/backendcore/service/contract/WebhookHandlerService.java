/*
 * Contract for handling a named event with a JSON payload, with a separate PUT variant.
 */
package org.fennelia.backendcore.service.contract;

import tools.jackson.databind.JsonNode;

public interface WebhookHandlerService {
    Object handleEvent(String event, JsonNode payload);

    Object handlePutEvent(String event, JsonNode payload);
}
