package org.fennelia.backendcore.dto.systemlog;

import java.time.Instant;

import lombok.Getter;
import lombok.Setter;

/**
 * One line of the diagnostic log file (JSON), written and read back by DiagnosticLogService.
 */
@Getter
@Setter
public class DiagnosticLogEntry {
    /**
     * An Instant, so each entry holds a point in time independent of the server's zone.
     */
    private Instant timestamp;
    private String level;
    private String source;
    private String errorCode;
    private String module;
    private String action;
    /**
     * httpStatus, tenantId and userId are boxed and can stay null when an entry has none.
     */
    private Integer httpStatus;
    private String message;
    private String details;
    private Integer tenantId;
    private Integer userId;
}
