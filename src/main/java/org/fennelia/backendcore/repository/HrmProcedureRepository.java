/*
 * Runs the HRM stored procedures for onboarding, linking an employee to a user account,
 * termination and payroll. The constructor builds one SimpleJdbcCall per procedure, taking its
 * name from AbosProcedureProperties and declaring its parameters. Each public method fills a map
 * keyed by those same parameter names and hands it to ProcedureSupport.execute with a short action
 * label. Callers pass the tenant id explicitly, while the acting user for the audit parameters is
 * read from TenantContext at call time. Only onboarding declares an out parameter, so it alone
 * returns a value.
 */
package org.fennelia.backendcore.repository;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Types;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.core.simple.SimpleJdbcCall;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.config.AbosProcedureProperties;
import org.fennelia.backendcore.repository.support.ProcedureSupport;
import org.fennelia.backendcore.util.TenantContext;

/**
 * HRM stored-procedure calls.
 */
@Repository
public class HrmProcedureRepository {

    /**
     * Each call is built once in the constructor and reused by every invocation of the matching
     * method.
     */
    private final SimpleJdbcCall onboardEmployeeCall;
    private final SimpleJdbcCall linkEmployeeCall;
    private final SimpleJdbcCall terminateEmployeeCall;
    private final SimpleJdbcCall processPayrollCall;

    public HrmProcedureRepository(JdbcTemplate jdbcTemplate, AbosProcedureProperties properties) {
        // Keys put into the onboarding map must match these declared names exactly, because values
        // are bound by name. p_create_user is declared as TINYINT, and the new employee's id comes
        // back through the p_employee_id out parameter.
        this.onboardEmployeeCall = ProcedureSupport.buildCall(
                jdbcTemplate,
                properties.getOnboardEmployeeFull(),
                new SqlParameter("p_tenant_id", Types.INTEGER),
                new SqlParameter("p_first_name", Types.VARCHAR),
                new SqlParameter("p_last_name", Types.VARCHAR),
                new SqlParameter("p_email", Types.VARCHAR),
                new SqlParameter("p_phone", Types.VARCHAR),
                new SqlParameter("p_department_id", Types.INTEGER),
                new SqlParameter("p_designation_id", Types.INTEGER),
                new SqlParameter("p_contract_type", Types.VARCHAR),
                new SqlParameter("p_salary", Types.DECIMAL),
                new SqlParameter("p_currency", Types.VARCHAR),
                new SqlParameter("p_join_date", Types.DATE),
                new SqlParameter("p_manager", Types.VARCHAR),
                new SqlParameter("p_location", Types.VARCHAR),
                new SqlParameter("p_contract_start", Types.DATE),
                new SqlParameter("p_contract_end", Types.DATE),
                new SqlParameter("p_allowances_json", Types.LONGVARCHAR),
                new SqlParameter("p_create_user", Types.TINYINT),
                new SqlParameter("p_password_hash", Types.VARCHAR),
                new SqlParameter("p_password_salt", Types.VARCHAR),
                new SqlParameter("p_role_id", Types.INTEGER),
                new SqlParameter("p_created_by", Types.INTEGER),
                new SqlOutParameter("p_employee_id", Types.INTEGER));

        // Linking declares no out parameter, so linkEmployeeToUser returns nothing from the
        // procedure result.
        this.linkEmployeeCall = ProcedureSupport.buildCall(
                jdbcTemplate,
                properties.getLinkEmployeeToUser(),
                new SqlParameter("p_tenant_id", Types.INTEGER),
                new SqlParameter("p_employee_id", Types.INTEGER),
                new SqlParameter("p_user_id", Types.INTEGER),
                new SqlParameter("p_role_id", Types.INTEGER),
                new SqlParameter("p_updated_by", Types.INTEGER));

        // p_termination_date is declared as DATE, which matches the java.sql.Date that
        // terminateEmployee receives.
        this.terminateEmployeeCall = ProcedureSupport.buildCall(
                jdbcTemplate,
                properties.getTerminateEmployee(),
                new SqlParameter("p_tenant_id", Types.INTEGER),
                new SqlParameter("p_employee_id", Types.INTEGER),
                new SqlParameter("p_termination_date", Types.DATE),
                new SqlParameter("p_reason", Types.VARCHAR),
                new SqlParameter("p_updated_by", Types.INTEGER));

        // Payroll declares all five amounts as DECIMAL and p_corp_wallet_id as INTEGER, with no
        // out parameter.
        this.processPayrollCall = ProcedureSupport.buildCall(
                jdbcTemplate,
                properties.getProcessPayroll(),
                new SqlParameter("p_tenant_id", Types.INTEGER),
                new SqlParameter("p_employee_id", Types.INTEGER),
                new SqlParameter("p_month", Types.VARCHAR),
                new SqlParameter("p_base_salary", Types.DECIMAL),
                new SqlParameter("p_allowances", Types.DECIMAL),
                new SqlParameter("p_deductions", Types.DECIMAL),
                new SqlParameter("p_tax", Types.DECIMAL),
                new SqlParameter("p_net_pay", Types.DECIMAL),
                new SqlParameter("p_corp_wallet_id", Types.INTEGER),
                new SqlParameter("p_created_by", Types.INTEGER));
    }

