/*
 * A servlet filter that runs once per request, only for paths under /api/public/. It looks up the
 * site key among sites that are published and not deleted, then either answers 404 with a JSON
 * message or stores the site's tenant id, and its business id when present, in TenantContext
 * before passing the request on.
 */
package org.fennelia.backendcore.security;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Map;
import java.util.Optional;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;
import org.fennelia.backendcore.entity.DimWebSite;
import org.fennelia.backendcore.repository.DimWebSiteRepository;
import org.fennelia.backendcore.util.TenantContext;

import tools.jackson.databind.ObjectMapper;

/**
 * On the unauthenticated /api/public/** paths, an X-Site-Key header must name a published site;
 * the request then runs in that site's tenant and business. Without the header the request goes
 * on and the service falls back to the first published site.
 */
@Component
public class PublicSiteKeyFilter extends OncePerRequestFilter {

    /**
     * Used only to find a published, non-deleted site by its public key.
     */
    private final DimWebSiteRepository siteRepository;
    /**
     * A Jackson mapper from the tools.jackson packages, used to write the 404 body.
     */
    private final ObjectMapper objectMapper;

    public PublicSiteKeyFilter(DimWebSiteRepository siteRepository, ObjectMapper objectMapper) {
        this.siteRepository = siteRepository;
        this.objectMapper = objectMapper;
    }

    @Override
    protected boolean shouldNotFilter(HttpServletRequest request) {
        String path = request.getRequestURI();
        // The raw request URI is matched, so "/api/public" without a trailing slash is not
        // filtered, and a null URI is skipped.
        return path == null || !path.startsWith("/api/public/");
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response,
                                    FilterChain filterChain) throws ServletException, IOException {
        String siteKey = request.getHeader("X-Site-Key");
        if (siteKey != null && !siteKey.isBlank()) {
            // The key is trimmed first, so " abc " and "abc" find the same site.
            Optional<DimWebSite> site = siteRepository.findByPublicSiteKeyAndIsDeletedFalseAndIsPublishedTrue(siteKey.trim());
            if (site.isEmpty()) {
                response.setStatus(HttpStatus.NOT_FOUND.value());
                response.setContentType("application/json");
                // Writes {"message": "Unknown or unpublished site"} and returns without calling
                // the chain, so no later filter or controller sees the request.
                objectMapper.writeValue(response.getWriter(), Map.of("message", "Unknown or unpublished site"));
                return;
            }
            // The tenant is always set; the business is set only when the site has one, otherwise
            // setCurrentBusiness is not called.
            TenantContext.setCurrentTenant(site.get().getTenant().getId());
            if (site.get().getBusiness() != null) {
                TenantContext.setCurrentBusiness(site.get().getBusiness().getId());
            }
        }
        // Reached when the header is absent or blank, or when it names a known site.
        filterChain.doFilter(request, response);
    }
}
