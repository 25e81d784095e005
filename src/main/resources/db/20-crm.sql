-- CRM stored procedures (names from AbosProcedureProperties, parameters exactly as
-- CrmProcedureRepository declares them). The tables are Hibernate's.

-- A new opportunity; without a company but with a client name (web flows) the client company is
-- created first. The business is the company's. The stage has no column and is not stored.
CREATE OR REPLACE PROCEDURE sp_create_opportunity(
    IN p_tenant_id INT, IN p_company_id INT, IN p_contact_id INT, IN p_title VARCHAR(255),
    IN p_status VARCHAR(255), IN p_stage VARCHAR(255), IN p_source VARCHAR(255), IN p_probability INT,
    IN p_deal_value DECIMAL(19,2), IN p_currency VARCHAR(255), IN p_assigned_to INT,
    IN p_expected_close_date DATE, IN p_notes TEXT, IN p_client_name_text VARCHAR(255),
    IN p_email VARCHAR(255), IN p_phone VARCHAR(255), IN p_created_by INT, OUT p_opportunity_id BIGINT)
BEGIN
    DECLARE v_company_id INT DEFAULT p_company_id;
    IF p_title IS NULL THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Title is required';
    END IF;
    IF v_company_id IS NULL AND p_client_name_text IS NOT NULL THEN
        INSERT INTO dim_company (tenant_id, company_name, email, phone, status, is_deleted, created_at, created_by, updated_at)
        VALUES (p_tenant_id, p_client_name_text, p_email, p_phone, 'Active', 0, NOW(6), p_created_by, NOW(6));
        SET v_company_id = LAST_INSERT_ID();
    END IF;
    INSERT INTO fact_opportunity (tenant_id, business_id, company_id, contact_id, assigned_to, title, source, status,
                                  probability, deal_value, currency, expected_close_date, notes, is_deleted,
                                  created_at, created_by, updated_at)
    VALUES (p_tenant_id,
            (SELECT c.business_id FROM dim_company c WHERE c.id = v_company_id AND c.tenant_id = p_tenant_id),
            v_company_id, p_contact_id, p_assigned_to, p_title, p_source, COALESCE(p_status, 'New'),
            COALESCE(p_probability, 0), COALESCE(p_deal_value, 0), COALESCE(p_currency, 'USD'),
            p_expected_close_date, p_notes, 0, NOW(6), p_created_by, NOW(6));
    SET p_opportunity_id = LAST_INSERT_ID();
END$$

-- Moves an opportunity to a new status and logs the change.
CREATE OR REPLACE PROCEDURE sp_update_opportunity_status(
    IN p_tenant_id INT, IN p_opportunity_id BIGINT, IN p_new_status VARCHAR(255), IN p_changed_by INT)
BEGIN
    DECLARE v_found INT DEFAULT 0;
    DECLARE v_old_status VARCHAR(255);
    SELECT COUNT(*), MAX(status) INTO v_found, v_old_status
    FROM fact_opportunity WHERE id = p_opportunity_id AND tenant_id = p_tenant_id AND is_deleted = 0;
    IF v_found = 0 THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Opportunity not found';
    END IF;
    UPDATE fact_opportunity SET status = p_new_status, updated_at = NOW(6), updated_by = p_changed_by
    WHERE id = p_opportunity_id;
    INSERT INTO fact_opportunity_log (tenant_id, opportunity_id, old_status, new_status, changed_at, changed_by)
    VALUES (p_tenant_id, p_opportunity_id, v_old_status, p_new_status, NOW(6), p_changed_by);
END$$

-- Closes a deal as Won or Lost (outcome 'Closed Won'/'Won' or 'Closed Lost'/'Lost') and logs the
-- change; a won deal with an agent books the agent's commission (deal value x commission rate %)
-- for the current quarter and returns its id.
CREATE OR REPLACE PROCEDURE sp_create_commission_on_deal_close(
    IN p_tenant_id INT, IN p_opportunity_id BIGINT, IN p_agent_id INT, IN p_outcome VARCHAR(255),
    IN p_changed_by INT, OUT p_commission_id BIGINT)
