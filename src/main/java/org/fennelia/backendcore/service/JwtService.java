/*
 * Creates and checks signed JWTs with one HMAC key built from configuration. Access and refresh
 * tokens come from the same generate method and differ only in the type claim and lifetime. Each
 * reading method parses and verifies the token again and turns any failure into null or false, so
 * JwtAuthFilter checks validity first and then extracts claims.
 */
package org.fennelia.backendcore.service;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.Date;

import javax.crypto.SecretKey;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.fennelia.backendcore.entity.User;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

/**
 * Issues and reads the HMAC-signed access and refresh tokens. The subject is the user id; the
 * claims carry the tenant id, the user type and the token type.
 */
@Service
public class JwtService {

    /**
     * Access and refresh tokens share a key and format, so the value of this claim alone decides
     * which check accepts a token.
     */
    private static final String TYPE_CLAIM = "type";
    private static final String ACCESS = "access";
    private static final String REFRESH = "refresh";

    private final SecretKey key;
    private final Duration accessTokenTtl;
    private final Duration refreshTokenTtl;

    /**
     * The durations are ISO-8601 text: the default PT1H gives one-hour access tokens and P7D gives
     * seven-day refresh tokens.
     */
    public JwtService(@Value("${app.jwt.secret}") String secret,
                      @Value("${app.jwt.access-token-ttl:PT1H}") Duration accessTokenTtl,
                      @Value("${app.jwt.refresh-token-ttl:P7D}") Duration refreshTokenTtl) {
        // Keys.hmacShaKeyFor throws at startup for a key shorter than 256 bits, so the secret must
        // be at least 32 UTF-8 bytes; the key length also picks the algorithm when signing, for
        // example HS256 for 32 bytes and HS512 for 64.
        this.key = Keys.hmacShaKeyFor(secret.getBytes(StandardCharsets.UTF_8));
        this.accessTokenTtl = accessTokenTtl;
        this.refreshTokenTtl = refreshTokenTtl;
    }

    public String generateAccessToken(User user) {
        return generate(user, ACCESS, accessTokenTtl);
    }

    public String generateRefreshToken(User user) {
        return generate(user, REFRESH, refreshTokenTtl);
    }

    /**
     * True for a well-signed, unexpired access token; a refresh token does not open the API.
     */
    public boolean isTokenValid(String token) {
        Claims claims = parse(token);
        // A token without a type claim yields null here and is rejected.
        return claims != null && ACCESS.equals(claims.get(TYPE_CLAIM, String.class));
    }

    public boolean isRefreshToken(String token) {
        Claims claims = parse(token);
        // Signature and expiry are still checked; only the type test differs from isTokenValid.
        return claims != null && REFRESH.equals(claims.get(TYPE_CLAIM, String.class));
    }

    public Integer extractUserId(String token) {
        Claims claims = parse(token);
        // The subject holds the id as decimal text, so "42" becomes 42.
        return claims != null ? Integer.valueOf(claims.getSubject()) : null;
    }

    public Integer extractTenantId(String token) {
        Claims claims = parse(token);
        return claims != null ? claims.get("tenantId", Integer.class) : null;
    }

    public String extractUserType(String token) {
        Claims claims = parse(token);
        return claims != null ? claims.get("userType", String.class) : null;
    }

    private String generate(User user, String type, Duration ttl) {
        Instant now = Instant.now();
        // userType is the enum name or null, and a null claim is left out of the token, so
        // JwtAuthFilter then grants no role.
        return Jwts.builder()
                .subject(String.valueOf(user.getId()))
                .claim("tenantId", user.getTenant().getId())
                .claim("userType", user.getUserType() != null ? user.getUserType().name() : null)
                .claim(TYPE_CLAIM, type)
                .issuedAt(Date.from(now))
                .expiration(Date.from(now.plus(ttl)))
                .signWith(key)
                .compact();
    }

    /** Returns null for a token that is malformed, forged or expired. */
    private Claims parse(String token) {
        // Null or blank input returns before the parser is built.
        if (token == null || token.isBlank()) {
            return null;
        }
        try {
            // Verifies the signature with this key and checks expiry; an unsigned token or one
            // signed with another key throws JwtException and becomes null.
            return Jwts.parser().verifyWith(key).build().parseSignedClaims(token).getPayload();
        } catch (JwtException | IllegalArgumentException ex) {
            return null;
        }
    }
}
