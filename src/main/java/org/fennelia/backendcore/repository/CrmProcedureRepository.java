/*
 * Runs the CRM stored procedures for opportunities, invoices, deal closing and company soft
 * delete. The constructor builds one SimpleJdbcCall per procedure, taking each procedure's name
 * from AbosProcedureProperties and declaring its parameters. Each public method fills a fresh map
 * from ProcedureSupport.params() under the declared parameter names and runs the call through
 * ProcedureSupport.execute. Most methods take the tenant and the acting user from TenantContext,
 * but one createOpportunity overload takes them as arguments. Methods that create a row read an
 * out-parameter from the returned map and convert it to a Java number.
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
import org.fennelia.backendcore.dto.crm.payload.CloseDealPayload;
import org.fennelia.backendcore.dto.crm.payload.CreateInvoicePayload;
import org.fennelia.backendcore.dto.crm.payload.CreateOpportunityPayload;
import org.fennelia.backendcore.dto.crm.payload.UpdateOpportunityStatusPayload;
import org.fennelia.backendcore.repository.support.ProcedureSupport;
import org.fennelia.backendcore.util.TenantContext;

@Repository
public class CrmProcedureRepository {

    /**
     * Built once in the constructor and reused by every call of the matching method, so changing a
     * procedure's signature means changing its declaration here.
     */
    private final SimpleJdbcCall createOpportunityCall;
    private final SimpleJdbcCall updateOpportunityStatusCall;
    private final SimpleJdbcCall createInvoiceCall;
    private final SimpleJdbcCall payInvoiceCall;
    private final SimpleJdbcCall voidInvoiceCall;
    private final SimpleJdbcCall closeDealCall;
    private final SimpleJdbcCall softDeleteCompanyCall;

    /**
     * The names declared in each buildCall must match the keys the methods put into their maps.
     * The declared SQL types decide how values are bound, for example DECIMAL for deal value and
     * DATE for close dates. Each SqlOutParameter is the key a method later reads from the result
     * map.
     */
    public CrmProcedureRepository(JdbcTemplate jdbcTemplate, AbosProcedureProperties properties) {
        this.createOpportunityCall = ProcedureSupport.buildCall(
                jdbcTemplate,
                properties.getCreateOpportunity(),
                new SqlParameter("p_tenant_id", Types.INTEGER),
                new SqlParameter("p_company_id", Types.INTEGER),
                new SqlParameter("p_contact_id", Types.INTEGER),
                new SqlParameter("p_title", Types.VARCHAR),
                new SqlParameter("p_status", Types.VARCHAR),
                new SqlParameter("p_stage", Types.VARCHAR),
                new SqlParameter("p_source", Types.VARCHAR),
                new SqlParameter("p_probability", Types.INTEGER),
                new SqlParameter("p_deal_value", Types.DECIMAL),
                new SqlParameter("p_currency", Types.VARCHAR),
                new SqlParameter("p_assigned_to", Types.INTEGER),
                new SqlParameter("p_expected_close_date", Types.DATE),
                new SqlParameter("p_notes", Types.VARCHAR),
                new SqlParameter("p_client_name_text", Types.VARCHAR),
                new SqlParameter("p_email", Types.VARCHAR),
                new SqlParameter("p_phone", Types.VARCHAR),
                new SqlParameter("p_created_by", Types.INTEGER),
                new SqlOutParameter("p_opportunity_id", Types.BIGINT)
        );
        // No out-parameter is declared here, so updateOpportunityStatus returns nothing.
        this.updateOpportunityStatusCall = ProcedureSupport.buildCall(
                jdbcTemplate,
                properties.getUpdateOpportunityStatus(),
                new SqlParameter("p_tenant_id", Types.INTEGER),
                new SqlParameter("p_opportunity_id", Types.BIGINT),
                new SqlParameter("p_new_status", Types.VARCHAR),
                new SqlParameter("p_changed_by", Types.INTEGER)
        );
        // The procedure name comes from getCreateInvoiceWithLedger, and its out-parameter
        // p_invoice_id carries the new invoice's ID back.
        this.createInvoiceCall = ProcedureSupport.buildCall(
                jdbcTemplate,
                properties.getCreateInvoiceWithLedger(),
                new SqlParameter("p_tenant_id", Types.INTEGER),
                new SqlParameter("p_opportunity_id", Types.BIGINT),
                new SqlParameter("p_wallet_id", Types.INTEGER),
                new SqlParameter("p_client_id", Types.INTEGER),
                new SqlParameter("p_invoice_no", Types.VARCHAR),
                new SqlParameter("p_amount", Types.DECIMAL),
                new SqlParameter("p_tax_amount", Types.DECIMAL),
                new SqlParameter("p_currency", Types.VARCHAR),
                new SqlParameter("p_issue_date", Types.DATE),
                new SqlParameter("p_due_date", Types.DATE),
                new SqlParameter("p_notes", Types.VARCHAR),
                new SqlParameter("p_created_by", Types.INTEGER),
                new SqlOutParameter("p_invoice_id", Types.BIGINT)
        );
        // Paying an invoice needs both a client wallet and a corporate wallet ID. Voiding one,
        // below, needs only the corporate wallet.
        this.payInvoiceCall = ProcedureSupport.buildCall(
                jdbcTemplate,
                properties.getPayInvoice(),
                new SqlParameter("p_tenant_id", Types.INTEGER),
                new SqlParameter("p_invoice_id", Types.BIGINT),
                new SqlParameter("p_client_wallet_id", Types.INTEGER),
                new SqlParameter("p_corp_wallet_id", Types.INTEGER),
                new SqlParameter("p_updated_by", Types.INTEGER)
        );
        this.voidInvoiceCall = ProcedureSupport.buildCall(
                jdbcTemplate,
                properties.getVoidInvoice(),
                new SqlParameter("p_tenant_id", Types.INTEGER),
                new SqlParameter("p_invoice_id", Types.BIGINT),
                new SqlParameter("p_corp_wallet_id", Types.INTEGER),
                new SqlParameter("p_voided_by", Types.INTEGER)
        );
        // Bound to the procedure named by getCreateCommissionOnDealClose, so closing a deal and
        // any commission record come from a single procedure call, with p_commission_id as its
        // output.
        this.closeDealCall = ProcedureSupport.buildCall(
                jdbcTemplate,
                properties.getCreateCommissionOnDealClose(),
                new SqlParameter("p_tenant_id", Types.INTEGER),
                new SqlParameter("p_opportunity_id", Types.BIGINT),
                new SqlParameter("p_agent_id", Types.INTEGER),
                new SqlParameter("p_outcome", Types.VARCHAR),
                new SqlParameter("p_changed_by", Types.INTEGER),
                new SqlOutParameter("p_commission_id", Types.BIGINT)
        );
        this.softDeleteCompanyCall = ProcedureSupport.buildCall(
                jdbcTemplate,
                properties.getSoftDeleteCompany(),
                new SqlParameter("p_tenant_id", Types.INTEGER),
                new SqlParameter("p_company_id", Types.INTEGER),
                new SqlParameter("p_deleted_by", Types.INTEGER)
        );
    }

    /**
     * Reads the tenant and the current user from TenantContext and hands them to the
     * three-argument overload, so both overloads build the same parameters.
     */
    public Long createOpportunity(CreateOpportunityPayload payload) {
        return createOpportunity(payload, TenantContext.getCurrentTenant(), TenantContext.getCurrentUser());
    }

    /**
     * Uses the given tenantId and createdBy instead of TenantContext. Every other parameter is
     * read from the payload.
     */
    public Long createOpportunity(CreateOpportunityPayload payload, Integer tenantId, Integer createdBy) {
        Map<String, Object> params = ProcedureSupport.params();
        params.put("p_tenant_id", tenantId);
        params.put("p_company_id", payload.getCompanyId());
        params.put("p_contact_id", payload.getContactId());
        // The title goes through trimToNull. Status, stage and currency fall back to the literal
        // passed to defaultIfBlank, so a blank status is sent as New and a blank currency as USD.
        // Other fields pass through unchanged, nulls included.
        params.put("p_title", ProcedureSupport.trimToNull(payload.getTitle()));
        params.put("p_status", ProcedureSupport.defaultIfBlank(payload.getStatus(), "New"));
        params.put("p_stage", ProcedureSupport.defaultIfBlank(payload.getStage(), "Discovery"));
        params.put("p_source", payload.getSource());
        params.put("p_probability", payload.getProbability());
        params.put("p_deal_value", payload.getDealValue());
        params.put("p_currency", ProcedureSupport.defaultIfBlank(payload.getCurrency(), "USD"));
        params.put("p_assigned_to", payload.getAssignedTo());
        // The payload date is converted to a java.sql.Date to match the DATE declaration.
        params.put("p_expected_close_date", ProcedureSupport.toSqlDate(payload.getExpectedCloseDate()));
        params.put("p_notes", payload.getNotes());
        params.put("p_client_name_text", payload.getClientNameText());
        params.put("p_email", payload.getEmail());
        params.put("p_phone", payload.getPhone());
        params.put("p_created_by", createdBy);

        // The text argument names the operation for ProcedureSupport.execute, and the returned map
        // holds the out-parameters.
        Map<String, Object> result = ProcedureSupport.execute(createOpportunityCall, params, "create opportunity");
        Long opportunityId = ProcedureSupport.toLong(result.get("p_opportunity_id"));
        // If the procedure finishes without setting its out-parameter, this throws
        // IllegalStateException rather than handing null to the caller.
        if (opportunityId == null) {
            throw new IllegalStateException("Stored procedure did not return opportunity ID");
        }
        return opportunityId;
    }

    public void updateOpportunityStatus(UpdateOpportunityStatusPayload payload) {
        Map<String, Object> params = ProcedureSupport.params();
        params.put("p_tenant_id", TenantContext.getCurrentTenant());
        params.put("p_opportunity_id", payload.getOpportunityId());
        // Unlike createOpportunity, no default status applies here. The status only goes through
        // trimToNull before it is sent.
        params.put("p_new_status", ProcedureSupport.trimToNull(payload.getStatus()));
        params.put("p_changed_by", TenantContext.getCurrentUser());

        ProcedureSupport.execute(updateOpportunityStatusCall, params, "update opportunity status");
    }

    public Long createInvoiceWithLedger(CreateInvoicePayload payload) {
        Map<String, Object> params = ProcedureSupport.params();
        params.put("p_tenant_id", TenantContext.getCurrentTenant());
        params.put("p_opportunity_id", payload.getOpportunityId());
        params.put("p_wallet_id", payload.getWalletId());
        params.put("p_client_id", payload.getClientId());
        params.put("p_invoice_no", payload.getInvoiceNo());
        params.put("p_amount", payload.getAmount());
        // A missing tax amount is sent as zero, so an invoice of 100.00 with no tax gets
        // p_tax_amount 0. The amount itself is passed as given, even when null.
        params.put("p_tax_amount", payload.getTaxAmount() != null ? payload.getTaxAmount() : BigDecimal.ZERO);
        // Currency falls back to USD as in createOpportunity. Both dates are converted to
        // java.sql.Date.
        params.put("p_currency", ProcedureSupport.defaultIfBlank(payload.getCurrency(), "USD"));
        params.put("p_issue_date", ProcedureSupport.toSqlDate(payload.getIssueDate()));
        params.put("p_due_date", ProcedureSupport.toSqlDate(payload.getDueDate()));
        params.put("p_notes", payload.getNotes());
        params.put("p_created_by", TenantContext.getCurrentUser());

        Map<String, Object> result = ProcedureSupport.execute(createInvoiceCall, params, "create invoice with ledger");
        Long invoiceId = ProcedureSupport.toLong(result.get("p_invoice_id"));
        // A missing invoice ID is turned into IllegalStateException, so callers always get a
        // non-null ID back.
        if (invoiceId == null) {
            throw new IllegalStateException("Stored procedure did not return invoice ID");
        }
        return invoiceId;
    }

    /**
     * The IDs are passed unchanged. No result is read, because this procedure declares no
     * out-parameter.
     */
    public void payInvoice(Long invoiceId, Integer clientWalletId, Integer corpWalletId) {
        Map<String, Object> params = ProcedureSupport.params();
        params.put("p_tenant_id", TenantContext.getCurrentTenant());
        params.put("p_invoice_id", invoiceId);
        params.put("p_client_wallet_id", clientWalletId);
        params.put("p_corp_wallet_id", corpWalletId);
        params.put("p_updated_by", TenantContext.getCurrentUser());

        ProcedureSupport.execute(payInvoiceCall, params, "pay invoice");
    }

    /**
     * Sends only the corporate wallet, with the current user recorded as p_voided_by.
     */
    public void voidInvoice(Long invoiceId, Integer corpWalletId) {
        Map<String, Object> params = ProcedureSupport.params();
        params.put("p_tenant_id", TenantContext.getCurrentTenant());
        params.put("p_invoice_id", invoiceId);
        params.put("p_corp_wallet_id", corpWalletId);
        params.put("p_voided_by", TenantContext.getCurrentUser());

        ProcedureSupport.execute(voidInvoiceCall, params, "void invoice");
    }

    public Long closeDeal(CloseDealPayload payload) {
        Map<String, Object> params = ProcedureSupport.params();
        params.put("p_tenant_id", TenantContext.getCurrentTenant());
        params.put("p_opportunity_id", payload.getOpportunityId());
        params.put("p_agent_id", payload.getAgentId());
        // A blank outcome is sent as Closed Won.
        params.put("p_outcome", ProcedureSupport.defaultIfBlank(payload.getOutcome(), "Closed Won"));
        params.put("p_changed_by", TenantContext.getCurrentUser());

        Map<String, Object> result = ProcedureSupport.execute(closeDealCall, params, "close deal");
        // Unlike the create methods, a missing commission ID is returned as null and not treated
        // as an error.
        return ProcedureSupport.toLong(result.get("p_commission_id"));
    }

    /**
     * Sends the company ID with the current tenant and user. The call's result is discarded.
     */
    public void softDeleteCompany(Integer companyId) {
        Map<String, Object> params = ProcedureSupport.params();
        params.put("p_tenant_id", TenantContext.getCurrentTenant());
        params.put("p_company_id", companyId);
        params.put("p_deleted_by", TenantContext.getCurrentUser());
        ProcedureSupport.execute(softDeleteCompanyCall, params, "soft delete company");
    }
}
