/*
 * Reads orders for one tenant from the vw_orders view with JdbcTemplate and returns each row as a
 * map keyed by column name. count and findPage apply the same status rule. A null or blank status
 * means no status filter. Otherwise the trimmed status must match exactly, so a count paired with
 * findPage gives a total that agrees with the pages. findById is also scoped by tenant, so an
 * order belonging to another tenant reads as absent.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class OrderViewRepository {

    private final JdbcTemplate jdbcTemplate;

    public OrderViewRepository(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    public long count(Integer tenantId, String status) {
        Long total;
        // A blank status such as "  " takes this unfiltered branch rather than matching an empty
        // status.
        if (status == null || status.isBlank()) {
            total = jdbcTemplate.queryForObject(
                    "SELECT COUNT(*) FROM vw_orders WHERE tenant_id = ?",
                    Long.class,
                    tenantId
            );
        } else {
            total = jdbcTemplate.queryForObject(
                    "SELECT COUNT(*) FROM vw_orders WHERE tenant_id = ? AND status = ?",
                    Long.class,
                    tenantId,
                    status.trim()
            );
        }
        // COUNT(*) yields one row, but the unboxed Long is still guarded, and null becomes 0.
        return total != null ? total : 0L;
    }

    /**
     * Rows come newest id first. The arguments are bound as size then offset to match LIMIT ?
     * OFFSET ?. For example, offset 20 and size 10 returns the 21st through 30th rows.
     */
    public List<Map<String, Object>> findPage(Integer tenantId, String status, int offset, int size) {
        if (status == null || status.isBlank()) {
            return jdbcTemplate.queryForList("""
                    SELECT id, orderId, orderNo, clientName, status, total, totalAmount, currency,
                           items, orderDate, deliveryDate, linkedProjectId, orderTypeId, notes, createdAt, updatedAt
                    FROM vw_orders
                    WHERE tenant_id = ?
                    ORDER BY id DESC
                    LIMIT ? OFFSET ?
                    """, tenantId, size, offset);
        }

        return jdbcTemplate.queryForList("""
                SELECT id, orderId, orderNo, clientName, status, total, totalAmount, currency,
                       items, orderDate, deliveryDate, linkedProjectId, orderTypeId, notes, createdAt, updatedAt
                FROM vw_orders
                WHERE tenant_id = ? AND status = ?
                ORDER BY id DESC
                LIMIT ? OFFSET ?
                """, tenantId, status.trim(), size, offset);
    }

    public Map<String, Object> findById(Integer tenantId, Long orderId) {
        List<Map<String, Object>> rows = jdbcTemplate.queryForList("""
                SELECT id, orderId, orderNo, clientName, status, total, totalAmount, currency,
                       items, orderDate, deliveryDate, linkedProjectId, orderTypeId, notes, createdAt, updatedAt
                FROM vw_orders
                WHERE tenant_id = ? AND id = ?
                """, tenantId, orderId);
        // Returns null rather than throwing when no row matches the tenant and id.
        return rows.isEmpty() ? null : rows.getFirst();
    }
}
