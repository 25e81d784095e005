package org.fennelia.backendcore.config;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpHeaders;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;
import org.fennelia.backendcore.service.JwtService;
import org.fennelia.backendcore.util.TenantContext;

/**
 * Request filter responsible for resolving multi-tenant and user context for every incoming request.
 * It handles two resolution paths:
 * <ol>
 * <li><b>JWT Parsing:</b> If a valid Bearer token is provided, it extracts context from claims.</li>
 * <li><b>Header Fallback:</b> If no valid JWT is present, it reads X-Tenant-Id and X-User-Id headers.</li>
 * </ol>
 * Additionally, it copies these values into MySQL session variables so they are visible
 * to database-level logic.
 */
@Component
@Order(Ordered.HIGHEST_PRECEDENCE + 15)
public class TenantContextFilter extends OncePerRequestFilter {

    private final JwtService jwtService;
    private final JdbcTemplate jdbcTemplate;

    public TenantContextFilter(JwtService jwtService, JdbcTemplate jdbcTemplate) {
        this.jwtService = jwtService;
        this.jdbcTemplate = jdbcTemplate;
    }

    @Override
    protected void doFilterInternal(
            HttpServletRequest request,
            HttpServletResponse response,
            FilterChain filterChain) throws ServletException, IOException {

        // The order matters. JWT claims are resolved first, headers fill in only what JWT did not,
        // and the session variables are set before the chain so that SQL run downstream sees them.
        // The finally block runs even when the chain throws.
        try {
            // 1. Attempt to resolve identity via JWT
            boolean authenticatedByJwt = resolveFromJwt(request);

            // 2. Fallback to manual headers if JWT is absent or invalid
            resolveFromHeaders(request, authenticatedByJwt);
            
            // 3. Propagate resolved context to MySQL session variables
            applyMysqlSessionContext();

            // Continue the security chain and business logic
            filterChain.doFilter(request, response);
            
        } finally {
            // Prevent context from leaking into later requests on the same thread
            clearMysqlSessionContext();
            // Runs after the MySQL reset, which sets NULL literals and does not read the context.
            TenantContext.clear();
        }
    }

    /**
     * Extracts tenant and user identifiers from a Bearer token if present and valid.
     * @return true if identity was successfully established via JWT.
     */
    private boolean resolveFromJwt(HttpServletRequest request) {
        String authHeader = request.getHeader(HttpHeaders.AUTHORIZATION);
        
        if (authHeader != null && authHeader.startsWith("Bearer ")) {
            // 7 is the length of "Bearer ". The prefix check is case-sensitive, so "bearer abc" is
            // not parsed and the request falls back to headers.
            String token = authHeader.substring(7);
            
            if (!jwtService.isTokenValid(token)) {
                // An invalid or expired token is not rejected here. Returning false lets the
                // header fallback run instead.
                return false;
            }

            TenantContext.setCurrentTenant(jwtService.extractTenantId(token));
            TenantContext.setCurrentUser(jwtService.extractUserId(token));
            return true;
        }
        return false;
    }

    /**
     * Populates the context from HTTP headers.
     * Tenant and user are only read if identity wasn't already established via JWT.
     */
    private void resolveFromHeaders(HttpServletRequest request, boolean authenticatedByJwt) {
        // When JWT succeeded, X-Tenant-Id and X-User-Id are ignored, so headers cannot override
        // token claims.
        if (!authenticatedByJwt) {
            String tenantIdStr = request.getHeader("X-Tenant-Id");
            String userIdStr = request.getHeader("X-User-Id");

            if (tenantIdStr != null && !tenantIdStr.isBlank()) {
                try {
                    // Trims before parsing, so " 42 " gives 42. Non-numeric text or a value
                    // outside int range throws NumberFormatException and leaves the tenant unset.
                    TenantContext.setCurrentTenant(Integer.parseInt(tenantIdStr.trim()));
                } catch (NumberFormatException ignored) { 
                    // Leave tenant unset
                }
            }

            if (userIdStr != null && !userIdStr.isBlank()) {
                try {
                    TenantContext.setCurrentUser(Integer.parseInt(userIdStr.trim()));
                } catch (NumberFormatException ignored) {
                }
            }
        }

        // Business context is always sourced from headers
        String businessIdStr = request.getHeader("X-Business-Id");
        // Read whether or not JWT succeeded; no token claim supplies the business id.
        if (businessIdStr != null && !businessIdStr.isBlank()) {
            try {
                TenantContext.setCurrentBusiness(Integer.parseInt(businessIdStr.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
    }

    /**
     * Injects resolved context values into MySQL session-level variables.
     */
    private void applyMysqlSessionContext() {
        // Values are bound positionally, in the same order as the three variables in the SET
        // statement.
        jdbcTemplate.update(
                "SET @current_tenant_id = ?, @current_user_id = ?, @current_business_id = ?",
                TenantContext.getCurrentTenant(),
                TenantContext.getCurrentUser(),
                TenantContext.getCurrentBusiness());
    }

    /**
     * Resets session variables to NULL.
     * Critical for connection pooling to ensure no data "leaks" to subsequent requests using the same connection.
     */
    private void clearMysqlSessionContext() {
        // Sets literal NULLs, so it needs no bound parameters and does not depend on TenantContext
        // still holding values.
        jdbcTemplate.execute("SET @current_tenant_id = NULL, @current_user_id = NULL, @current_business_id = NULL");
    }
}
