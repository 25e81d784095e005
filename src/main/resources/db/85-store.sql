-- Web store stored procedures (names from AbosProcedureProperties, parameters exactly as
-- WebStoreProcedureRepository declares them). The tables are Hibernate's.

-- Pays a web order: an Unpaid order turns Paid, its total goes into the corporate wallet and a
-- credit ledger row on that wallet books it. An unknown or already settled order is refused.
CREATE OR REPLACE PROCEDURE sp_pay_web_order(
    IN p_tenant_id INT, IN p_order_id BIGINT, IN p_corp_wallet_id INT, IN p_updated_by INT)
BEGIN
    DECLARE v_found INT DEFAULT 0;
    DECLARE v_payment_status VARCHAR(255);
    DECLARE v_total DECIMAL(38,2);
    DECLARE v_business_id INT;
    SELECT COUNT(*), MAX(payment_status), MAX(COALESCE(total_amount, 0)), MAX(business_id)
    INTO v_found, v_payment_status, v_total, v_business_id
    FROM fact_web_order WHERE id = p_order_id AND tenant_id = p_tenant_id AND is_deleted = 0;
    IF v_found = 0 THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Web order not found';
    END IF;
    IF v_payment_status <> 'Unpaid' THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Web order is not unpaid';
    END IF;
    UPDATE fact_web_order SET payment_status = 'Paid', updated_at = NOW(6), updated_by = p_updated_by
    WHERE id = p_order_id;
    UPDATE dim_wallet SET balance = COALESCE(balance, 0) + v_total, updated_at = NOW(6), updated_by = p_updated_by
    WHERE id = p_corp_wallet_id AND tenant_id = p_tenant_id;
    INSERT INTO fact_ledger_entry (tenant_id, business_id, wallet_id, entry_type, amount, reference_entity, reference_id,
                                   is_deleted, created_at, created_by, updated_at)
    VALUES (p_tenant_id, v_business_id, p_corp_wallet_id, 'Credit', v_total, 'fact_web_orders', p_order_id, 0,
            NOW(6), p_updated_by, NOW(6));
END$$

-- The invoice of a web order that is already paid: it is written as Paid, issued and due today,
-- linked to the order's deal when there is one. Its id comes back in p_invoice_id.
CREATE OR REPLACE PROCEDURE sp_record_paid_web_order_invoice(
    IN p_tenant_id INT, IN p_business_id INT, IN p_web_order_id BIGINT, IN p_opportunity_id BIGINT,
    IN p_client_name VARCHAR(255), IN p_amount DECIMAL(38,2), IN p_tax_amount DECIMAL(38,2),
    IN p_currency VARCHAR(255), IN p_invoice_no VARCHAR(255), IN p_created_by INT, OUT p_invoice_id BIGINT)
BEGIN
    IF p_amount IS NULL THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Amount is required';
    END IF;
    INSERT INTO fact_invoice (tenant_id, business_id, opportunity_id, invoice_no, amount, tax_amount, currency,
                              issue_date, due_date, status, notes, is_deleted, created_at, created_by, updated_at)
    VALUES (p_tenant_id, p_business_id, p_opportunity_id, p_invoice_no, p_amount, COALESCE(p_tax_amount, 0),
            COALESCE(p_currency, 'USD'), CURDATE(), CURDATE(), 'Paid',
            CONCAT('Web order ', p_web_order_id, COALESCE(CONCAT(' - ', p_client_name), '')), 0, NOW(6), p_created_by,
            NOW(6));
    SET p_invoice_id = LAST_INSERT_ID();
END$$
