/*
 * Reads purchases from the vw_purchases view with plain JDBC, always filtered by the tenant id the
 * caller passes in. count and findPage together back a paged list: count gives the tenant's total
 * and findPage returns one slice. findById returns a single row. Each row is a map keyed by the
 * column names in COLS, which every SELECT shares.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class PurchaseViewRepository {

   private final JdbcTemplate jdbcTemplate;
   /**
    * This constant is the only text spliced into the SQL through formatted(). Tenant, id, size and
    * offset all stay bound parameters.
    */
   private static final String COLS =
           "id, purchaseId, supplierId, supplierName, vendorName, walletId, walletName, amount, " +
           "isCapitalExpenditure, purchaseDate, notes, createdAt, updatedAt";

   public PurchaseViewRepository(JdbcTemplate jdbcTemplate) {
      this.jdbcTemplate = jdbcTemplate;
   }

   public long count(Integer tenantId) {
      Long total = jdbcTemplate.queryForObject(
              "SELECT COUNT(*) FROM vw_purchases WHERE tenant_id = ?",
              Long.class, tenantId);
      // Guards the unboxing to long, so a null count becomes 0.
      return total != null ? total : 0L;
   }

   public List<Map<String, Object>> findPage(Integer tenantId, int offset, int size) {
      // Ordering by purchaseDate and then id keeps pages stable when several purchases share a
      // date. Binds are tenantId, size, offset, so offset 40 with size 20 returns rows 41 to 60.
      return jdbcTemplate.queryForList(
              """
              SELECT %s
              FROM vw_purchases
              WHERE tenant_id = ?
              ORDER BY purchaseDate DESC, id DESC
              LIMIT ? OFFSET ?
              """.formatted(COLS),
              tenantId, size, offset
      );
   }

   public Map<String, Object> findById(Integer tenantId, Long id) {
      List<Map<String, Object>> rows = jdbcTemplate.queryForList(
              """
              SELECT %s
              FROM vw_purchases
              WHERE tenant_id = ? AND id = ?
              """.formatted(COLS),
              tenantId, id
      );
      // An unknown id, or one belonging to another tenant, yields null rather than an exception.
      return rows.isEmpty() ? null : rows.getFirst();
   }
}
