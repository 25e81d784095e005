package org.fennelia.backendcore.config;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.regex.Pattern;

import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;
import org.fennelia.backendcore.entity.User;
import org.fennelia.backendcore.model.enums.LogSource;
import org.fennelia.backendcore.repository.UserRepository;
import org.fennelia.backendcore.service.AuditLogService;
import org.fennelia.backendcore.service.DiagnosticLogService;
import org.fennelia.backendcore.util.TenantContext;

/**
 * Records every successful mutating {@code /api/<module>/event} call that carries an
 * {@code X-Event} header, both in the diagnostic log and in the audit log.
 */
@Component
@Order(Ordered.HIGHEST_PRECEDENCE + 20)
public class ActivityLoggingFilter extends OncePerRequestFilter {

    /**
     * Matches "/api/<one segment>/event" with an optional trailing slash; deeper paths such as
     * "/api/a/b/event" do not match.
     */
    private static final Pattern EVENT_PATH = Pattern.compile("^/api/[^/]+/event/?$");

    private final DiagnosticLogService diagnosticLogService;
    private final AuditLogService auditLogService;
    private final UserRepository userRepository;

    public ActivityLoggingFilter(DiagnosticLogService diagnosticLogService, AuditLogService auditLogService,
            UserRepository userRepository) {
        this.diagnosticLogService = diagnosticLogService;
        this.auditLogService = auditLogService;
        this.userRepository = userRepository;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response,
            FilterChain filterChain) throws ServletException, IOException {
        String method = request.getMethod();
        String path = request.getRequestURI();
        // Only POST and PUT count as mutating; any other method passes through without being
        // logged.
        boolean isMutatingEvent = ("POST".equalsIgnoreCase(method) || "PUT".equalsIgnoreCase(method))
                && path != null && EVENT_PATH.matcher(path).matches();

        // Read the tenant and user before the rest of the chain runs.
        Integer tenantId = TenantContext.getCurrentTenant();
        // Both ids read as 1 when the request carries no tenant or user context.
        Integer userId = TenantContext.getCurrentUser();

        // Logging happens after the chain so the final response status is known.
        filterChain.doFilter(request, response);

        // Any status of 300 or higher, including redirects, is treated as unsuccessful and skips
        // logging.
        if (!isMutatingEvent || response.getStatus() >= 300) {
            return; // Only successful POST/PUT event calls are logged.
        }
        String module = moduleOf(path);
        String action = request.getHeader("X-Event");
        // Without a non-blank X-Event header there is no action name, so nothing is recorded.
        if (action == null || action.isBlank()) {
            return;
        }
        // The lookup is scoped to the tenant and excludes soft-deleted users, so the email is null
        // for a deleted user or when the tenant does not match.
        String userEmail = resolveEmail(userId, tenantId);
        diagnosticLogService.logSuccess(LogSource.BACKEND, module, action, response.getStatus(),
                action + " succeeded", tenantId, userId);
        auditLogService.record(tenantId, module, action, userId, userEmail);
    }

    // Looks up the actor's email; null if there is no user or the user can't be found.
    private String resolveEmail(Integer userId, Integer tenantId) {
        if (userId == null) {
            return null;
        }
        return userRepository.findByIdAndTenantIdAndIsDeletedFalse(userId, tenantId)
                .map(User::getEmail)
                .orElse(null);
    }

    /**
     * Only called on paths that matched EVENT_PATH. For "/api/orders/event" the module is
     * "orders".
     */
    private String moduleOf(String path) {
        String[] segments = path.substring("/api/".length()).split("/");
        return segments.length > 0 ? segments[0] : null;
    }
}
