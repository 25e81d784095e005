package org.fennelia.backendcore.security;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.List;

import org.springframework.http.HttpHeaders;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;
import org.fennelia.backendcore.service.JwtService;

/**
 * Authenticates a request from its Bearer access token: the principal is the user id and the
 * authority is ROLE_ plus the user type. Without a valid token the request goes on anonymous, and
 * SecurityConfig refuses it on every path it does not permit.
 */
@Component
public class JwtAuthFilter extends OncePerRequestFilter {

    private final JwtService jwtService;

    public JwtAuthFilter(JwtService jwtService) {
        this.jwtService = jwtService;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response,
                                    FilterChain filterChain) throws ServletException, IOException {
        String header = request.getHeader(HttpHeaders.AUTHORIZATION);
        // The match is case-sensitive and needs exactly one space; substring(7) drops the seven
        // characters of "Bearer ".
        if (header != null && header.startsWith("Bearer ")) {
            String token = header.substring(7);
            // Only access tokens pass, so a refresh token leaves the request anonymous.
            if (jwtService.isTokenValid(token)) {
                String userType = jwtService.extractUserType(token);
                // A token without userType authenticates with no authority, so role-restricted
                // paths still refuse it.
                List<SimpleGrantedAuthority> authorities = userType != null
                        ? List.of(new SimpleGrantedAuthority("ROLE_" + userType)) : List.of();
                UsernamePasswordAuthenticationToken authentication =
                        new UsernamePasswordAuthenticationToken(jwtService.extractUserId(token), null, authorities);
                SecurityContextHolder.getContext().setAuthentication(authentication);
            }
        }
        // The chain always continues, even after a bad token; refusing the request is left to the
        // authorization rules.
        filterChain.doFilter(request, response);
    }
}
