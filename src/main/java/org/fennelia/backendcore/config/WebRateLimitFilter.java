package org.fennelia.backendcore.config;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Limits each client address on the public web API (/api/public/**) to a number of requests per
 * one-minute window; past it the answer is 429.
 */
@Component
public class WebRateLimitFilter extends OncePerRequestFilter {

    private static final long WINDOW_MS = 60_000;

    private final int requestsPerMinute;
    private final Map<String, long[]> windows = new ConcurrentHashMap<>();

    /**
     * The limit defaults to 120 requests per minute per address.
     */
    public WebRateLimitFilter(@Value("${abos.web.rate-limit-per-minute:120}") int requestsPerMinute) {
        this.requestsPerMinute = requestsPerMinute;
    }

    @Override
    protected boolean shouldNotFilter(HttpServletRequest request) {
        String path = request.getRequestURI();
        // Requests without a URI are also passed through unlimited.
        return path == null || !path.startsWith("/api/public/");
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response,
                                    FilterChain filterChain) throws ServletException, IOException {
        long now = System.currentTimeMillis();
        // Each entry holds {window start, count}; a window older than a minute starts again.
        long[] window = windows.compute(request.getRemoteAddr(), (addr, w) ->
                w == null || now - w[0] >= WINDOW_MS ? new long[] {now, 1} : new long[] {w[0], w[1] + 1});
        // With the default of 120, request 121 in a window is refused. Refused requests still
        // raise the count, but the window still resets one minute after it started.
        if (window[1] > requestsPerMinute) {
            response.sendError(HttpStatus.TOO_MANY_REQUESTS.value(), "Too many requests");
            return;
        }
        filterChain.doFilter(request, response);
    }
}
