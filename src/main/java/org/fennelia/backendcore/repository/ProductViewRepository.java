/*
 * Reads products for one tenant from the vw_products view as column-name maps. It offers a count,
 * a paged listing and a lookup by id. Unlike the order and payroll readers, it has no status
 * filter, so count covers every row for the tenant that the view exposes.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class ProductViewRepository {

    private static final String COLS =
            "id, productId, name, sku, category, unitPrice, costPrice, currency, stockQty, reorderLevel, " +
            "unit, status, createdAt, updatedAt";

    private final JdbcTemplate jdbcTemplate;

    public ProductViewRepository(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    public long count(Integer tenantId) {
        Long total = jdbcTemplate.queryForObject(
                "SELECT COUNT(*) FROM vw_products WHERE tenant_id = ?",
                Long.class, tenantId);
        return total != null ? total : 0L;
    }

    /**
     * Newest id first. size binds to LIMIT and offset to OFFSET, so offset 0 and size 25 returns
     * the first 25 rows.
     */
    public List<Map<String, Object>> findPage(Integer tenantId, int offset, int size) {
        return jdbcTemplate.queryForList(
                "SELECT " + COLS + " FROM vw_products WHERE tenant_id = ? ORDER BY id DESC LIMIT ? OFFSET ?",
                tenantId, size, offset);
    }

    public Map<String, Object> findById(Integer tenantId, Integer id) {
        List<Map<String, Object>> rows = jdbcTemplate.queryForList(
                "SELECT " + COLS + " FROM vw_products WHERE tenant_id = ? AND id = ?",
                tenantId, id);
        // Returns null when no product with this id exists for the tenant.
        return rows.isEmpty() ? null : rows.getFirst();
    }
}
