/*
 * Creates, updates and soft-deletes orders through three stored procedures whose names come from
 * AbosProcedureProperties. The constructor declares each procedure's parameters once on a
 * SimpleJdbcCall. Each method copies a payload into a parameter map under those same names and
 * passes it to ProcedureSupport.execute with an action label. Tenant id and acting user are read
 * from TenantContext at call time, so a request context must be set before calling. Only
 * createOrder reads an out parameter, the new order id.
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
import org.fennelia.backendcore.dto.crm.payload.CreateOrderPayload;
import org.fennelia.backendcore.dto.crm.payload.UpdateOrderPayload;
import org.fennelia.backendcore.repository.support.ProcedureSupport;
import org.fennelia.backendcore.util.TenantContext;

/**
 * Order create, update and soft-delete stored-procedure calls.
 */
@Repository
public class OrderProcedureRepository {

    /**
     * Built once per repository instance and reused for every call.
     */
    private final SimpleJdbcCall createOrderCall;
    private final SimpleJdbcCall updateOrderCall;
    private final SimpleJdbcCall softDeleteOrderCall;

    public OrderProcedureRepository(JdbcTemplate jdbcTemplate, AbosProcedureProperties properties) {
        // Create declares the project and order type ids as BIGINT and returns the new id through
        // the p_order_id out parameter.
        this.createOrderCall = ProcedureSupport.buildCall(
                jdbcTemplate,
                properties.getCreateOrder(),
                new SqlParameter("p_tenant_id", Types.INTEGER),
                new SqlParameter("p_order_no", Types.VARCHAR),
                new SqlParameter("p_client_name", Types.VARCHAR),
                new SqlParameter("p_status", Types.VARCHAR),
                new SqlParameter("p_total_amount", Types.DECIMAL),
                new SqlParameter("p_currency", Types.VARCHAR),
                new SqlParameter("p_no_of_items", Types.INTEGER),
                new SqlParameter("p_order_date", Types.DATE),
                new SqlParameter("p_delivery_date", Types.DATE),
                new SqlParameter("p_linked_project_id", Types.BIGINT),
                new SqlParameter("p_order_type_id", Types.BIGINT),
                new SqlParameter("p_notes", Types.VARCHAR),
                new SqlParameter("p_created_by", Types.INTEGER),
                new SqlOutParameter("p_order_id", Types.BIGINT));

        // Update takes every create field, adds p_order_id, and records the actor as p_updated_by.
        this.updateOrderCall = ProcedureSupport.buildCall(
                jdbcTemplate,
                properties.getUpdateOrder(),
                new SqlParameter("p_tenant_id", Types.INTEGER),
                new SqlParameter("p_order_id", Types.BIGINT),
                new SqlParameter("p_order_no", Types.VARCHAR),
                new SqlParameter("p_client_name", Types.VARCHAR),
                new SqlParameter("p_status", Types.VARCHAR),
                new SqlParameter("p_total_amount", Types.DECIMAL),
                new SqlParameter("p_currency", Types.VARCHAR),
                new SqlParameter("p_no_of_items", Types.INTEGER),
                new SqlParameter("p_order_date", Types.DATE),
                new SqlParameter("p_delivery_date", Types.DATE),
                new SqlParameter("p_linked_project_id", Types.BIGINT),
                new SqlParameter("p_order_type_id", Types.BIGINT),
                new SqlParameter("p_notes", Types.VARCHAR),
                new SqlParameter("p_updated_by", Types.INTEGER));

        // Soft delete sends only the tenant, the order id and the acting user, as p_deleted_by.
        this.softDeleteOrderCall = ProcedureSupport.buildCall(
                jdbcTemplate,
                properties.getSoftDeleteOrder(),
                new SqlParameter("p_tenant_id", Types.INTEGER),
                new SqlParameter("p_order_id", Types.BIGINT),
                new SqlParameter("p_deleted_by", Types.INTEGER));
    }

