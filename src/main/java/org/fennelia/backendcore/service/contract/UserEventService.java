/*
 * Contract for handling a user event, named by a string, with its JSON payload.
 */
package org.fennelia.backendcore.service.contract;

import tools.jackson.databind.JsonNode;

public interface UserEventService {
    Object handleEvent(String event, JsonNode payload);
}
