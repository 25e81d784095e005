/*
 * Contract that accepts an AI bank-statement processing payload under a request key and returns a
 * result map.
 */
package org.fennelia.backendcore.service.contract;

import java.util.Map;

import org.fennelia.backendcore.dto.finance.payload.ProcessAiBankStatementPayload;

public interface FinanceAiProcessingService {
    Map<String, Object> acceptProcessAiBankStatement(ProcessAiBankStatementPayload payload, String requestKey);
}
