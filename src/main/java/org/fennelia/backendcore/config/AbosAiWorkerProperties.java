/*
 * Holds connection settings for a worker service, bound by Spring Boot from keys under
 * abos.ai.worker. Each field's initializer applies when its key is absent. Two independent
 * timeouts, a callback base URL, a shared secret string and a PDF size cap are read through plain
 * getters and set through matching setters.
 */
package org.fennelia.backendcore.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "abos.ai.worker")
public class AbosAiWorkerProperties {

    private String baseUrl = "http://localhost:8000";
    /**
     * Milliseconds: 5000 is 5 seconds, while the extraction default of 120000 is 2 minutes, 24
     * times longer.
     */
    private int timeoutMs = 5000;
    /** Separate, longer timeout for extraction requests. */
    private int extractTimeoutMs = 120000;
    private String webhookSecret = "change-me";
    /** Externally reachable base URL of this backend, used for webhook callbacks. */
    private String callbackBaseUrl = "http://localhost:8080";
    /** Maximum accepted PDF file size in bytes (default 15 MB). */
    private long maxPdfSizeBytes = 15L * 1024 * 1024;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public void setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public int getExtractTimeoutMs() {
        return extractTimeoutMs;
    }

    public void setExtractTimeoutMs(int extractTimeoutMs) {
        this.extractTimeoutMs = extractTimeoutMs;
    }

    public String getWebhookSecret() {
        return webhookSecret;
    }

    public void setWebhookSecret(String webhookSecret) {
        this.webhookSecret = webhookSecret;
    }

    public String getCallbackBaseUrl() {
        return callbackBaseUrl;
    }

    public void setCallbackBaseUrl(String callbackBaseUrl) {
        this.callbackBaseUrl = callbackBaseUrl;
    }

    /**
     * Default is 15 × 1024 × 1024 = 15,728,640 bytes; the L suffix keeps the product in long
     * arithmetic.
     */
    public long getMaxPdfSizeBytes() {
        return maxPdfSizeBytes;
    }

    public void setMaxPdfSizeBytes(long maxPdfSizeBytes) {
        this.maxPdfSizeBytes = maxPdfSizeBytes;
    }
}
