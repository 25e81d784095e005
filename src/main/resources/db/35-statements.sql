-- Bank and card statements: views over the tables Hibernate made from the entities.
-- CREATE OR REPLACE keeps every statement safe to run again at each start.

-- One row per live statement: its opening and closing balances, what its live transactions bring
-- in and take out, and the balance those transactions lead to from the opening one.
CREATE OR REPLACE VIEW vw_bank_reconciliation AS
SELECT s.tenant_id                                                                  AS tenant_id,
       s.id                                                                         AS statement_id,
       e.bank_or_issuer_name                                                        AS bank_name,
       e.account_number                                                             AS account_number,
       s.beginning_balance                                                          AS beginning_balance,
       s.current_balance                                                            AS current_balance,
       COALESCE(SUM(CASE WHEN t.cash_in_or_out = 'In' THEN t.amount END), 0)        AS total_cash_in,
       COALESCE(SUM(CASE WHEN t.cash_in_or_out = 'Out' THEN t.amount END), 0)       AS total_cash_out,
       COALESCE(s.beginning_balance, 0)
           + COALESCE(SUM(CASE WHEN t.cash_in_or_out = 'In' THEN t.amount END), 0)
           - COALESCE(SUM(CASE WHEN t.cash_in_or_out = 'Out' THEN t.amount END), 0) AS reconciled_balance,
       COUNT(t.id)                                                                  AS transaction_count
FROM fact_statement s
JOIN dim_financial_entity e ON e.id = s.entity_id
LEFT JOIN fact_statement_transaction t ON t.statement_id = s.id AND t.is_deleted = 0
WHERE s.is_deleted = 0
GROUP BY s.tenant_id, s.id, e.bank_or_issuer_name, e.account_number, s.beginning_balance, s.current_balance$$
