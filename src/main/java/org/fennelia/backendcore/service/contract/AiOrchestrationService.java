/*
 * Contract that turns an AI bank-statement upload command into an orchestration result.
 */
package org.fennelia.backendcore.service.contract;

import org.fennelia.backendcore.dto.finance.ai.AiBankStatementUploadCommand;
import org.fennelia.backendcore.dto.finance.ai.AiOrchestrationResult;

public interface AiOrchestrationService {
    AiOrchestrationResult orchestrateBankStatementUpload(AiBankStatementUploadCommand command);
}