    public Long createOrder(CreateOrderPayload payload) {
        Map<String, Object> params = ProcedureSupport.params();
        // The tenant is read from TenantContext rather than the payload, so the order is created
        // under the tenant bound to the current request.
        params.put("p_tenant_id", TenantContext.getCurrentTenant());
        params.put("p_order_no", ProcedureSupport.trimToNull(payload.getOrderNo()));
        params.put("p_client_name", ProcedureSupport.trimToNull(payload.getClientName()));
        // Status and currency go through defaultIfBlank with Pending and USD as fallbacks, while
        // order number and client name go through trimToNull.
        params.put("p_status", ProcedureSupport.defaultIfBlank(payload.getStatus(), "Pending"));
        // Payload getters and procedure names differ here: getTotal feeds p_total_amount and
        // getItems feeds p_no_of_items.
        params.put("p_total_amount", payload.getTotal());
        params.put("p_currency", ProcedureSupport.defaultIfBlank(payload.getCurrency(), "USD"));
        params.put("p_no_of_items", payload.getItems());
        // Both dates go through toSqlDate to fit the DATE parameters.
        params.put("p_order_date", ProcedureSupport.toSqlDate(payload.getOrderDate()));
        params.put("p_delivery_date", ProcedureSupport.toSqlDate(payload.getDeliveryDate()));
        // The linked project and order type ids are forwarded unchanged, nulls included.
        params.put("p_linked_project_id", payload.getLinkedProjectId());
        params.put("p_order_type_id", payload.getOrderTypeId());
        params.put("p_notes", payload.getNotes());
        params.put("p_created_by", TenantContext.getCurrentUser());

        Map<String, Object> result = ProcedureSupport.execute(createOrderCall, params, "create order");
        // If the procedure leaves p_order_id unset, toLong gives null and an IllegalStateException
        // is thrown instead of returning a null id.
        Long orderId = ProcedureSupport.toLong(result.get("p_order_id"));
        if (orderId == null) {
            throw new IllegalStateException("Stored procedure did not return order ID");
        }
        return orderId;
    }

    /**
     * Every parameter is sent on each update, so nulls from the payload reach the procedure.
     * Whether they clear or keep the stored values is up to the procedure.
     */
    public void updateOrder(UpdateOrderPayload payload) {
        Map<String, Object> params = ProcedureSupport.params();
        params.put("p_tenant_id", TenantContext.getCurrentTenant());
        params.put("p_order_id", payload.getOrderId());
        params.put("p_order_no", ProcedureSupport.trimToNull(payload.getOrderNo()));
        params.put("p_client_name", ProcedureSupport.trimToNull(payload.getClientName()));
        // Unlike create, a blank status or currency becomes null here rather than Pending or USD.
        params.put("p_status", ProcedureSupport.trimToNull(payload.getStatus()));
        params.put("p_total_amount", payload.getTotal());
        params.put("p_currency", ProcedureSupport.trimToNull(payload.getCurrency()));
        params.put("p_no_of_items", payload.getItems());
        params.put("p_order_date", ProcedureSupport.toSqlDate(payload.getOrderDate()));
        params.put("p_delivery_date", ProcedureSupport.toSqlDate(payload.getDeliveryDate()));
        params.put("p_linked_project_id", payload.getLinkedProjectId());
        params.put("p_order_type_id", payload.getOrderTypeId());
        params.put("p_notes", payload.getNotes());
        params.put("p_updated_by", TenantContext.getCurrentUser());

        ProcedureSupport.execute(updateOrderCall, params, "update order");
    }

    /**
     * The order is addressed by id within the tenant from TenantContext, which is sent along with
     * it.
     */
    public void softDeleteOrder(Long orderId) {
        Map<String, Object> params = ProcedureSupport.params();
        params.put("p_tenant_id", TenantContext.getCurrentTenant());
        params.put("p_order_id", orderId);
        params.put("p_deleted_by", TenantContext.getCurrentUser());
        ProcedureSupport.execute(softDeleteOrderCall, params, "delete order");
    }
}
