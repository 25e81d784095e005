-- Finance: views and stored procedures over the tables Hibernate made from the entities.
-- CREATE OR REPLACE keeps every statement safe to run again at each start.

-- One row per wallet and ledger subcategory with the debit and credit totals booked against it;
-- a wallet without entries still has one row with zero totals.
CREATE OR REPLACE VIEW vw_wallet_ledger_summary AS
SELECT w.tenant_id                                                                AS tenant_id,
       w.id                                                                       AS wallet_id,
       w.wallet_name                                                              AS wallet_name,
       w.balance                                                                  AS balance,
       w.currency                                                                 AS currency,
       l.subcategory_id                                                           AS subcategory_id,
       s.subcategory_name                                                         AS subcategory_name,
       COALESCE(SUM(CASE WHEN l.entry_type = 'Debit' THEN l.amount END), 0)       AS total_debits,
       COALESCE(SUM(CASE WHEN l.entry_type = 'Credit' THEN l.amount END), 0)      AS total_credits
FROM dim_wallet w
LEFT JOIN fact_ledger_entry l ON l.wallet_id = w.id AND l.is_deleted = 0
LEFT JOIN dim_expense_subcategory s ON s.id = l.subcategory_id
WHERE w.is_deleted = 0
GROUP BY w.tenant_id, w.id, w.wallet_name, w.balance, w.currency, l.subcategory_id, s.subcategory_name$$

-- Every live transaction with the names of the wallets it leaves and enters.
CREATE OR REPLACE VIEW vw_cash_flow AS
SELECT t.id               AS transaction_id,
       t.tenant_id        AS tenant_id,
       t.from_wallet_id   AS from_wallet_id,
       fw.wallet_name     AS from_wallet_name,
       t.to_wallet_id     AS to_wallet_id,
       tw.wallet_name     AS to_wallet_name,
       t.amount           AS amount,
       t.currency         AS currency,
       t.transaction_date AS transaction_date,
       t.status           AS status,
       t.reference        AS reference,
       t.type             AS type
FROM fact_transaction t
LEFT JOIN dim_wallet fw ON fw.id = t.from_wallet_id
LEFT JOIN dim_wallet tw ON tw.id = t.to_wallet_id
WHERE t.is_deleted = 0$$

-- Live commissions with their amounts, state and payment date.
CREATE OR REPLACE VIEW vw_commission_report AS
SELECT c.id           AS commission_id,
       c.tenant_id    AS tenant_id,
       c.agent_id     AS agent_id,
       c.agent_name   AS agent_name,
       c.period       AS period,
       c.deal_ref     AS deal_ref,
       c.gross_amount AS gross_amount,
       c.rate         AS rate,
       c.earned       AS earned,
       c.bonus        AS bonus,
       c.total        AS total,
       c.currency     AS currency,
       c.status       AS status,
       c.paid_date    AS paid_date
FROM fact_commission c
WHERE c.is_deleted = 0$$

-- Moves p_amount from one wallet of the tenant to another: both balances change, one Completed
-- Transfer transaction is recorded with a Debit ledger entry on the source and a Credit entry on
-- the destination. A transfer larger than the source balance is refused.
CREATE OR REPLACE PROCEDURE sp_transfer_wallet(
    IN p_tenant_id INT,
    IN p_from_wallet_id INT,
    IN p_to_wallet_id INT,
    IN p_amount DECIMAL(19, 2),
    IN p_created_by INT,
    OUT p_transaction_id BIGINT
)
BEGIN
    DECLARE v_from_balance DECIMAL(19, 2);
    DECLARE v_from_business INT;
    DECLARE v_currency VARCHAR(255);
    DECLARE v_from_found INT;
    DECLARE v_to_found INT;

    IF p_amount IS NULL OR p_amount <= 0 THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Transfer amount must be greater than zero';
    END IF;

    SELECT COUNT(*) INTO v_from_found
    FROM dim_wallet
    WHERE id = p_from_wallet_id AND tenant_id = p_tenant_id AND is_deleted = 0;
    IF v_from_found = 0 THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Source wallet not found';
    END IF;
    SELECT balance, business_id, currency INTO v_from_balance, v_from_business, v_currency
    FROM dim_wallet
    WHERE id = p_from_wallet_id
    FOR UPDATE;

    SELECT COUNT(*) INTO v_to_found
    FROM dim_wallet
    WHERE id = p_to_wallet_id AND tenant_id = p_tenant_id AND is_deleted = 0;
    IF v_to_found = 0 THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Destination wallet not found';
    END IF;

    IF COALESCE(v_from_balance, 0) < p_amount THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Insufficient balance in source wallet';
    END IF;

    UPDATE dim_wallet SET balance = COALESCE(balance, 0) - p_amount, updated_at = NOW(6), updated_by = p_created_by
    WHERE id = p_from_wallet_id;
    UPDATE dim_wallet SET balance = COALESCE(balance, 0) + p_amount, updated_at = NOW(6), updated_by = p_created_by
    WHERE id = p_to_wallet_id;

    INSERT INTO fact_transaction (tenant_id, business_id, from_wallet_id, to_wallet_id, amount, currency,
                                  reference_entity, type, description, transaction_date, status, is_deleted,
                                  created_at, created_by, updated_at, updated_by)
    VALUES (p_tenant_id, v_from_business, p_from_wallet_id, p_to_wallet_id, p_amount, COALESCE(v_currency, 'USD'),
            'wallet_transfer', 'Transfer', 'Wallet transfer', NOW(6), 'Completed', 0,
            NOW(6), p_created_by, NOW(6), p_created_by);
    SET p_transaction_id = LAST_INSERT_ID();

    INSERT INTO fact_ledger_entry (tenant_id, business_id, wallet_id, entry_type, amount, reference_entity,
                                   reference_id, is_deleted, created_at, created_by, updated_at, updated_by)
    VALUES (p_tenant_id, v_from_business, p_from_wallet_id, 'Debit', p_amount, 'wallet_transfer',
            p_transaction_id, 0, NOW(6), p_created_by, NOW(6), p_created_by),
           (p_tenant_id, v_from_business, p_to_wallet_id, 'Credit', p_amount, 'wallet_transfer',
            p_transaction_id, 0, NOW(6), p_created_by, NOW(6), p_created_by);
