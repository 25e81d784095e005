/*
 * Reads paged and single loan rows for one tenant from the vw_loans view, with an optional exact
 * status filter. count and findPage take the same status argument, so a total and its pages can be
 * kept aligned.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Loan view queries (vw_loans): {@link #count}, {@link #findPage}, {@link #findById}.
 */
@Repository
public class LoanViewRepository {

    /**
     * Column list shared by findPage and findById; count selects only COUNT(*).
     */
    private static final String COLS =
            "id, loanId, employeeId, employeeName, loanAmount, currency, installments, "
            + "monthlyAmount, startDate, status, purpose, notes, createdAt, updatedAt";

    private final JdbcTemplate jdbcTemplate;

    public LoanViewRepository(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    public long count(Integer tenantId, String status) {
        // A null or blank status drops the filter; otherwise the status is trimmed, so " Pending "
        // counts the same rows as "Pending".
        Long total = (status != null && !status.isBlank())
                ? jdbcTemplate.queryForObject("SELECT COUNT(*) FROM vw_loans WHERE tenant_id = ? AND status = ?", Long.class, tenantId, status.trim())
                : jdbcTemplate.queryForObject("SELECT COUNT(*) FROM vw_loans WHERE tenant_id = ?", Long.class, tenantId);
        return total != null ? total : 0L;
    }

    public List<Map<String, Object>> findPage(Integer tenantId, String status, int offset, int size) {
        if (status != null && !status.isBlank()) {
            // Binds size before offset to match LIMIT ? OFFSET ?. With size 10 and offset 20, this
            // returns rows 21 to 30 in descending id order.
            return jdbcTemplate.queryForList(
                    "SELECT " + COLS + " FROM vw_loans WHERE tenant_id = ? AND status = ? ORDER BY id DESC LIMIT ? OFFSET ?",
                    tenantId, status.trim(), size, offset);
        }
        return jdbcTemplate.queryForList(
                "SELECT " + COLS + " FROM vw_loans WHERE tenant_id = ? ORDER BY id DESC LIMIT ? OFFSET ?",
                tenantId, size, offset);
    }

    /** Single loan by view id, or {@code null} when absent. */
    public Map<String, Object> findById(Integer tenantId, Long id) {
        List<Map<String, Object>> rows = jdbcTemplate.queryForList(
                "SELECT " + COLS + " FROM vw_loans WHERE tenant_id = ? AND id = ?", tenantId, id);
        return rows.isEmpty() ? null : rows.getFirst();
    }
}
