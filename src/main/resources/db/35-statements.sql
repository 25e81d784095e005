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

-- Records one statement the AI worker extracted and the caller verified: the statement header
-- (p_statement_json) under the financial entity p_entity_id, or, when none is named, under the
-- tenant's entity of that type and account number, made here when it does not exist yet; then
-- one statement transaction per element of p_transactions_json. Tenant, business and user come
-- from the session (RlsSessionHelper) and, for a named entity, from that entity. Card number and
-- home tax are kept for CreditCard statements only, as for statement transactions entered by hand.
CREATE OR REPLACE PROCEDURE sp_process_ai_bank_statement(
    IN p_statement_json LONGTEXT,
    IN p_transactions_json LONGTEXT,
    IN p_created_by INT,
    IN p_entity_type VARCHAR(32),
    IN p_entity_id BIGINT,
    OUT p_statement_id BIGINT,
    OUT p_transaction_count INT
)
BEGIN
    DECLARE v_tenant INT DEFAULT @current_tenant_id;
    DECLARE v_business INT DEFAULT @current_business_id;
    DECLARE v_entity BIGINT DEFAULT p_entity_id;
    DECLARE v_account VARCHAR(255) DEFAULT JSON_VALUE(p_statement_json, '$.accountNumber');
    DECLARE v_bank VARCHAR(255) DEFAULT JSON_VALUE(p_statement_json, '$.bankName');

    IF v_tenant IS NULL THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Tenant context is required';
    END IF;

    IF v_entity IS NOT NULL THEN
        IF NOT EXISTS (SELECT 1 FROM dim_financial_entity
                       WHERE id = v_entity AND tenant_id = v_tenant AND is_deleted = 0) THEN
            SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Financial entity not found';
        END IF;
        SELECT business_id INTO v_business FROM dim_financial_entity WHERE id = v_entity;
    ELSE
        SELECT MIN(id) INTO v_entity
        FROM dim_financial_entity
        WHERE tenant_id = v_tenant AND business_id <=> v_business AND entity_type = p_entity_type
          AND account_number = v_account AND is_deleted = 0;
        IF v_entity IS NULL THEN
            INSERT INTO dim_financial_entity (tenant_id, business_id, entity_name, entity_type, account_holder_name,
                                              account_number, bank_or_issuer_name, status, is_deleted,
                                              created_at, created_by)
            VALUES (v_tenant, v_business,
                    COALESCE(NULLIF(JSON_VALUE(p_statement_json, '$.entityLabel'), ''), NULLIF(v_bank, ''), v_account),
                    p_entity_type, JSON_VALUE(p_statement_json, '$.accountHolderName'), v_account, v_bank,
                    'Active', 0, NOW(6), p_created_by);
            SET v_entity = LAST_INSERT_ID();
        END IF;
    END IF;

    INSERT INTO fact_statement (tenant_id, business_id, entity_id, statement_period, beginning_balance, current_balance,
                                current_interest_rate, is_deleted, created_at, created_by)
    VALUES (v_tenant, v_business, v_entity, JSON_VALUE(p_statement_json, '$.statementPeriod'),
            JSON_VALUE(p_statement_json, '$.beginningBalance'), JSON_VALUE(p_statement_json, '$.currentBalance'),
            JSON_VALUE(p_statement_json, '$.interestRate'), 0, NOW(6), p_created_by);
    SET p_statement_id = LAST_INSERT_ID();

    INSERT INTO fact_statement_transaction (tenant_id, business_id, statement_id, transaction_date, transaction_type,
                                            description, vendor, amount, cash_in_or_out, personal_or_business,
                                            associated_card_number, home_tax_percent, person_or_project1,
                                            expense_labels, pdf_link, is_deleted, created_at, created_by)
    SELECT v_tenant, v_business, p_statement_id, jt.transaction_date, jt.transaction_type,
           jt.description, jt.vendor, jt.amount, jt.cash_in_or_out, jt.personal_or_business,
           CASE WHEN p_entity_type = 'CreditCard' THEN jt.associated_card_number END,
           CASE WHEN p_entity_type = 'CreditCard' THEN jt.home_tax_percent END,
           jt.person_or_project1, jt.expense_labels, jt.pdf_link, 0, NOW(6), p_created_by
    FROM JSON_TABLE(COALESCE(p_transactions_json, '[]'), '$[*]' COLUMNS (
        transaction_date DATE PATH '$.transactionDate',
        transaction_type VARCHAR(255) PATH '$.transactionType',
        description TEXT PATH '$.description',
        vendor VARCHAR(255) PATH '$.vendor',
        amount DECIMAL(38, 2) PATH '$.amount',
        cash_in_or_out VARCHAR(255) PATH '$.cashInOrOut',
        personal_or_business VARCHAR(255) PATH '$.personalOrBusiness',
        associated_card_number VARCHAR(255) PATH '$.associatedCardNumber',
        home_tax_percent DECIMAL(38, 2) PATH '$.homeTaxPercent',
        person_or_project1 VARCHAR(255) PATH '$.personOrProject1',
        expense_labels TEXT PATH '$.expenseLabels',
        pdf_link TEXT PATH '$.pdfLink'
    )) jt;
    SET p_transaction_count = ROW_COUNT();
END$$
