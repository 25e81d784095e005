package org.fennelia.backendcore.config;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;

import org.springframework.stereotype.Component;
import org.fennelia.backendcore.util.TenantContext;

/**
 * Multi-Tenancy Filter
 * Intercepts incoming HTTP requests to extract tenant identification headers.
 * Populates TenantContext for downstream request handling.
 */
@Component
public class TenantFilter implements Filter {

    /**
     * Header parsing is skipped when the request already carries a user principal. The chain still
     * runs and the context is still cleared in either case.
     */
    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) 
            throws IOException, ServletException {
        
        // Ensure we are processing an HTTP request whose identity is not already established
        if (request instanceof HttpServletRequest
                && ((HttpServletRequest) request).getUserPrincipal() == null) {
            HttpServletRequest httpRequest = (HttpServletRequest) request;
            
            // Extract tenant and user identifiers from custom headers
            String tenantIdStr = httpRequest.getHeader("X-Tenant-Id");
            String userIdStr = httpRequest.getHeader("X-User-Id");
            
            // Parse and store Tenant ID
            if (tenantIdStr != null && !tenantIdStr.trim().isEmpty()) {
                try {
                    // Unlike the emptiness check, the parse does not trim. " 7" therefore throws
                    // NumberFormatException and leaves the tenant unset.
                    TenantContext.setCurrentTenant(Integer.parseInt(tenantIdStr));
                } catch (NumberFormatException e) {
                    // Ignore invalid formats, leaving tenant unset
                }
            }
            
            // Parse and store User ID
            if (userIdStr != null && !userIdStr.trim().isEmpty()) {
                try {
                    // Same rule as the tenant: surrounding spaces or values outside int range
                    // leave the user unset.
                    TenantContext.setCurrentUser(Integer.parseInt(userIdStr));
                } catch (NumberFormatException e) {
                    // Ignore invalid formats
                }
            }
        }
        
        // Execute the rest of the filter chain
        try {
            // The finally block clears the context even when a later filter or the handler throws.
            chain.doFilter(request, response);
        } finally {
            // Clear context so it does not leak into later requests on the same thread
            TenantContext.clear();
        }
    }
}