BEGIN
    DECLARE v_found INT DEFAULT 0;
    DECLARE v_old_status VARCHAR(255);
    DECLARE v_new_status VARCHAR(255);
    DECLARE v_title VARCHAR(255);
    DECLARE v_value DECIMAL(19,2);
    DECLARE v_currency VARCHAR(255);
    DECLARE v_agent_found INT DEFAULT 0;
    DECLARE v_agent_name VARCHAR(511);
    DECLARE v_rate DECIMAL(19,4);
    DECLARE v_earned DECIMAL(19,2);
    SET p_commission_id = NULL;
    IF p_outcome IN ('Closed Won', 'Won') THEN
        SET v_new_status = 'Won';
    ELSEIF p_outcome IN ('Closed Lost', 'Lost') THEN
        SET v_new_status = 'Lost';
    ELSE
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Outcome must be Closed Won or Closed Lost';
    END IF;
    SELECT COUNT(*), MAX(status), MAX(title), MAX(deal_value), MAX(currency)
    INTO v_found, v_old_status, v_title, v_value, v_currency
    FROM fact_opportunity WHERE id = p_opportunity_id AND tenant_id = p_tenant_id AND is_deleted = 0;
    IF v_found = 0 THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Opportunity not found';
    END IF;
    IF v_old_status IN ('Won', 'Lost') THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Opportunity is already closed';
    END IF;
    UPDATE fact_opportunity SET status = v_new_status, updated_at = NOW(6), updated_by = p_changed_by
    WHERE id = p_opportunity_id;
    INSERT INTO fact_opportunity_log (tenant_id, opportunity_id, old_status, new_status, changed_at, changed_by)
    VALUES (p_tenant_id, p_opportunity_id, v_old_status, v_new_status, NOW(6), p_changed_by);
    IF v_new_status = 'Won' AND p_agent_id IS NOT NULL THEN
        SELECT COUNT(*), MAX(TRIM(CONCAT(COALESCE(first_name, ''), ' ', COALESCE(last_name, '')))), MAX(COALESCE(commission_rate, 0))
        INTO v_agent_found, v_agent_name, v_rate
        FROM dim_sales_agent WHERE id = p_agent_id AND tenant_id = p_tenant_id AND is_deleted = 0;
        IF v_agent_found = 0 THEN
            SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Sales agent not found';
        END IF;
        SET v_earned = ROUND(COALESCE(v_value, 0) * v_rate / 100, 2);
        INSERT INTO fact_commission (tenant_id, agent_id, agent_name, period, deal_ref, gross_amount, rate, earned, bonus,
                                     total, currency, status, is_deleted, created_at, created_by, updated_at)
        VALUES (p_tenant_id, p_agent_id, v_agent_name, CONCAT(YEAR(CURDATE()), '-Q', QUARTER(CURDATE())), v_title,
                COALESCE(v_value, 0), v_rate, v_earned, 0, v_earned, COALESCE(v_currency, 'USD'), 'Pending', 0,
                NOW(6), p_changed_by, NOW(6));
        SET p_commission_id = LAST_INSERT_ID();
    END IF;
END$$

-- A Draft invoice of an opportunity and the ledger row that books its gross amount (amount plus
-- tax) as a debit on the client's wallet.
CREATE OR REPLACE PROCEDURE sp_create_invoice_with_ledger(
    IN p_tenant_id INT, IN p_opportunity_id BIGINT, IN p_wallet_id INT, IN p_client_id INT,
    IN p_invoice_no VARCHAR(255), IN p_amount DECIMAL(19,2), IN p_tax_amount DECIMAL(19,2),
    IN p_currency VARCHAR(255), IN p_issue_date DATE, IN p_due_date DATE, IN p_notes TEXT,
    IN p_created_by INT, OUT p_invoice_id BIGINT)
BEGIN
    DECLARE v_business_id INT;
    IF p_amount IS NULL THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Amount is required';
    END IF;
    SET v_business_id = (SELECT o.business_id FROM fact_opportunity o
                         WHERE o.id = p_opportunity_id AND o.tenant_id = p_tenant_id);
    INSERT INTO fact_invoice (tenant_id, business_id, opportunity_id, wallet_id, client_id, invoice_no, amount, tax_amount,
                              currency, issue_date, due_date, status, notes, is_deleted, created_at, created_by, updated_at)
    VALUES (p_tenant_id, v_business_id, p_opportunity_id, p_wallet_id, p_client_id, p_invoice_no, p_amount,
            COALESCE(p_tax_amount, 0), COALESCE(p_currency, 'USD'), COALESCE(p_issue_date, CURDATE()),
            COALESCE(p_due_date, CURDATE() + INTERVAL 30 DAY), 'Draft', p_notes, 0, NOW(6), p_created_by, NOW(6));
    SET p_invoice_id = LAST_INSERT_ID();
    INSERT INTO fact_ledger_entry (tenant_id, business_id, wallet_id, entry_type, amount, reference_entity, reference_id,
                                   is_deleted, created_at, created_by, updated_at)
    VALUES (p_tenant_id, v_business_id, p_wallet_id, 'Debit', p_amount + COALESCE(p_tax_amount, 0), 'fact_invoices',
            p_invoice_id, 0, NOW(6), p_created_by, NOW(6));
END$$

-- Pays an invoice: its gross amount moves from the client's wallet to the corporate wallet, the
-- corporate wallet gets a credit ledger row, and the invoice turns Paid. A paid or cancelled
-- invoice is refused.
CREATE OR REPLACE PROCEDURE sp_pay_invoice(
    IN p_tenant_id INT, IN p_invoice_id BIGINT, IN p_client_wallet_id INT, IN p_corp_wallet_id INT,
    IN p_updated_by INT)
