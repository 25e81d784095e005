package org.fennelia.backendcore.dto.systemlog.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

/**
 * A frontend-only error the browser reports: a render crash or a request that never reached the
 * backend.
 */
@Getter
@Setter
public class FrontendErrorPayload implements Serializable {
    /**
     * No level, timestamp, tenant or user is carried here. The browser sends only these four
     * texts.
     */
    private String errorCode;
    private String module;
    private String message;
    private String details;
}