    /**
     * Copies the caller's map over the empty parameter map as is, so the caller must supply
     * p_tenant_id and every other key under the procedure's parameter names. Only p_created_by is
     * filled in here, and only when it is absent.
     */
    public Integer onboardEmployeeFull(Map<String, Object> fields) {
        Map<String, Object> params = ProcedureSupport.params();
        params.putAll(fields);
        // The check uses containsKey rather than a null test, so an explicit null p_created_by
        // from the caller is kept and not replaced by the current user.
        if (!params.containsKey("p_created_by")) {
            params.put("p_created_by", TenantContext.getCurrentUser());
        }

        Map<String, Object> result = ProcedureSupport.execute(onboardEmployeeCall, params, "onboard employee");
        // The out value is converted with toInteger. If the procedure leaves p_employee_id unset,
        // the result is null and the next check throws, so a returned id is never null.
        Integer employeeId = ProcedureSupport.toInteger(result.get("p_employee_id"));
        if (employeeId == null) {
            throw new IllegalStateException("Stored procedure did not return employee ID");
        }
        return employeeId;
    }

    /**
     * The argument order (employee, user, tenant, role) differs from the procedure's declared
     * order (tenant, employee, user, role). This does no harm inside the method because values are
     * bound by key, but call sites must follow this method's order.
     */
    public void linkEmployeeToUser(Integer employeeId, Integer userId, Integer tenantId, Integer roleId) {
        Map<String, Object> params = ProcedureSupport.params();
        params.put("p_tenant_id", tenantId);
        params.put("p_employee_id", employeeId);
        params.put("p_user_id", userId);
        params.put("p_role_id", roleId);
        // p_updated_by is always taken from TenantContext and cannot be overridden by the caller,
        // unlike p_created_by in onboarding.
        params.put("p_updated_by", TenantContext.getCurrentUser());
        ProcedureSupport.execute(linkEmployeeCall, params, "link employee to user");
    }

    public void terminateEmployee(Integer tenantId, Integer employeeId, Date terminationDate, String reason) {
        Map<String, Object> params = ProcedureSupport.params();
        params.put("p_tenant_id", tenantId);
        params.put("p_employee_id", employeeId);
        params.put("p_termination_date", terminationDate);
        params.put("p_reason", reason);
        params.put("p_updated_by", TenantContext.getCurrentUser());
        ProcedureSupport.execute(terminateEmployeeCall, params, "terminate employee");
    }

    /**
     * Every amount is forwarded as supplied, and netPay is not derived here from baseSalary,
     * allowances, deductions and tax. Keeping the five figures consistent is left to the caller
     * and the procedure.
     */
    public void processPayroll(Integer tenantId, Integer employeeId, String payMonth,
                               BigDecimal baseSalary, BigDecimal allowances, BigDecimal deductions,
                               BigDecimal tax, BigDecimal netPay, Integer corpWalletId) {
        Map<String, Object> params = ProcedureSupport.params();
        params.put("p_tenant_id", tenantId);
        params.put("p_employee_id", employeeId);
        // payMonth is sent as VARCHAR with no parsing or validation, so it must already be in
        // whatever format the procedure expects.
        params.put("p_month", payMonth);
        params.put("p_base_salary", baseSalary);
        params.put("p_allowances", allowances);
        params.put("p_deductions", deductions);
        params.put("p_tax", tax);
        params.put("p_net_pay", netPay);
        params.put("p_corp_wallet_id", corpWalletId);
        params.put("p_created_by", TenantContext.getCurrentUser());
        ProcedureSupport.execute(processPayrollCall, params, "process payroll");
    }
}
