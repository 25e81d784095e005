package org.fennelia.backendcore.support;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;
import org.fennelia.backendcore.util.TenantContext;

@Component
public class RlsSessionHelper {
    private final JdbcTemplate jdbcTemplate;

    public RlsSessionHelper(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    /**
     * Sets the thread-local context first, then the MySQL-style session variables; both ids must
     * be non-null or nothing is set.
     */
    public void apply(Integer tenantId, Integer userId) {
        if (tenantId == null) throw new IllegalArgumentException("tenantId is required for RLS session");
        if (userId == null) throw new IllegalArgumentException("userId is required for RLS session");

        // keep Java-level context
        TenantContext.setCurrentTenant(tenantId);
        TenantContext.setCurrentUser(userId);

        // set session variables for this connection
        jdbcTemplate.update("SET @current_tenant_id = ?", tenantId);
        jdbcTemplate.update("SET @current_user_id = ?", userId);
    }

    /**
     * Clears the session variables before the thread-local context; call it when the work ends so
     * a pooled connection or thread keeps no old ids.
     */
    public void clear() {
        jdbcTemplate.execute("SET @current_tenant_id = NULL");
        jdbcTemplate.execute("SET @current_user_id = NULL");
        TenantContext.clear();
    }
}
