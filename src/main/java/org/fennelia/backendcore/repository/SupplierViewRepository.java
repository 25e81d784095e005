/*
 * Reads suppliers from the vw_suppliers view, always filtered by the caller's tenant id. count and
 * findPage back paged lists, and findById looks up one row. Rows are maps keyed by the COLS column
 * names.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class SupplierViewRepository {

   private final JdbcTemplate jdbcTemplate;
   private static final String COLS =
           "id, supplierId, vendorName, name, category, taxId, createdAt, updatedAt";

   public SupplierViewRepository(JdbcTemplate jdbcTemplate) {
      this.jdbcTemplate = jdbcTemplate;
   }

   public long count(Integer tenantId) {
      Long total = jdbcTemplate.queryForObject(
              "SELECT COUNT(*) FROM vw_suppliers WHERE tenant_id = ?",
              Long.class, tenantId);
      // A null count result becomes 0 instead of failing on unboxing.
      return total != null ? total : 0L;
   }

   public List<Map<String, Object>> findPage(Integer tenantId, int offset, int size) {
      // Newest ids come first. With offset 0 and size 10, this returns the tenant's ten highest
      // ids.
      return jdbcTemplate.queryForList(
              """
              SELECT %s
              FROM vw_suppliers
              WHERE tenant_id = ?
              ORDER BY id DESC
              LIMIT ? OFFSET ?
              """.formatted(COLS),
              tenantId, size, offset
      );
   }

   public Map<String, Object> findById(Integer tenantId, Integer id) {
      List<Map<String, Object>> rows = jdbcTemplate.queryForList(
              """
              SELECT %s
              FROM vw_suppliers
              WHERE tenant_id = ? AND id = ?
              """.formatted(COLS),
              tenantId, id
      );
      // Returns null when no row matches, including an id that belongs to another tenant.
      return rows.isEmpty() ? null : rows.getFirst();
   }
}