END$$

-- Pays a commission's total from the corporate wallet into the agent's wallet: both balances
-- change and the payment is recorded as a Completed Commission transaction with its two ledger
-- entries, all in the corporate wallet's business (as a transfer is in its source's).
CREATE OR REPLACE PROCEDURE sp_pay_commission(
    IN p_tenant_id INT,
    IN p_commission_id BIGINT,
    IN p_corp_wallet_id INT,
    IN p_agent_wallet_id INT,
    IN p_performed_by INT
)
BEGIN
    DECLARE v_total DECIMAL(19, 2);
    DECLARE v_currency VARCHAR(255);
    DECLARE v_deal_ref VARCHAR(255);
    DECLARE v_transaction_id BIGINT;
    DECLARE v_business INT;

    IF NOT EXISTS (SELECT 1 FROM fact_commission
                   WHERE id = p_commission_id AND tenant_id = p_tenant_id AND is_deleted = 0) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Commission not found';
    END IF;
    SELECT COALESCE(total, 0), currency, deal_ref INTO v_total, v_currency, v_deal_ref
    FROM fact_commission
    WHERE id = p_commission_id;
    SELECT MAX(business_id) INTO v_business FROM dim_wallet WHERE id = p_corp_wallet_id AND tenant_id = p_tenant_id;

    UPDATE dim_wallet SET balance = COALESCE(balance, 0) - v_total, updated_at = NOW(6), updated_by = p_performed_by
    WHERE id = p_corp_wallet_id AND tenant_id = p_tenant_id;
    UPDATE dim_wallet SET balance = COALESCE(balance, 0) + v_total, updated_at = NOW(6), updated_by = p_performed_by
    WHERE id = p_agent_wallet_id AND tenant_id = p_tenant_id;

    INSERT INTO fact_transaction (tenant_id, business_id, from_wallet_id, to_wallet_id, amount, currency, reference_entity,
                                  reference_id, reference, type, description, transaction_date, status, is_deleted,
                                  created_at, created_by, updated_at, updated_by)
    VALUES (p_tenant_id, v_business, p_corp_wallet_id, p_agent_wallet_id, v_total, COALESCE(v_currency, 'USD'), 'commission',
            p_commission_id, v_deal_ref, 'Commission', 'Commission payment', NOW(6), 'Completed', 0,
            NOW(6), p_performed_by, NOW(6), p_performed_by);
    SET v_transaction_id = LAST_INSERT_ID();

    INSERT INTO fact_ledger_entry (tenant_id, business_id, wallet_id, entry_type, amount, reference_entity, reference_id,
                                   is_deleted, created_at, created_by, updated_at, updated_by)
    VALUES (p_tenant_id, v_business, p_corp_wallet_id, 'Debit', v_total, 'commission', p_commission_id,
            0, NOW(6), p_performed_by, NOW(6), p_performed_by),
           (p_tenant_id, v_business, p_agent_wallet_id, 'Credit', v_total, 'commission', p_commission_id,
            0, NOW(6), p_performed_by, NOW(6), p_performed_by);
END$$
