/*
 * Body with a single nested payload for AI bank statement ingestion, so the handler has no slot to
 * choose, and a null field means nothing was sent.
 */
package org.fennelia.backendcore.dto.finance;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.fennelia.backendcore.dto.finance.payload.ProcessAiBankStatementPayload;

@Schema(description = "FastAPI webhook body for AI bank statement ingestion.")
public class FinanceAiProcessingEventRequest implements Serializable {
	private ProcessAiBankStatementPayload processAiBankStatement;

	public ProcessAiBankStatementPayload getProcessAiBankStatement() { return processAiBankStatement; }
	public void setProcessAiBankStatement(ProcessAiBankStatementPayload processAiBankStatement) { this.processAiBankStatement = processAiBankStatement; }
}
