/*
 * Runs the create, update and soft-delete stored procedures for digital assets. The constructor
 * builds one SimpleJdbcCall for each, with procedure names from AbosProcedureProperties. Each
 * method fills a ProcedureSupport parameter map, adding the tenant and acting user from
 * TenantContext, and runs it through ProcedureSupport.execute. Only create reads a result: the
 * INTEGER out-parameter p_asset_id.
 */
package org.fennelia.backendcore.repository;

import java.sql.Types;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.core.simple.SimpleJdbcCall;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.config.AbosProcedureProperties;
import org.fennelia.backendcore.dto.inventory.payload.CreateDigitalAssetPayload;
import org.fennelia.backendcore.dto.inventory.payload.UpdateDigitalAssetPayload;
import org.fennelia.backendcore.repository.support.ProcedureSupport;
import org.fennelia.backendcore.util.TenantContext;

@Repository
public class DigitalAssetProcedureRepository {

    /**
     * Built once and reused by every call. The parameter names declared for them must match the
     * map keys used in the methods.
     */
    private final SimpleJdbcCall createCall;
    private final SimpleJdbcCall updateCall;
    private final SimpleJdbcCall softDeleteCall;

    public DigitalAssetProcedureRepository(JdbcTemplate jdbcTemplate, AbosProcedureProperties properties) {
        this.createCall = ProcedureSupport.buildCall(
                jdbcTemplate,
                properties.getCreateDigitalAsset(),
                new SqlParameter("p_tenant_id", Types.INTEGER),
                new SqlParameter("p_name", Types.VARCHAR),
                new SqlParameter("p_category", Types.VARCHAR),
                new SqlParameter("p_vendor", Types.VARCHAR),
                new SqlParameter("p_cost", Types.DECIMAL),
                new SqlParameter("p_currency", Types.VARCHAR),
                new SqlParameter("p_status", Types.VARCHAR),
                new SqlParameter("p_expiry_date", Types.DATE),
                new SqlParameter("p_assigned_to", Types.VARCHAR),
                new SqlParameter("p_created_by", Types.INTEGER),
                new SqlOutParameter("p_asset_id", Types.INTEGER)
        );
        // Takes the same nine asset fields as create plus p_asset_id, but declares no
        // out-parameter.
        this.updateCall = ProcedureSupport.buildCall(
                jdbcTemplate,
                properties.getUpdateDigitalAsset(),
                new SqlParameter("p_tenant_id", Types.INTEGER),
                new SqlParameter("p_asset_id", Types.INTEGER),
                new SqlParameter("p_name", Types.VARCHAR),
                new SqlParameter("p_category", Types.VARCHAR),
                new SqlParameter("p_vendor", Types.VARCHAR),
                new SqlParameter("p_cost", Types.DECIMAL),
                new SqlParameter("p_currency", Types.VARCHAR),
                new SqlParameter("p_status", Types.VARCHAR),
                new SqlParameter("p_expiry_date", Types.DATE),
                new SqlParameter("p_assigned_to", Types.VARCHAR),
                new SqlParameter("p_updated_by", Types.INTEGER)
        );
        this.softDeleteCall = ProcedureSupport.buildCall(
                jdbcTemplate,
                properties.getSoftDeleteDigitalAsset(),
                new SqlParameter("p_tenant_id", Types.INTEGER),
                new SqlParameter("p_asset_id", Types.INTEGER),
                new SqlParameter("p_deleted_by", Types.INTEGER)
        );
    }

    /**
     * Text fields go through trimToNull. Currency and status fall back to USD and Active through
     * defaultIfBlank. Cost passes through as given, and the expiry date becomes a java.sql.Date.
     */
    public Integer create(CreateDigitalAssetPayload payload) {
        Map<String, Object> params = ProcedureSupport.params();
        params.put("p_tenant_id", TenantContext.getCurrentTenant());
        params.put("p_name", ProcedureSupport.trimToNull(payload.getName()));
        params.put("p_category", ProcedureSupport.trimToNull(payload.getCategory()));
        params.put("p_vendor", ProcedureSupport.trimToNull(payload.getVendor()));
        params.put("p_cost", payload.getCost());
        params.put("p_currency", ProcedureSupport.defaultIfBlank(payload.getCurrency(), "USD"));
        params.put("p_status", ProcedureSupport.defaultIfBlank(payload.getStatus(), "Active"));
        params.put("p_expiry_date", ProcedureSupport.toSqlDate(payload.getExpiryDate()));
        params.put("p_assigned_to", ProcedureSupport.trimToNull(payload.getAssignedTo()));
        params.put("p_created_by", TenantContext.getCurrentUser());

        Map<String, Object> result = ProcedureSupport.execute(createCall, params, "create digital asset");
        // The out-parameter is converted with toInteger to match its INTEGER declaration.
        Integer id = ProcedureSupport.toInteger(result.get("p_asset_id"));
        // If the procedure returns no asset ID, this throws instead of returning null.
        if (id == null) throw new IllegalStateException("Stored procedure did not return asset ID");
        return id;
    }

    public void update(UpdateDigitalAssetPayload payload) {
        Map<String, Object> params = ProcedureSupport.params();
        params.put("p_tenant_id", TenantContext.getCurrentTenant());
        params.put("p_asset_id", payload.getAssetId());
        params.put("p_name", ProcedureSupport.trimToNull(payload.getName()));
        params.put("p_category", ProcedureSupport.trimToNull(payload.getCategory()));
        params.put("p_vendor", ProcedureSupport.trimToNull(payload.getVendor()));
        params.put("p_cost", payload.getCost());
        // Unlike create, update applies no defaults. A blank currency or status is sent as the
        // trimToNull result rather than USD or Active.
        params.put("p_currency", ProcedureSupport.trimToNull(payload.getCurrency()));
        params.put("p_status", ProcedureSupport.trimToNull(payload.getStatus()));
        params.put("p_expiry_date", ProcedureSupport.toSqlDate(payload.getExpiryDate()));
        params.put("p_assigned_to", ProcedureSupport.trimToNull(payload.getAssignedTo()));
        params.put("p_updated_by", TenantContext.getCurrentUser());
        ProcedureSupport.execute(updateCall, params, "update digital asset");
    }

    /**
     * Sends the asset ID with the current tenant and user. The text passed to execute is "delete
     * digital asset".
     */
    public void softDelete(Integer assetId) {
        Map<String, Object> params = ProcedureSupport.params();
        params.put("p_tenant_id", TenantContext.getCurrentTenant());
        params.put("p_asset_id", assetId);
        params.put("p_deleted_by", TenantContext.getCurrentUser());
        ProcedureSupport.execute(softDeleteCall, params, "delete digital asset");
    }
}
