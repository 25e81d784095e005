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
     * Sets the thread-local context first, then the MySQL-style session variables; tenant and user
     * ids must be non-null or nothing is set, while the business id may be null.
     */
    public void apply(Integer tenantId, Integer userId, Integer businessId) {
        if (tenantId == null) throw new IllegalArgumentException("tenantId is required for RLS session");
        if (userId == null) throw new IllegalArgumentException("userId is required for RLS session");

        // keep Java-level context
        TenantContext.setCurrentTenant(tenantId);
        TenantContext.setCurrentUser(userId);
        TenantContext.setCurrentBusiness(businessId);

        // set session variables for this connection
        jdbcTemplate.update("SET @current_tenant_id = ?", tenantId);
        jdbcTemplate.update("SET @current_user_id = ?", userId);
        jdbcTemplate.update("SET @current_business_id = ?", businessId);
    }

    /**
     * Clears the session variables before the thread-local context; call it when the work ends so
     * a pooled connection or thread keeps no old ids.
     */
    public void clear() {
        jdbcTemplate.execute("SET @current_tenant_id = NULL");
        jdbcTemplate.execute("SET @current_user_id = NULL");
        jdbcTemplate.execute("SET @current_business_id = NULL");
        TenantContext.clear();
    }
}
