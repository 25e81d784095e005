/*
 * Contract for handling an auth event, named by a string, with its JSON payload.
 */
package org.fennelia.backendcore.service.contract;

import tools.jackson.databind.JsonNode;

public interface AuthEventService {
    Object handleEvent(String event, JsonNode payload);
}
