/*
 * Creates, updates and soft-deletes loans through three stored procedures. Each SimpleJdbcCall is
 * built once in the constructor from a procedure name in AbosProcedureProperties and a declared
 * parameter list. Each method maps a payload onto a parameter map keyed by those names. Tenant and
 * acting user come from TenantContext rather than the payload, so these methods must run where
 * that context has been set for the request. Only create reads an out parameter, the new loan id.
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
import org.fennelia.backendcore.dto.hrm.payload.CreateLoanPayload;
import org.fennelia.backendcore.dto.hrm.payload.UpdateLoanPayload;
import org.fennelia.backendcore.repository.support.ProcedureSupport;
import org.fennelia.backendcore.util.TenantContext;

/**
 * Loan create, update and soft-delete stored-procedure calls.
 */
@Repository
public class LoanProcedureRepository {

    private final SimpleJdbcCall createCall;
    private final SimpleJdbcCall updateCall;
    private final SimpleJdbcCall softDeleteCall;

    public LoanProcedureRepository(JdbcTemplate jdbcTemplate, AbosProcedureProperties properties) {
        // Loan ids are BIGINT here, unlike the INTEGER employee id, which is why create converts
        // the out value with toLong.
        this.createCall = ProcedureSupport.buildCall(
                jdbcTemplate,
                properties.getCreateLoan(),
                new SqlParameter("p_tenant_id", Types.INTEGER),
                new SqlParameter("p_employee_id", Types.INTEGER),
                new SqlParameter("p_employee_name", Types.VARCHAR),
                new SqlParameter("p_loan_amount", Types.DECIMAL),
                new SqlParameter("p_currency", Types.VARCHAR),
                new SqlParameter("p_installments", Types.INTEGER),
                new SqlParameter("p_monthly", Types.DECIMAL),
                new SqlParameter("p_start_date", Types.DATE),
                new SqlParameter("p_status", Types.VARCHAR),
                new SqlParameter("p_purpose", Types.VARCHAR),
                new SqlParameter("p_notes", Types.VARCHAR),
                new SqlParameter("p_created_by", Types.INTEGER),
                new SqlOutParameter("p_loan_id", Types.BIGINT));

        // Update repeats the create parameters, adds p_loan_id, and records the actor as
        // p_updated_by instead of p_created_by.
        this.updateCall = ProcedureSupport.buildCall(
                jdbcTemplate,
                properties.getUpdateLoan(),
                new SqlParameter("p_tenant_id", Types.INTEGER),
                new SqlParameter("p_loan_id", Types.BIGINT),
                new SqlParameter("p_employee_id", Types.INTEGER),
                new SqlParameter("p_employee_name", Types.VARCHAR),
                new SqlParameter("p_loan_amount", Types.DECIMAL),
                new SqlParameter("p_currency", Types.VARCHAR),
                new SqlParameter("p_installments", Types.INTEGER),
                new SqlParameter("p_monthly", Types.DECIMAL),
                new SqlParameter("p_start_date", Types.DATE),
                new SqlParameter("p_status", Types.VARCHAR),
                new SqlParameter("p_purpose", Types.VARCHAR),
                new SqlParameter("p_notes", Types.VARCHAR),
                new SqlParameter("p_updated_by", Types.INTEGER));

        // Soft delete needs only the tenant, the loan id and the acting user, recorded as
        // p_deleted_by.
        this.softDeleteCall = ProcedureSupport.buildCall(
                jdbcTemplate,
                properties.getSoftDeleteLoan(),
                new SqlParameter("p_tenant_id", Types.INTEGER),
                new SqlParameter("p_loan_id", Types.BIGINT),
                new SqlParameter("p_deleted_by", Types.INTEGER));
    }

    public Long create(CreateLoanPayload payload) {
        Map<String, Object> params = ProcedureSupport.params();
        // The tenant is read from TenantContext and not from the payload, so the loan is always
        // created under the tenant bound to the current request context.
        params.put("p_tenant_id", TenantContext.getCurrentTenant());
        params.put("p_employee_id", payload.getEmployeeId());
        params.put("p_employee_name", ProcedureSupport.trimToNull(payload.getEmployeeName()));
        params.put("p_loan_amount", payload.getLoanAmount());
        // Currency and status go through defaultIfBlank with USD and Pending as fallbacks. Update
        // passes the same fields through trimToNull instead and supplies no such default.
        params.put("p_currency", ProcedureSupport.defaultIfBlank(payload.getCurrency(), "USD"));
        params.put("p_installments", payload.getInstallments());
        params.put("p_monthly", payload.getMonthlyAmount());
        // The payload's start date is converted with toSqlDate to match the DATE parameter.
        params.put("p_start_date", ProcedureSupport.toSqlDate(payload.getStartDate()));
        params.put("p_status", ProcedureSupport.defaultIfBlank(payload.getStatus(), "Pending"));
        params.put("p_purpose", payload.getPurpose());
        params.put("p_notes", payload.getNotes());
        params.put("p_created_by", TenantContext.getCurrentUser());

        Map<String, Object> result = ProcedureSupport.execute(createCall, params, "create loan");
        // A null out value leads to an IllegalStateException, so a returned id is never null.
        Long id = ProcedureSupport.toLong(result.get("p_loan_id"));
        if (id == null) {
            throw new IllegalStateException("Stored procedure did not return loan ID");
        }
        return id;
    }

    /**
     * Every column parameter is sent on each update, including fields the payload leaves null. How
     * the procedure treats those nulls decides whether they clear or keep the stored values.
     */
    public void update(UpdateLoanPayload payload) {
        Map<String, Object> params = ProcedureSupport.params();
        params.put("p_tenant_id", TenantContext.getCurrentTenant());
        params.put("p_loan_id", payload.getLoanId());
        params.put("p_employee_id", payload.getEmployeeId());
        params.put("p_employee_name", ProcedureSupport.trimToNull(payload.getEmployeeName()));
        params.put("p_loan_amount", payload.getLoanAmount());
        // Unlike create, a blank currency here becomes null rather than USD, and status on the
        // lines below is handled the same way.
        params.put("p_currency", ProcedureSupport.trimToNull(payload.getCurrency()));
        params.put("p_installments", payload.getInstallments());
        params.put("p_monthly", payload.getMonthlyAmount());
        params.put("p_start_date", ProcedureSupport.toSqlDate(payload.getStartDate()));
        params.put("p_status", ProcedureSupport.trimToNull(payload.getStatus()));
        params.put("p_purpose", payload.getPurpose());
        params.put("p_notes", payload.getNotes());
        params.put("p_updated_by", TenantContext.getCurrentUser());

        ProcedureSupport.execute(updateCall, params, "update loan");
    }

    /**
     * Only the id comes from the caller; the tenant from TenantContext is sent alongside it as
     * p_tenant_id.
     */
    public void softDelete(Long loanId) {
        Map<String, Object> params = ProcedureSupport.params();
        params.put("p_tenant_id", TenantContext.getCurrentTenant());
        params.put("p_loan_id", loanId);
        params.put("p_deleted_by", TenantContext.getCurrentUser());
        ProcedureSupport.execute(softDeleteCall, params, "delete loan");
    }
}
