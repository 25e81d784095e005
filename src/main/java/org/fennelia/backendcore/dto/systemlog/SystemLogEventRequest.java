/*
 * Webhook body for system logs whose only nested payload is for front-end error events.
 */
package org.fennelia.backendcore.dto.systemlog;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.io.Serializable;

import org.fennelia.backendcore.dto.systemlog.payload.FrontendErrorPayload;

@Schema(description = "System-logs webhook body. Send exactly one nested object matching the X-Event header.")
public class SystemLogEventRequest implements Serializable {

	/**
	 * Valid makes validation descend into the nested payload; a null payload passes, since Valid
	 * skips null values.
	 */
	@Valid
	@Schema(description = "Payload for FRONTEND_ERROR event")
	private FrontendErrorPayload frontendError;

	public FrontendErrorPayload getFrontendError() {
		return frontendError;
	}

	public void setFrontendError(FrontendErrorPayload frontendError) {
		this.frontendError = frontendError;
	}
}
