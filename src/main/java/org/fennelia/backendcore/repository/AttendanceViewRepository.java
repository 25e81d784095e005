/*
 * Reads attendance rows from the vw_attendance view with plain SQL through JdbcTemplate and
 * returns them as column-name maps. Every query is filtered by tenant. count and findPage share
 * the same optional status filter, so a caller can pair a total with one page of the same rows.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class AttendanceViewRepository {

    /**
     * One column list shared by every select, so each returned map has the same keys.
     */
    private static final String COLS =
            "id, attendanceId, employeeId, employeeName, date, status, hours, checkIn, checkOut, notes, createdAt, updatedAt";

    private final JdbcTemplate jdbcTemplate;

    public AttendanceViewRepository(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    public long count(Integer tenantId, String status) {
        // A null or blank status means no status filter; otherwise the trimmed value must match
        // exactly.
        Long total = (status != null && !status.isBlank())
                ? jdbcTemplate.queryForObject(
                "SELECT COUNT(*) FROM vw_attendance WHERE tenant_id = ? AND status = ?",
                Long.class,
                tenantId,
                status.trim()
        )
                : jdbcTemplate.queryForObject(
                "SELECT COUNT(*) FROM vw_attendance WHERE tenant_id = ?",
                Long.class,
                tenantId
        );
        // Falls back to 0 if the query yields null.
        return total != null ? total : 0L;
    }

    public List<Map<String, Object>> findPage(Integer tenantId, String status, int offset, int size) {
        // Ordering by date and then id keeps pages stable when several rows share a date. For
        // example, size 20 with offset 40 returns the 41st to 60th rows of that ordering.
        if (status != null && !status.isBlank()) {
            return jdbcTemplate.queryForList(
                    "SELECT " + COLS + " FROM vw_attendance WHERE tenant_id = ? AND status = ? ORDER BY date DESC, id DESC LIMIT ? OFFSET ?",
                    tenantId, status.trim(), size, offset
            );
        }
        return jdbcTemplate.queryForList(
                "SELECT " + COLS + " FROM vw_attendance WHERE tenant_id = ? ORDER BY date DESC, id DESC LIMIT ? OFFSET ?",
                tenantId, size, offset
        );
    }

    public Map<String, Object> findById(Integer tenantId, Long id) {
        List<Map<String, Object>> rows = jdbcTemplate.queryForList(
                "SELECT " + COLS + " FROM vw_attendance WHERE tenant_id = ? AND id = ?",
                tenantId, id
        );
        // Returns null, not an exception, when no row matches the id within the tenant.
        return rows.isEmpty() ? null : rows.getFirst();
    }
}
