/*
 * Creates, updates and soft-deletes purchases through three stored procedures named by
 * AbosProcedureProperties, each wrapped in a SimpleJdbcCall built once in the constructor. Each
 * write method builds a parameter map from the payload plus the tenant and user in TenantContext.
 * It then passes the map to ProcedureSupport.execute with an operation label. Purchase ids are
 * Long, bound as BIGINT. The capital-expenditure flag is sent as a TINYINT, which create and
 * update derive differently from a null flag.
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
import org.fennelia.backendcore.dto.inventory.payload.CreatePurchasePayload;
import org.fennelia.backendcore.dto.inventory.payload.UpdatePurchasePayload;
import org.fennelia.backendcore.repository.support.ProcedureSupport;
import org.fennelia.backendcore.util.TenantContext;

@Repository
public class PurchaseProcedureRepository {

    /**
     * Reused for every call after construction. The keys of each parameter map must match the
     * names declared here.
     */
    private final SimpleJdbcCall createCall;
    private final SimpleJdbcCall updateCall;
    private final SimpleJdbcCall softDeleteCall;

    /**
     * p_purchase_id is BIGINT in all three calls, matching the Long id. It is an OUT parameter
     * only in the create call.
     */
    public PurchaseProcedureRepository(JdbcTemplate jdbcTemplate, AbosProcedureProperties properties) {
        this.createCall = ProcedureSupport.buildCall(
                jdbcTemplate,
                properties.getCreatePurchase(),
                new SqlParameter("p_tenant_id", Types.INTEGER),
                new SqlParameter("p_supplier_id", Types.INTEGER),
                new SqlParameter("p_wallet_id", Types.INTEGER),
                new SqlParameter("p_is_capex", Types.TINYINT),
                new SqlParameter("p_amount", Types.DECIMAL),
                new SqlParameter("p_purchase_date", Types.DATE),
                new SqlParameter("p_notes", Types.VARCHAR),
                new SqlParameter("p_created_by", Types.INTEGER),
                new SqlOutParameter("p_purchase_id", Types.BIGINT)
        );

        this.updateCall = ProcedureSupport.buildCall(
                jdbcTemplate,
                properties.getUpdatePurchase(),
                new SqlParameter("p_tenant_id", Types.INTEGER),
                new SqlParameter("p_purchase_id", Types.BIGINT),
                new SqlParameter("p_supplier_id", Types.INTEGER),
                new SqlParameter("p_wallet_id", Types.INTEGER),
                new SqlParameter("p_is_capex", Types.TINYINT),
                new SqlParameter("p_amount", Types.DECIMAL),
                new SqlParameter("p_purchase_date", Types.DATE),
                new SqlParameter("p_notes", Types.VARCHAR),
                new SqlParameter("p_updated_by", Types.INTEGER)
        );

        this.softDeleteCall = ProcedureSupport.buildCall(
                jdbcTemplate,
                properties.getSoftDeletePurchase(),
                new SqlParameter("p_tenant_id", Types.INTEGER),
                new SqlParameter("p_purchase_id", Types.BIGINT),
                new SqlParameter("p_deleted_by", Types.INTEGER)
        );
    }

    /** Maps a flag to 1/0 for the procedure; null counts as 0. */
    private static Integer boolToTinyInt(Boolean value) {
        // Checking for null before unboxing keeps a null flag from throwing NullPointerException.
        return (value != null && value) ? 1 : 0;
    }

    /**
     * A null capital-expenditure flag is sent as 0, and the purchase date is converted with
     * toSqlDate to fit the DATE parameter.
     */
    public Long create(CreatePurchasePayload payload) {
        Map<String, Object> params = ProcedureSupport.params();
        params.put("p_tenant_id", TenantContext.getCurrentTenant());
        params.put("p_supplier_id", payload.getSupplierId());
        params.put("p_wallet_id", payload.getWalletId());
        params.put("p_is_capex", boolToTinyInt(payload.getIsCapitalExpenditure()));
        params.put("p_amount", payload.getAmount());
        params.put("p_purchase_date", ProcedureSupport.toSqlDate(payload.getPurchaseDate()));
        // Notes are passed as given, without the trimming used for product strings.
        params.put("p_notes", payload.getNotes());
        params.put("p_created_by", TenantContext.getCurrentUser());

        Map<String, Object> result = ProcedureSupport.execute(createCall, params, "create purchase");
        // The BIGINT OUT value is converted with toLong. A null result is reported as
        // IllegalStateException.
        Long id = ProcedureSupport.toLong(result.get("p_purchase_id"));
        if (id == null) {
            throw new IllegalStateException("Stored procedure did not return purchase ID");
        }
        return id;
    }

    public void update(UpdatePurchasePayload payload) {
        Map<String, Object> params = ProcedureSupport.params();
        params.put("p_tenant_id", TenantContext.getCurrentTenant());
        params.put("p_purchase_id", payload.getPurchaseId());
        params.put("p_supplier_id", payload.getSupplierId());
        params.put("p_wallet_id", payload.getWalletId());
        // Unlike create, a null flag stays null here instead of becoming 0. TRUE sends 1, FALSE
        // sends 0, and null sends null.
        params.put("p_is_capex", payload.getIsCapitalExpenditure() == null ? null : boolToTinyInt(payload.getIsCapitalExpenditure()));
        params.put("p_amount", payload.getAmount());
        params.put("p_purchase_date", ProcedureSupport.toSqlDate(payload.getPurchaseDate()));
        params.put("p_notes", payload.getNotes());
        params.put("p_updated_by", TenantContext.getCurrentUser());

        // The update procedure declares no OUT parameter, so nothing is read back.
        ProcedureSupport.execute(updateCall, params, "update purchase");
    }

    /**
     * Passes only tenant, purchase id and acting user to the soft-delete procedure.
     */
    public void softDelete(Long purchaseId) {
        Map<String, Object> params = ProcedureSupport.params();
        params.put("p_tenant_id", TenantContext.getCurrentTenant());
        params.put("p_purchase_id", purchaseId);
        params.put("p_deleted_by", TenantContext.getCurrentUser());

        ProcedureSupport.execute(softDeleteCall, params, "delete purchase");
    }
}
