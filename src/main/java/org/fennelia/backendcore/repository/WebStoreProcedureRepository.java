/*
 * Runs two database stored procedures through SimpleJdbcCall objects built once in the constructor
 * and then reused. One procedure marks a web order as paid. The other records its invoice and
 * returns the new invoice id. Procedure names come from AbosProcedureProperties, and each method
 * fills a parameter map whose keys must match the declared parameter names exactly before handing
 * it to ProcedureSupport with a short description of the operation.
 */
package org.fennelia.backendcore.repository;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.core.simple.SimpleJdbcCall;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.config.AbosProcedureProperties;
import org.fennelia.backendcore.repository.support.ProcedureSupport;

@Repository
public class WebStoreProcedureRepository {

    private final SimpleJdbcCall payWebOrderCall;
    private final SimpleJdbcCall recordPaidWebOrderInvoiceCall;

    /**
     * Each parameter is declared with its name and JDBC type, and these names are the map keys the
     * methods below must use. A parameter renamed in the database has to be renamed both here and
     * in the matching put call.
     */
    public WebStoreProcedureRepository(JdbcTemplate jdbcTemplate, AbosProcedureProperties properties) {
        payWebOrderCall = ProcedureSupport.buildCall(
                jdbcTemplate,
                properties.getPayWebOrder(),
                new SqlParameter("p_tenant_id", Types.INTEGER),
                new SqlParameter("p_order_id", Types.BIGINT),
                new SqlParameter("p_corp_wallet_id", Types.INTEGER),
                new SqlParameter("p_updated_by", Types.INTEGER));

        // The only output is p_invoice_id. It is declared as an out parameter, so its value comes
        // back in the result map under that name.
        recordPaidWebOrderInvoiceCall = ProcedureSupport.buildCall(
                jdbcTemplate,
                properties.getRecordPaidWebOrderInvoice(),
                new SqlParameter("p_tenant_id", Types.INTEGER),
                new SqlParameter("p_business_id", Types.INTEGER),
                new SqlParameter("p_web_order_id", Types.BIGINT),
                new SqlParameter("p_opportunity_id", Types.BIGINT),
                new SqlParameter("p_client_name", Types.VARCHAR),
                new SqlParameter("p_amount", Types.DECIMAL),
                new SqlParameter("p_tax_amount", Types.DECIMAL),
                new SqlParameter("p_currency", Types.VARCHAR),
                new SqlParameter("p_invoice_no", Types.VARCHAR),
                new SqlParameter("p_created_by", Types.INTEGER),
                new SqlOutParameter("p_invoice_id", Types.BIGINT));
    }

    /**
     * The result map is discarded. The only outcome this method has is whatever
     * ProcedureSupport.execute does on success or failure.
     */
    public void payWebOrder(Integer tenantId, Long orderId, Integer corpWalletId, Integer updatedBy) {
        Map<String, Object> params = ProcedureSupport.params();
        params.put("p_tenant_id", tenantId);
        params.put("p_order_id", orderId);
        params.put("p_corp_wallet_id", corpWalletId);
        params.put("p_updated_by", updatedBy);
        ProcedureSupport.execute(payWebOrderCall, params, "pay web order");
    }

    public Long recordPaidWebOrderInvoice(Integer tenantId, Integer businessId, Long webOrderId, Long opportunityId,
                                          String clientName, BigDecimal amount, BigDecimal taxAmount,
                                          String currency, String invoiceNo, Integer createdBy) {
        Map<String, Object> params = ProcedureSupport.params();
        params.put("p_tenant_id", tenantId);
        params.put("p_business_id", businessId);
        params.put("p_web_order_id", webOrderId);
        params.put("p_opportunity_id", opportunityId);
        params.put("p_client_name", clientName);
        params.put("p_amount", amount);
        // A null tax amount is sent as zero and a null currency as "USD", while all other
        // arguments pass through unchanged. For example, an amount of 100.00 with a null tax sends
        // p_tax_amount 0 and p_currency "USD".
        params.put("p_tax_amount", taxAmount != null ? taxAmount : BigDecimal.ZERO);
        params.put("p_currency", currency != null ? currency : "USD");
        params.put("p_invoice_no", invoiceNo);
        params.put("p_created_by", createdBy);

        Map<String, Object> result = ProcedureSupport.execute(recordPaidWebOrderInvoiceCall, params,
                "record paid web order invoice");
        // If the returned value converts to null, the method throws IllegalStateException, so
        // callers never get a null invoice id.
        Long invoiceId = ProcedureSupport.toLong(result.get("p_invoice_id"));
        if (invoiceId == null) {
            throw new IllegalStateException("Stored procedure did not return invoice ID");
        }
        return invoiceId;
    }
}
