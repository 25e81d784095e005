/*
 * Reads digital assets from the vw_digital_assets view with plain JdbcTemplate SQL. Each query
 * filters by the tenant_id it is given and returns rows as column-to-value maps: a count, one
 * page, or a single row.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class DigitalAssetViewRepository {

    private final JdbcTemplate jdbcTemplate;

    /**
     * Shared by the page and single-row queries, so both return maps with the same keys.
     */
    private static final String COLS =
            "id, assetId, name, category, vendor, cost, currency, status, expiryDate, assignedTo, createdAt, updatedAt";

    public DigitalAssetViewRepository(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    public long count(Integer tenantId) {
        Long total = jdbcTemplate.queryForObject(
                "SELECT COUNT(*) FROM vw_digital_assets WHERE tenant_id = ?", Long.class, tenantId);
        // Returns 0 if queryForObject gives null.
        return total != null ? total : 0L;
    }

    /**
     * The offset and size arrive as row counts and are bound in LIMIT then OFFSET order. Offset 40
     * and size 20 return the 41st to 60th rows by descending id.
     */
    public List<Map<String, Object>> findPage(Integer tenantId, int offset, int size) {
        return jdbcTemplate.queryForList(
                "SELECT " + COLS +
                " FROM vw_digital_assets" +
                " WHERE tenant_id = ?" +
                " ORDER BY id DESC" +
                " LIMIT ? OFFSET ?",
                tenantId, size, offset);
    }

    public Map<String, Object> findById(Integer tenantId, Integer id) {
        List<Map<String, Object>> rows = jdbcTemplate.queryForList(
                "SELECT " + COLS +
                " FROM vw_digital_assets" +
                " WHERE tenant_id = ? AND id = ?",
                tenantId, id);
        // Returns null, not an empty map, when the tenant has no asset with that id.
        return rows.isEmpty() ? null : rows.get(0);
    }
}
