/*
 * Creates, updates and soft-deletes products through three stored procedures whose names come from
 * AbosProcedureProperties. The constructor builds each SimpleJdbcCall once with its declared
 * parameters, and the write methods reuse them. Each write method fills a map from
 * ProcedureSupport.params() with payload values plus the tenant and acting user from
 * TenantContext. It then runs the map through ProcedureSupport.execute with a label naming the
 * operation. The keys put into each map must match the names declared for that call. Only create
 * reads a result, the new id from its OUT parameter.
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
import org.fennelia.backendcore.dto.inventory.payload.CreateProductPayload;
import org.fennelia.backendcore.dto.inventory.payload.UpdateProductPayload;
import org.fennelia.backendcore.repository.support.ProcedureSupport;
import org.fennelia.backendcore.util.TenantContext;

@Repository
public class ProductProcedureRepository {

    /**
     * Built once at construction and reused by every call, so procedure names and parameter
     * metadata are fixed for the bean's lifetime.
     */
    private final SimpleJdbcCall createCall;
    private final SimpleJdbcCall updateCall;
    private final SimpleJdbcCall softDeleteCall;

    /**
     * Each declared SqlParameter sets the JDBC type used to bind the same-named map entry.
     * p_product_id is declared as an OUT parameter only for the create call, which is where create
     * reads the generated id.
     */
    public ProductProcedureRepository(JdbcTemplate jdbcTemplate, AbosProcedureProperties properties) {
        this.createCall = ProcedureSupport.buildCall(
                jdbcTemplate,
                properties.getCreateProduct(),
                new SqlParameter("p_tenant_id", Types.INTEGER),
                new SqlParameter("p_name", Types.VARCHAR),
                new SqlParameter("p_sku", Types.VARCHAR),
                new SqlParameter("p_category", Types.VARCHAR),
                new SqlParameter("p_unit_price", Types.DECIMAL),
                new SqlParameter("p_cost_price", Types.DECIMAL),
                new SqlParameter("p_currency", Types.VARCHAR),
                new SqlParameter("p_stock_qty", Types.INTEGER),
                new SqlParameter("p_reorder_level", Types.INTEGER),
                new SqlParameter("p_unit", Types.VARCHAR),
                new SqlParameter("p_status", Types.VARCHAR),
                new SqlParameter("p_created_by", Types.INTEGER),
                new SqlOutParameter("p_product_id", Types.INTEGER)
        );

        this.updateCall = ProcedureSupport.buildCall(
                jdbcTemplate,
                properties.getUpdateProduct(),
                new SqlParameter("p_tenant_id", Types.INTEGER),
                new SqlParameter("p_product_id", Types.INTEGER),
                new SqlParameter("p_name", Types.VARCHAR),
                new SqlParameter("p_sku", Types.VARCHAR),
                new SqlParameter("p_category", Types.VARCHAR),
                new SqlParameter("p_unit_price", Types.DECIMAL),
                new SqlParameter("p_cost_price", Types.DECIMAL),
                new SqlParameter("p_currency", Types.VARCHAR),
                new SqlParameter("p_stock_qty", Types.INTEGER),
                new SqlParameter("p_reorder_level", Types.INTEGER),
                new SqlParameter("p_unit", Types.VARCHAR),
                new SqlParameter("p_status", Types.VARCHAR),
                new SqlParameter("p_updated_by", Types.INTEGER)
        );

        this.softDeleteCall = ProcedureSupport.buildCall(
                jdbcTemplate,
                properties.getSoftDeleteProduct(),
                new SqlParameter("p_tenant_id", Types.INTEGER),
                new SqlParameter("p_product_id", Types.INTEGER),
                new SqlParameter("p_deleted_by", Types.INTEGER)
        );
    }

    /**
     * Strings pass through trimToNull. Currency and status go through defaultIfBlank with "USD"
     * and "Active". The update method passes those same two fields through trimToNull instead.
     */
    public Integer create(CreateProductPayload payload) {
        Map<String, Object> params = ProcedureSupport.params();
        // Tenant and creator come from TenantContext, not from the payload.
        params.put("p_tenant_id", TenantContext.getCurrentTenant());
        params.put("p_name", ProcedureSupport.trimToNull(payload.getName()));
        params.put("p_sku", ProcedureSupport.trimToNull(payload.getSku()));
        params.put("p_category", ProcedureSupport.trimToNull(payload.getCategory()));
        // Numeric fields are passed unchanged, including nulls, and bound as DECIMAL or INTEGER as
        // declared above.
        params.put("p_unit_price", payload.getUnitPrice());
        params.put("p_cost_price", payload.getCostPrice());
        params.put("p_currency", ProcedureSupport.defaultIfBlank(payload.getCurrency(), "USD"));
        params.put("p_stock_qty", payload.getStockQty());
        params.put("p_reorder_level", payload.getReorderLevel());
        params.put("p_unit", ProcedureSupport.trimToNull(payload.getUnit()));
        params.put("p_status", ProcedureSupport.defaultIfBlank(payload.getStatus(), "Active"));
        params.put("p_created_by", TenantContext.getCurrentUser());

        Map<String, Object> result = ProcedureSupport.execute(createCall, params, "create product");
        // The OUT value is converted with toInteger. If it comes back null, the create is reported
        // as a failure with IllegalStateException rather than returning a null id.
        Integer id = ProcedureSupport.toInteger(result.get("p_product_id"));
        if (id == null) {
            throw new IllegalStateException("Stored procedure did not return product ID");
        }
        return id;
    }

    /**
     * Unlike create, currency and status get no defaults here, so a blank value is sent to the
     * procedure as whatever trimToNull yields.
     */
    public void update(UpdateProductPayload payload) {
        Map<String, Object> params = ProcedureSupport.params();
        params.put("p_tenant_id", TenantContext.getCurrentTenant());
        params.put("p_product_id", payload.getProductId());
        params.put("p_name", ProcedureSupport.trimToNull(payload.getName()));
        params.put("p_sku", ProcedureSupport.trimToNull(payload.getSku()));
        params.put("p_category", ProcedureSupport.trimToNull(payload.getCategory()));
        params.put("p_unit_price", payload.getUnitPrice());
        params.put("p_cost_price", payload.getCostPrice());
        params.put("p_currency", ProcedureSupport.trimToNull(payload.getCurrency()));
        params.put("p_stock_qty", payload.getStockQty());
        params.put("p_reorder_level", payload.getReorderLevel());
        params.put("p_unit", ProcedureSupport.trimToNull(payload.getUnit()));
        params.put("p_status", ProcedureSupport.trimToNull(payload.getStatus()));
        params.put("p_updated_by", TenantContext.getCurrentUser());

        // The update procedure declares no OUT parameter, so the result map is not read.
        ProcedureSupport.execute(updateCall, params, "update product");
    }

    /**
     * Sends only tenant, product id and acting user. How the row is marked deleted is left to the
     * procedure.
     */
    public void softDelete(Integer productId) {
        Map<String, Object> params = ProcedureSupport.params();
        params.put("p_tenant_id", TenantContext.getCurrentTenant());
        params.put("p_product_id", productId);
        params.put("p_deleted_by", TenantContext.getCurrentUser());

        ProcedureSupport.execute(softDeleteCall, params, "delete product");
    }
}