BEGIN
    DECLARE v_found INT DEFAULT 0;
    DECLARE v_status VARCHAR(255);
    DECLARE v_total DECIMAL(19,2);
    DECLARE v_business_id INT;
    SELECT COUNT(*), MAX(status), MAX(amount + COALESCE(tax_amount, 0)), MAX(business_id)
    INTO v_found, v_status, v_total, v_business_id
    FROM fact_invoice WHERE id = p_invoice_id AND tenant_id = p_tenant_id AND is_deleted = 0;
    IF v_found = 0 THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Invoice not found';
    END IF;
    IF v_status = 'Paid' THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Invoice is already paid';
    END IF;
    IF v_status = 'Cancelled' THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'A cancelled invoice cannot be paid';
    END IF;
    UPDATE dim_wallet SET balance = COALESCE(balance, 0) - v_total, updated_at = NOW(6), updated_by = p_updated_by
    WHERE id = p_client_wallet_id AND tenant_id = p_tenant_id;
    UPDATE dim_wallet SET balance = COALESCE(balance, 0) + v_total, updated_at = NOW(6), updated_by = p_updated_by
    WHERE id = p_corp_wallet_id AND tenant_id = p_tenant_id;
    INSERT INTO fact_ledger_entry (tenant_id, business_id, wallet_id, entry_type, amount, reference_entity, reference_id,
                                   is_deleted, created_at, created_by, updated_at)
    VALUES (p_tenant_id, v_business_id, p_corp_wallet_id, 'Credit', v_total, 'fact_invoices', p_invoice_id, 0,
            NOW(6), p_updated_by, NOW(6));
    UPDATE fact_invoice SET status = 'Paid', updated_at = NOW(6), updated_by = p_updated_by WHERE id = p_invoice_id;
END$$

-- Voids an unpaid invoice: it turns Cancelled and a credit ledger row on its wallet reverses the
-- debit booked at creation. Nothing was paid into the corporate wallet, so its balance stays.
CREATE OR REPLACE PROCEDURE sp_void_invoice(
    IN p_tenant_id INT, IN p_invoice_id BIGINT, IN p_corp_wallet_id INT, IN p_voided_by INT)
BEGIN
    DECLARE v_found INT DEFAULT 0;
    DECLARE v_status VARCHAR(255);
    DECLARE v_total DECIMAL(19,2);
    DECLARE v_wallet_id INT;
    DECLARE v_business_id INT;
    SELECT COUNT(*), MAX(status), MAX(amount + COALESCE(tax_amount, 0)), MAX(wallet_id), MAX(business_id)
    INTO v_found, v_status, v_total, v_wallet_id, v_business_id
    FROM fact_invoice WHERE id = p_invoice_id AND tenant_id = p_tenant_id AND is_deleted = 0;
    IF v_found = 0 THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Invoice not found';
    END IF;
    IF v_status = 'Paid' THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Paid invoices cannot be voided';
    END IF;
    IF v_status = 'Cancelled' THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Invoice is already void';
    END IF;
    INSERT INTO fact_ledger_entry (tenant_id, business_id, wallet_id, entry_type, amount, reference_entity, reference_id,
                                   is_deleted, created_at, created_by, updated_at)
    VALUES (p_tenant_id, v_business_id, v_wallet_id, 'Credit', v_total, 'fact_invoices', p_invoice_id, 0,
            NOW(6), p_voided_by, NOW(6));
    UPDATE fact_invoice SET status = 'Cancelled', updated_at = NOW(6), updated_by = p_voided_by WHERE id = p_invoice_id;
END$$

-- Soft-deletes a client company of the tenant.
CREATE OR REPLACE PROCEDURE sp_soft_delete_company(IN p_tenant_id INT, IN p_company_id INT, IN p_deleted_by INT)
BEGIN
    UPDATE dim_company SET is_deleted = 1, updated_at = NOW(6), updated_by = p_deleted_by
    WHERE id = p_company_id AND tenant_id = p_tenant_id AND is_deleted = 0;
    IF ROW_COUNT() = 0 THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Client not found';
    END IF;
END$$

-- The deal templates that turn a paid web order and a website service request into a deal
-- (CrmDealFromWebService), added to a tenant (every tenant when p_tenant_id is null) where missing.
CREATE OR REPLACE PROCEDURE sp_add_web_deal_templates(IN p_tenant_id INT)
BEGIN
    INSERT INTO dim_deal_template (tenant_id, template_key, name, default_stage, default_status, title_pattern,
                                   line_item_type, fulfillment_type, is_deleted, created_at, updated_at)
    SELECT t.id, d.template_key, d.name, d.default_stage, d.default_status, d.title_pattern,
           d.line_item_type, d.fulfillment_type, 0, NOW(6), NOW(6)
    FROM tenant t
    JOIN (SELECT 'web_store_order' AS template_key, 'Web store order' AS name, 'Closed Won' AS default_stage,
                 'Won' AS default_status, 'Web order {orderNo}' AS title_pattern, 'WEB_VARIANT' AS line_item_type,
                 'WEB_STORE' AS fulfillment_type
          UNION ALL
          SELECT 'web_service_request', 'Website service request', 'Discovery', 'New', 'Service request: {name}',
                 NULL, 'PROJECT') d
    WHERE (p_tenant_id IS NULL OR t.id = p_tenant_id)
      AND NOT EXISTS (SELECT 1 FROM dim_deal_template x
                      WHERE x.tenant_id = t.id AND x.template_key = d.template_key AND x.is_deleted = 0);
END$$

CALL sp_add_web_deal_templates(NULL)$$
