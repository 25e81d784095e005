/*
 * Converts a webhook request body into a typed payload. Any object is first turned into a Jackson
 * tree. Then either the field named after the payload class or the whole body is bound to that
 * class. A null body, a null payload field and a binding failure all surface as
 * IllegalArgumentException.
 */
package org.fennelia.backendcore.util;

import org.springframework.stereotype.Component;

import tools.jackson.core.JacksonException;
import tools.jackson.databind.JsonNode;
import tools.jackson.databind.ObjectMapper;

@Component
public class WebhookPayloadMapper {
    private final ObjectMapper objectMapper;

    public WebhookPayloadMapper(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

    public JsonNode toJsonNode(Object body) {
        if (body == null) {
            throw new IllegalArgumentException("Request body is required");
        }
        return objectMapper.valueToTree(body);
    }

    public <T> T map(Object body, Class<T> payloadClass) {
        return map(toJsonNode(body), payloadClass);
    }

    public <T> T map(JsonNode body, Class<T> payloadClass) {
        if (body == null || body.isNull()) {
            throw new IllegalArgumentException("Request body is required");
        }

        String payloadKey = toPayloadKey(payloadClass);
        // For ProcessAiBankStatementPayload, a body {"processAiBankStatement": {...}} is
        // unwrapped. Without that key the whole body is bound, so flat and wrapped bodies both
        // work.
        JsonNode payloadNode = body.has(payloadKey) ? body.get(payloadKey) : body;
        // Catches an explicit JSON null under the key, which has() reports as present.
        if (payloadNode == null || payloadNode.isNull()) {
            throw new IllegalArgumentException("Payload object '" + payloadKey + "' is required");
        }

        try {
            return objectMapper.treeToValue(payloadNode, payloadClass);
        } catch (JacksonException ex) {
            throw new IllegalArgumentException("Invalid payload for " + payloadClass.getSimpleName());
        }
    }

    /**
     * Drops a trailing "Payload" and lower-cases the first letter, so
     * ProcessAiBankStatementPayload becomes processAiBankStatement.
     */
    private static String toPayloadKey(Class<?> payloadClass) {
        String name = payloadClass.getSimpleName();
        if (name.endsWith("Payload")) {
            name = name.substring(0, name.length() - "Payload".length());
        }
        // A class named just Payload leaves an empty name, and returning early keeps charAt(0)
        // from throwing.
        if (name.isEmpty()) {
            return name;
        }
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }
}
