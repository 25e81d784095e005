/*
 * Runs stored procedures for user and role administration, with names taken from
 * AbosProcedureProperties: bulk user creation, role assignment, role revocation and user soft
 * delete. The four SimpleJdbcCall objects are built once in the constructor and reused. Unlike the
 * attendance repository, every method takes the tenant and the acting user as arguments instead of
 * reading them from a context. Bulk creation serialises the user list to JSON with the injected
 * ObjectMapper, so the whole batch goes to the procedure as one text parameter.
 */
package org.fennelia.backendcore.repository;

import java.sql.Types;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.core.simple.SimpleJdbcCall;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.config.AbosProcedureProperties;
import org.fennelia.backendcore.repository.support.ProcedureSupport;

import tools.jackson.databind.ObjectMapper;

@Repository
public class AuthProcedureRepository {

    /**
     * Used only to turn the user list into the p_users_json text.
     */
    private final ObjectMapper objectMapper;
    private final SimpleJdbcCall bulkCreateUsersCall;
    private final SimpleJdbcCall assignRoleCall;
    private final SimpleJdbcCall revokeRoleCall;
    private final SimpleJdbcCall softDeleteUserCall;

    public AuthProcedureRepository(
            JdbcTemplate jdbcTemplate,
            AbosProcedureProperties properties,
            ObjectMapper objectMapper
    ) {
        this.objectMapper = objectMapper;
        // Takes the batch as one LONGVARCHAR JSON string and declares the INTEGER OUT parameter
        // p_created_count.
        this.bulkCreateUsersCall = ProcedureSupport.buildCall(
                jdbcTemplate,
                properties.getBulkCreateTenantUsers(),
                new SqlParameter("p_tenant_id", Types.INTEGER),
                new SqlParameter("p_users_json", Types.LONGVARCHAR),
                new SqlParameter("p_created_by", Types.INTEGER),
                new SqlOutParameter("p_created_count", Types.INTEGER)
        );
        this.assignRoleCall = ProcedureSupport.buildCall(
                jdbcTemplate,
                properties.getAssignRoleToUser(),
                new SqlParameter("p_tenant_id", Types.INTEGER),
                new SqlParameter("p_user_id", Types.INTEGER),
                new SqlParameter("p_role_id", Types.INTEGER),
                new SqlParameter("p_scope_type", Types.VARCHAR),
                new SqlParameter("p_changed_by", Types.INTEGER)
        );
        this.revokeRoleCall = ProcedureSupport.buildCall(
                jdbcTemplate,
                properties.getRevokeRoleFromUser(),
                new SqlParameter("p_tenant_id", Types.INTEGER),
                new SqlParameter("p_user_id", Types.INTEGER),
                new SqlParameter("p_role_id", Types.INTEGER),
                new SqlParameter("p_changed_by", Types.INTEGER)
        );
        this.softDeleteUserCall = ProcedureSupport.buildCall(
                jdbcTemplate,
                properties.getSoftDeleteUser(),
                new SqlParameter("p_tenant_id", Types.INTEGER),
                new SqlParameter("p_user_id", Types.INTEGER),
                new SqlParameter("p_deleted_by", Types.INTEGER)
        );
    }

    /**
     * Returns the procedure's p_created_count when it is present. If the count comes back null,
     * the size of the input list is returned instead, so three users with no reported count yield
     * 3.
     */
    public int bulkCreateTenantUsers(Integer tenantId, List<Map<String, Object>> users, Integer createdBy) {
        try {
            Map<String, Object> params = ProcedureSupport.params();
            params.put("p_tenant_id", tenantId);
            params.put("p_users_json", objectMapper.writeValueAsString(users));
            params.put("p_created_by", createdBy);

            Map<String, Object> result = ProcedureSupport.execute(bulkCreateUsersCall, params, "bulk create tenant users");
            Integer count = ProcedureSupport.toInteger(result.get("p_created_count"));
            return count != null ? count : users.size();
        } catch (Exception ex) {
            throw new IllegalArgumentException("Failed to serialize users for bulk create", ex);
        }
    }

    public void assignRoleToUser(Integer tenantId, Integer userId, Integer roleId, String scopeType, Integer changedBy) {
        Map<String, Object> params = ProcedureSupport.params();
        params.put("p_tenant_id", tenantId);
        params.put("p_user_id", userId);
        params.put("p_role_id", roleId);
        // defaultIfBlank supplies "Self" as the fallback scope type.
        params.put("p_scope_type", ProcedureSupport.defaultIfBlank(scopeType, "Self"));
        params.put("p_changed_by", changedBy);
        ProcedureSupport.execute(assignRoleCall, params, "assign role to user");
    }

    /**
     * Revocation identifies the grant by user and role only; no scope type is sent.
     */
    public void revokeRoleFromUser(Integer tenantId, Integer userId, Integer roleId, Integer changedBy) {
        Map<String, Object> params = ProcedureSupport.params();
        params.put("p_tenant_id", tenantId);
        params.put("p_user_id", userId);
        params.put("p_role_id", roleId);
        params.put("p_changed_by", changedBy);
        ProcedureSupport.execute(revokeRoleCall, params, "revoke role from user");
    }

    public void softDeleteUser(Integer tenantId, Integer userId, Integer deletedBy) {
        Map<String, Object> params = ProcedureSupport.params();
        params.put("p_tenant_id", tenantId);
        params.put("p_user_id", userId);
        params.put("p_deleted_by", deletedBy);
        ProcedureSupport.execute(softDeleteUserCall, params, "soft delete user");
    }
}
