/*
 * Servlet filter, ordered 10, that admits requests under /api/finance/ai-processing/ only when
 * their X-Webhook-Secret header exactly matches the configured webhook secret, and otherwise ends
 * them with a 401.
 */
package org.fennelia.backendcore.security;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Objects;

import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;
import org.fennelia.backendcore.config.AbosAiWorkerProperties;

/**
 * Guards the {@code /api/finance/ai-processing/*} endpoints with a shared secret.
 *
 * <p>The check compares the {@code X-Webhook-Secret} header to the configured secret;
 * a missing or blank configured secret rejects every request.
 */
@Component
@Order(10)
public class AiWebhookAuthFilter extends OncePerRequestFilter {

    private final AbosAiWorkerProperties aiWorkerProperties;

    public AiWebhookAuthFilter(AbosAiWorkerProperties aiWorkerProperties) {
        this.aiWorkerProperties = aiWorkerProperties;
    }

    @Override
    protected boolean shouldNotFilter(HttpServletRequest request) {
        String path = request.getRequestURI();
        // A null URI, or any other path, skips this filter; note the trailing slash, so
        // "/api/finance/ai-processing" itself is not checked.
        return path == null || !path.startsWith("/api/finance/ai-processing/");
    }

    @Override
    protected void doFilterInternal(
            HttpServletRequest request,
            HttpServletResponse response,
            FilterChain filterChain) throws ServletException, IOException {

        String provided = request.getHeader("X-Webhook-Secret");
        // Read on every request rather than cached in a field.
        String expected = aiWorkerProperties.getWebhookSecret();

        // Objects.equals is an exact, case-sensitive match, and a missing header (null) never
        // equals a non-blank expected value.
        if (expected == null || expected.isBlank() || !Objects.equals(expected, provided)) {
            response.sendError(HttpServletResponse.SC_UNAUTHORIZED, "Invalid webhook secret");
            // Returning without calling the chain keeps the request from reaching any later filter
            // or handler.
            return;
        }

        filterChain.doFilter(request, response);
    }
}
