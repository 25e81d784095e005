/*
 * Records success, warning and error events as JSON lines through a named SLF4J logger, and serves
 * paged, filtered views of them by reading the log file back. The three public log methods all
 * pass to write, which builds a DiagnosticLogEntry stamped with the current time. Warnings and
 * errors read tenant and user from TenantContext, while successes take them as arguments.
 * queryLogs parses the whole file on every call, scopes it to the current tenant, applies optional
 * filters and sorts newest first before cutting out one page in memory. Queries see events only if
 * the logger's output ends up at the configured path.
 */
package org.fennelia.backendcore.service;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;
import org.fennelia.backendcore.dto.systemlog.DiagnosticLogEntry;
import org.fennelia.backendcore.model.enums.LogLevel;
import org.fennelia.backendcore.model.enums.LogSource;
import org.fennelia.backendcore.util.TenantContext;

import tools.jackson.databind.ObjectMapper;

/**
 * Application-wide diagnostic logging service.
 *
 * <p>Each log event is written as a single JSON line via the {@code system.activity} SLF4J
 * logger. Queries read the configured log file back line by line.
 */
@Service
public class DiagnosticLogService {

    private static final Logger activityLogger = LoggerFactory.getLogger("system.activity");

    private final ObjectMapper objectMapper;
    private final Path logFile;

    public DiagnosticLogService(ObjectMapper objectMapper,
                                @Value("${abos.activity-log.file:logs/system-activity.json}")
                                String logFilePath) {
        this.objectMapper = objectMapper;
        // Defaults to logs/system-activity.json when the property is unset; a relative path
        // resolves against the process working directory.
        this.logFile = Path.of(logFilePath);
    }

    public void logSuccess(LogSource source, String module, String action,
                           Integer httpStatus, String message, Integer tenantId, Integer userId) {
        // The success code comes from the source: a BACKEND event with status 201 gets "BE-201"
        // and any other source gets "FE-OK"; a null status yields "BE-null" through string
        // concatenation.
        write(LogLevel.SUCCESS, source,
                source == LogSource.BACKEND ? "BE-" + httpStatus : "FE-OK",
                module, action, httpStatus, message, null, tenantId, userId);
    }

    public void logWarning(LogSource source, String errorCode, String module, String action,
                           Integer httpStatus, String message, String details) {
        // Unlike logSuccess, tenant and user are taken from TenantContext at call time rather than
        // passed in.
        write(LogLevel.WARNING, source, errorCode, module, action, httpStatus, message, details,
                TenantContext.getCurrentTenant(), TenantContext.getCurrentUser());
    }

    public void logError(LogSource source, String errorCode, String module, String action,
                         Integer httpStatus, String message, String details) {
        write(LogLevel.ERROR, source, errorCode, module, action, httpStatus, message, details,
                TenantContext.getCurrentTenant(), TenantContext.getCurrentUser());
    }

    private void write(LogLevel level, LogSource source, String errorCode, String module,
                       String action, Integer httpStatus, String message, String details,
                       Integer tenantId, Integer userId) {
        DiagnosticLogEntry entry = new DiagnosticLogEntry();
        entry.setTimestamp(Instant.now());
        entry.setLevel(level.name());
        entry.setSource(source.name());
        entry.setErrorCode(errorCode);
        entry.setModule(module);
        entry.setAction(action);
        entry.setHttpStatus(httpStatus);
        entry.setMessage(message);
        entry.setDetails(details);
        entry.setTenantId(tenantId);
        entry.setUserId(userId);

        try {
            activityLogger.info(objectMapper.writeValueAsString(entry));
        } catch (RuntimeException e) {
            // The fixed fallback keeps the file at one JSON object per line; this line has no
            // timestamp or tenant id, so queryLogs sorts it last and does not scope it to any
            // tenant.
            activityLogger.info("{\"level\":\"ERROR\",\"message\":\"Failed to serialize log entry\"}");
        }

    }

    // ─── Query ───────────────────────────────────────────────────────────────

    public Page<DiagnosticLogEntry> queryLogs(String level, String source, String module,
                                               String search, int page, int size) {
        List<DiagnosticLogEntry> all = readEntries();
        Integer tenantId = TenantContext.getCurrentTenant();

        // With no current tenant every entry passes, and entries without a tenant id pass for
        // every tenant. The other filters are skipped when null or blank. Level, source and module
        // match case-insensitively, and search is a case-insensitive substring match on the
        // message only. The sort puts newest first and entries without a timestamp last.
        List<DiagnosticLogEntry> filtered = all.stream()
                .filter(e -> tenantId == null || e.getTenantId() == null || tenantId.equals(e.getTenantId()))
                .filter(e -> level == null || level.isBlank() || level.equalsIgnoreCase(e.getLevel()))
                .filter(e -> source == null || source.isBlank() || source.equalsIgnoreCase(e.getSource()))
                .filter(e -> module == null || module.isBlank() || module.equalsIgnoreCase(e.getModule()))
                .filter(e -> search == null || search.isBlank()
                        || (e.getMessage() != null && e.getMessage().toLowerCase().contains(search.toLowerCase())))
                .sorted(Comparator.comparing(DiagnosticLogEntry::getTimestamp,
                        Comparator.nullsLast(Comparator.reverseOrder())))
                .toList();

        // The page is cut out in memory: with 25 matches, page 2 and size 10 give from 20 and to
        // 25, so five entries. A page past the end gives from = to = 25 and an empty list, while
        // the total still reports 25.
        int from = Math.min(page * size, filtered.size());
        int to = Math.min(from + size, filtered.size());
        return new PageImpl<>(filtered.subList(from, to), PageRequest.of(page, size), filtered.size());
    }

    private List<DiagnosticLogEntry> readEntries() {
        List<DiagnosticLogEntry> entries = new ArrayList<>();
        // A missing file is not an error; queries then return an empty page.
        if (!Files.exists(logFile)) {
            return entries;
        }
        try {
            // readAllLines loads the whole file at once, so each query costs more as the log
            // grows; blank lines and lines that fail to parse are dropped without notice.
            for (String line : Files.readAllLines(logFile)) {
                if (line.isBlank()) continue;
                try {
                    entries.add(objectMapper.readValue(line, DiagnosticLogEntry.class));
                } catch (RuntimeException ignored) {
                    // skip malformed lines
                }
            }
        } catch (IOException ignored) {
            // return what was read so far on read failure
        }
        return entries;
    }

}
