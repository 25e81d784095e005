/*
 * Records compliance events for legal assets through one stored procedure whose name comes from
 * AbosProcedureProperties. The SimpleJdbcCall is built once with six inputs and no OUT parameter,
 * so logging returns nothing. The caller passes in the tenant, while the creating user is read
 * from TenantContext at call time.
 */
package org.fennelia.backendcore.repository;

import java.sql.Date;
import java.sql.Types;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.core.simple.SimpleJdbcCall;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.config.AbosProcedureProperties;
import org.fennelia.backendcore.repository.support.ProcedureSupport;
import org.fennelia.backendcore.util.TenantContext;

@Repository
public class ComplianceProcedureRepository {

    private final SimpleJdbcCall logComplianceEventCall;

    public ComplianceProcedureRepository(
            JdbcTemplate jdbcTemplate,
            AbosProcedureProperties properties
    ) {
        // Details are declared LONGVARCHAR so they can hold long text, and the new expiry date is
        // declared as DATE.
        this.logComplianceEventCall = ProcedureSupport.buildCall(
                jdbcTemplate,
                properties.getLogComplianceEvent(),
                new SqlParameter("p_tenant_id", Types.INTEGER),
                new SqlParameter("p_legal_asset_id", Types.INTEGER),
                new SqlParameter("p_log_type", Types.VARCHAR),
                new SqlParameter("p_details", Types.LONGVARCHAR),
                new SqlParameter("p_new_expiry_date", Types.DATE),
                new SqlParameter("p_created_by", Types.INTEGER)
        );
    }

    /**
     * Each argument goes into the map as given, with no trimming or defaults, so a null expiry
     * date reaches the procedure as null.
     */
    public void logComplianceEvent(
            Integer tenantId,
            Integer legalAssetId,
            String logType,
            String details,
            Date newExpiryDate
    ) {
        Map<String, Object> params = ProcedureSupport.params();
        params.put("p_tenant_id", tenantId);
        params.put("p_legal_asset_id", legalAssetId);
        params.put("p_log_type", logType);
        params.put("p_details", details);
        params.put("p_new_expiry_date", newExpiryDate);
        params.put("p_created_by", TenantContext.getCurrentUser());
        ProcedureSupport.execute(logComplianceEventCall, params, "log compliance event");
    }
}
