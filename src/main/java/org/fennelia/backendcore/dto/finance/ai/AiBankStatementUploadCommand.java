package org.fennelia.backendcore.dto.finance.ai;

import org.springframework.web.multipart.MultipartFile;
import org.fennelia.backendcore.dto.finance.payload.InitAiBankStatementPayload;

/**
 * One uploaded statement file with the metadata sent beside it; metadata may be null.
 */
public record AiBankStatementUploadCommand(
        MultipartFile file,
        InitAiBankStatementPayload metadata
) {
}
