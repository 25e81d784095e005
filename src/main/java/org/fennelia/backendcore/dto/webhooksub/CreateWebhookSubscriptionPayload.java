/*
 * Request bean for creating an outbound webhook subscription; targetUrl is the only property with
 * a validation constraint.
 */
package org.fennelia.backendcore.dto.webhooksub;

import jakarta.validation.constraints.NotBlank;

import java.io.Serializable;
import java.util.List;

/**
 * A new outbound webhook; no event types means every event.
 */
public class CreateWebhookSubscriptionPayload implements Serializable {

    private String name;

    @NotBlank(message = "targetUrl is required")
    private String targetUrl;

    private List<String> eventTypes;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getTargetUrl() { return targetUrl; }
    public void setTargetUrl(String targetUrl) { this.targetUrl = targetUrl; }

    public List<String> getEventTypes() { return eventTypes; }
    public void setEventTypes(List<String> eventTypes) { this.eventTypes = eventTypes; }
}
