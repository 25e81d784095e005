/*
 * Reads payroll rows for one tenant from the vw_payroll view as column-name maps. It offers a
 * count, a paged listing and a lookup by id. count and findPage treat a null or blank status as
 * "no filter" and otherwise match the trimmed status. That keeps totals and pages consistent.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class PayrollViewRepository {

    /**
     * Shared by all three SELECTs, so adding a column here changes every payroll query at once.
     */
    private static final String COLS =
            "id, payrollId, employeeId, employeeName, month, basicSalary, allowances, deductions, tax, netPay, " +
            "currency, status, payDate, createdAt, updatedAt";

    private final JdbcTemplate jdbcTemplate;

    public PayrollViewRepository(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    public long count(Integer tenantId, String status) {
        // The status is trimmed before binding, so " Paid " matches "Paid".
        Long total = (status != null && !status.isBlank())
                ? jdbcTemplate.queryForObject(
                        "SELECT COUNT(*) FROM vw_payroll WHERE tenant_id = ? AND status = ?",
                        Long.class, tenantId, status.trim())
                : jdbcTemplate.queryForObject(
                        "SELECT COUNT(*) FROM vw_payroll WHERE tenant_id = ?",
                        Long.class, tenantId);
        return total != null ? total : 0L;
    }

    public List<Map<String, Object>> findPage(Integer tenantId, String status, int offset, int size) {
        if (status != null && !status.isBlank()) {
            // id DESC breaks ties between rows with the same payDate, which keeps page boundaries
            // stable across requests.
            return jdbcTemplate.queryForList(
                    "SELECT " + COLS + " FROM vw_payroll WHERE tenant_id = ? AND status = ? ORDER BY payDate DESC, id DESC LIMIT ? OFFSET ?",
                    tenantId, status.trim(), size, offset);
        }
        return jdbcTemplate.queryForList(
                "SELECT " + COLS + " FROM vw_payroll WHERE tenant_id = ? ORDER BY payDate DESC, id DESC LIMIT ? OFFSET ?",
                tenantId, size, offset);
    }

    public Map<String, Object> findById(Integer tenantId, Long id) {
        List<Map<String, Object>> rows = jdbcTemplate.queryForList(
                "SELECT " + COLS + " FROM vw_payroll WHERE tenant_id = ? AND id = ?",
                tenantId, id);
        // Returns null when the id does not exist for this tenant.
        return rows.isEmpty() ? null : rows.getFirst();
    }
}
