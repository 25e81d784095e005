package org.fennelia.backendcore.repository;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Finance view queries: {@link #walletLedgerSummary}, {@link #cashFlow},
 * {@link #bankReconciliation}, {@link #commissionReport}.
 *
 * Each view returns a {@link Map} per row. Data access errors fall back to
 * empty results instead of propagating.
 */
@Repository
public class FinanceViewRepository {

    private final JdbcTemplate jdbcTemplate;

    public FinanceViewRepository(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    /** Wallet ledger summary for a single wallet (vw_wallet_ledger_summary). */
    public Optional<List<Map<String, Object>>> walletLedgerSummary(Integer tenantId, Integer walletId) {
        String sql = """
            SELECT wallet_id, wallet_name, balance, currency, subcategory_id, subcategory_name,
                   total_debits, total_credits
            FROM vw_wallet_ledger_summary
            WHERE tenant_id = ? AND wallet_id = ?
            """;
        return queryOptional(sql, tenantId, walletId);
    }

    /** Cash-flow rows (vw_cash_flow); when walletId is present, limits to that wallet. */
    public Optional<List<Map<String, Object>>> cashFlow(Integer tenantId, Integer walletId) {
        // A null walletId returns every cash-flow row for the tenant.
        if (walletId != null) {
            // Same wallet id matched against either source or destination.
            String sql = """
                SELECT transaction_id, from_wallet_id, from_wallet_name, to_wallet_id, to_wallet_name,
                       amount, currency, transaction_date, status, reference, type
                FROM vw_cash_flow
                WHERE tenant_id = ? AND (from_wallet_id = ? OR to_wallet_id = ?)
                ORDER BY transaction_date DESC
                """;
            // walletId is bound twice because the SQL has two placeholders for it.
            return queryOptional(sql, tenantId, walletId, walletId);
        }

        String sql = """
            SELECT transaction_id, from_wallet_id, from_wallet_name, to_wallet_id, to_wallet_name,
                   amount, currency, transaction_date, status, reference, type
            FROM vw_cash_flow
            WHERE tenant_id = ?
            ORDER BY transaction_date DESC
            """;
        return queryOptional(sql, tenantId);
    }

    /**
     * Bank-reconciliation summary (vw_bank_reconciliation). Adds the computed
     * fields discrepancy and isReconciled.
     */
    public Optional<Map<String, Object>> bankReconciliation(Integer tenantId, Long statementId) {
        String sql = """
            SELECT statement_id, bank_name, account_number, beginning_balance, current_balance,
                   total_cash_in, total_cash_out, reconciled_balance, transaction_count
            FROM vw_bank_reconciliation
            WHERE tenant_id = ? AND statement_id = ?
            """;
        try {
            List<Map<String, Object>> rows = jdbcTemplate.queryForList(sql, tenantId, statementId);
            if (rows.isEmpty()) {
                return Optional.empty();
            }
            // Only the first row is used when several rows match the tenant and statement.
            Map<String, Object> row = rows.getFirst();
            BigDecimal current = toBigDecimal(row.get("current_balance"));
            BigDecimal reconciled = toBigDecimal(row.get("reconciled_balance"));
            // A null balance counts as zero, so a row missing either balance still yields a
            // discrepancy; for example current 1500.00 and reconciled 1499.50 give 0.50 and
            // isReconciled false.
            BigDecimal discrepancy = current.subtract(reconciled);
            // Writes into the row map returned by queryForList, so callers see the two computed
            // keys alongside the view columns.
            row.put("discrepancy", discrepancy);
            // compareTo rather than equals, so 0.00 and 0 both count as reconciled despite
            // differing scale.
            row.put("isReconciled", discrepancy.compareTo(BigDecimal.ZERO) == 0);
            return Optional.of(row);
        } catch (DataAccessException ex) {
            return Optional.empty();
        }
    }

    /**
     * Commission report (vw_commission_report). When period is provided the
     * query is filtered by period and ordered by agent_name; otherwise it
     * returns all commission records, newest period first. Field names are
     * returned as-is.
     */
    public Optional<List<Map<String, Object>>> commissionReport(Integer tenantId, String period) {
        // A blank period is treated like null and returns every period.
        if (period != null && !period.isBlank()) {
            String sql = """
                SELECT commission_id, agent_id, agent_name, period, deal_ref, gross_amount, rate,
                       earned, bonus, total, currency, status, paid_date
                FROM vw_commission_report
                WHERE tenant_id = ? AND period = ?
                ORDER BY agent_name
                """;
            // The trimmed period is bound, so surrounding spaces in the input do not stop a match.
            return queryOptional(sql, tenantId, period.trim());
        }
        String sql = """
            SELECT commission_id, agent_id, agent_name, period, deal_ref, gross_amount, rate,
                   earned, bonus, total, currency, status, paid_date
            FROM vw_commission_report
            WHERE tenant_id = ?
            ORDER BY period DESC, agent_name
            """;
        return queryOptional(sql, tenantId);
    }

    /** Runs the query, falling back to empty on any data access error. */
    private Optional<List<Map<String, Object>>> queryOptional(String sql, Object... args) {
        try {
            // An empty list inside the Optional means no rows matched; Optional.empty means the
            // query failed.
            return Optional.of(jdbcTemplate.queryForList(sql, args));
        } catch (DataAccessException ex) {
            return Optional.empty();
        }
    }

    private static BigDecimal toBigDecimal(Object value) {
        if (value == null) {
            return BigDecimal.ZERO;
        }
        if (value instanceof BigDecimal bd) {
            return bd;
        }
        if (value instanceof Number n) {
            // Goes through double, so integer and floating column types become BigDecimal; a long
            // above 2^53 or a float's binary value may not round-trip exactly.
            return BigDecimal.valueOf(n.doubleValue());
        }
        // Any other type is parsed from its string form; a non-numeric string throws
        // NumberFormatException, which the DataAccessException handler does not catch.
        return new BigDecimal(value.toString());
    }
}
