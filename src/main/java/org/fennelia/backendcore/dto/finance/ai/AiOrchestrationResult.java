package org.fennelia.backendcore.dto.finance.ai;

/**
 * What the upload answers: the worker's extraction job, the uploaded document it works on, and a
 * message. The extracted statement arrives later through the processing webhook.
 */
public record AiOrchestrationResult(
        String jobId,
        String documentId,
        String message
) {
}
