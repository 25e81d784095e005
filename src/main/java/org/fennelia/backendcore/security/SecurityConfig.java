/*
 * Builds the Spring Security filter chain and the CORS policy for the web API. Sessions are
 * stateless and CSRF and HTTP Basic are off, so each request is judged on its own by the injected
 * filters. A fixed list of paths is open to everyone and every other request needs an
 * authenticated caller. The five injected filters are placed relative to JwtAuthFilter, which
 * itself sits before Spring's username-password filter. Allowed CORS origins come from a
 * comma-separated property read when the chain is built.
 */
package org.fennelia.backendcore.security;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;
import org.springframework.web.cors.CorsConfiguration;
import org.springframework.web.cors.CorsConfigurationSource;
import org.springframework.web.cors.UrlBasedCorsConfigurationSource;
import org.fennelia.backendcore.config.WebRateLimitFilter;

@Configuration
@EnableWebSecurity
public class SecurityConfig {

    /**
     * Filters supplied by the container; this class only positions them in the chain and holds no
     * other state.
     */
    private final JwtAuthFilter jwtAuthFilter;
    private final AiWebhookAuthFilter aiWebhookAuthFilter;
    private final ModuleAccessFilter moduleAccessFilter;
    private final PublicSiteKeyFilter publicSiteKeyFilter;
    private final WebRateLimitFilter webRateLimitFilter;

    /**
     * Comma-separated list of allowed browser origins; when the property is unset, only the local
     * development origin given as the default is allowed.
     */
    @Value("${app.cors.allowed-origins:http://localhost:5173}")
    private String allowedOrigins;

    public SecurityConfig(JwtAuthFilter jwtAuthFilter, AiWebhookAuthFilter aiWebhookAuthFilter,
                          ModuleAccessFilter moduleAccessFilter, PublicSiteKeyFilter publicSiteKeyFilter,
                          WebRateLimitFilter webRateLimitFilter) {
        this.jwtAuthFilter = jwtAuthFilter;
        this.aiWebhookAuthFilter = aiWebhookAuthFilter;
        this.moduleAccessFilter = moduleAccessFilter;
        this.publicSiteKeyFilter = publicSiteKeyFilter;
        this.webRateLimitFilter = webRateLimitFilter;
    }

    @Bean
    public SecurityFilterChain securityFilterChain(HttpSecurity http) throws Exception {
        // Each relative filter call needs its anchor class already registered, because Spring
        // rejects an anchor with no known position. JwtAuthFilter is therefore added first, and
        // PublicSiteKeyFilter is added before the rate-limit filter that is anchored on it. Paths
        // in the permitAll list skip only the authenticated() rule; they still pass through the
        // added filters.
        http
                .csrf(csrf -> csrf.disable())
                .httpBasic(httpBasic -> httpBasic.disable())
                .cors(cors -> cors.configurationSource(corsConfigurationSource()))
                .sessionManagement(session -> session
                        .sessionCreationPolicy(SessionCreationPolicy.STATELESS))
                .authorizeHttpRequests(auth -> auth
                        .requestMatchers(
                                "/api/auth/event",
                                "/api/public/**",
                                "/media/**",
                                // OAuth callbacks
                                "/api/mail-oauth/**",
                                // WhatsApp webhook
                                "/api/whatsapp-webhook",
                                // Payment gateway webhooks
                                "/api/webhooks/**",
                                // Authenticated by AiWebhookAuthFilter
                                "/api/finance/ai-processing/event",
                                // OpenAPI / Swagger UI
                                "/swagger-ui.html", "/swagger-ui/**", "/v3/api-docs/**",
                                // Health endpoints
                                "/actuator/health", "/actuator/info",
                                // Error dispatcher
                                "/error"
                        ).permitAll()
                        .anyRequest().authenticated()
                )
                .addFilterBefore(jwtAuthFilter, UsernamePasswordAuthenticationFilter.class)
                .addFilterBefore(aiWebhookAuthFilter, JwtAuthFilter.class)
                .addFilterAfter(moduleAccessFilter, JwtAuthFilter.class)
                // Same position as moduleAccess (i.e. after JwtAuthFilter).
                .addFilterAfter(publicSiteKeyFilter, JwtAuthFilter.class)
                .addFilterAfter(webRateLimitFilter, PublicSiteKeyFilter.class);

        // Built once at startup; no securityMatcher narrows this chain, so it applies to every
        // request.
        return http.build();
    }

    private CorsConfigurationSource corsConfigurationSource() {
        // Splits the property on commas, trims each piece and drops empty ones, so "x, ,y " yields
        // [x, y]. An empty property yields no origins, and cross-origin browser calls are then
        // refused.
        List<String> origins = Arrays.stream(allowedOrigins.split(","))
                .map(String::trim)
                .filter(origin -> !origin.isEmpty())
                .toList();

        CorsConfiguration configuration = new CorsConfiguration();
        configuration.setAllowedOrigins(origins);
        configuration.setAllowedMethods(List.of("GET", "POST", "PUT", "PATCH", "DELETE", "OPTIONS"));
        configuration.setAllowedHeaders(List.of("*"));
        // Because credentials are allowed, Spring rejects a literal "*" among the origins, so each
        // origin must be listed explicitly.
        configuration.setAllowCredentials(true);

        UrlBasedCorsConfigurationSource source = new UrlBasedCorsConfigurationSource();
        // One configuration covers every path, including the open ones.
        source.registerCorsConfiguration("/**", configuration);
        return source;
    }
}
