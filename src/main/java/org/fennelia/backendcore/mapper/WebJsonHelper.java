/*
 * Converts string-keyed maps to JSON text and back through the injected Jackson ObjectMapper,
 * exposing each direction as a named MapStruct conversion.
 */
package org.fennelia.backendcore.mapper;

import java.util.LinkedHashMap;
import java.util.Map;

import org.mapstruct.Named;
import org.springframework.stereotype.Component;

import tools.jackson.databind.ObjectMapper;

@Component
public class WebJsonHelper {
    private final ObjectMapper objectMapper;

    public WebJsonHelper(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

    @Named("mapToJson")
    public String mapToJson(Map<String, Object> value) {
        if (value == null) return null;

        return objectMapper.writeValueAsString(value);
    }

    @Named("jsonToMap")
    public Map<String, Object> jsonToMap(String json) {
        // Null or blank text yields an empty LinkedHashMap rather than null, so a null map becomes
        // null JSON but never comes back as null.
        if (json == null || json.isBlank()) {
            return new LinkedHashMap<>();
        }

        return objectMapper.readValue(json, Map.class);
    }
}
