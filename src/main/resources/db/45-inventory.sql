-- Inventory, procurement and orders: product, digital asset, purchase and order tables (used only
-- by the procedures and views below), the views, the procedures, and the system order types.
-- Every procedure takes the tenant as a parameter and touches only that tenant's rows.

CREATE TABLE IF NOT EXISTS inv_product (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT NOT NULL,
    name VARCHAR(255) NOT NULL,
    sku VARCHAR(100) NULL,
    category VARCHAR(255) NULL,
    unit_price DECIMAL(19,2) NULL,
    cost_price DECIMAL(19,2) NULL,
    currency VARCHAR(10) NULL,
    stock_qty INT NOT NULL DEFAULT 0,
    reorder_level INT NULL,
    unit VARCHAR(50) NULL,
    status VARCHAR(50) NULL,
    is_deleted TINYINT(1) NOT NULL DEFAULT 0,
    created_at DATETIME(6) NULL,
    created_by INT NULL,
    updated_at DATETIME(6) NULL,
    updated_by INT NULL,
    KEY idx_inv_product_tenant (tenant_id, is_deleted)
)$$

CREATE TABLE IF NOT EXISTS inv_digital_asset (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT NOT NULL,
    name VARCHAR(255) NOT NULL,
    category VARCHAR(255) NULL,
    vendor VARCHAR(255) NULL,
    cost DECIMAL(19,2) NULL,
    currency VARCHAR(10) NULL,
    status VARCHAR(50) NULL,
    expiry_date DATE NULL,
    assigned_to VARCHAR(255) NULL,
    is_deleted TINYINT(1) NOT NULL DEFAULT 0,
    created_at DATETIME(6) NULL,
    created_by INT NULL,
    updated_at DATETIME(6) NULL,
    updated_by INT NULL,
    KEY idx_inv_digital_asset_tenant (tenant_id, is_deleted)
)$$

CREATE TABLE IF NOT EXISTS inv_purchase (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT NOT NULL,
    supplier_id INT NOT NULL,
    wallet_id INT NOT NULL,
    is_capex TINYINT(1) NOT NULL DEFAULT 0,
    amount DECIMAL(19,2) NOT NULL,
    purchase_date DATE NULL,
    notes VARCHAR(1000) NULL,
    is_deleted TINYINT(1) NOT NULL DEFAULT 0,
    created_at DATETIME(6) NULL,
    created_by INT NULL,
    updated_at DATETIME(6) NULL,
    updated_by INT NULL,
    KEY idx_inv_purchase_tenant (tenant_id, is_deleted)
)$$

CREATE TABLE IF NOT EXISTS fact_order (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT NOT NULL,
    order_no VARCHAR(100) NULL,
    client_name VARCHAR(255) NULL,
    status VARCHAR(50) NULL,
    total_amount DECIMAL(19,2) NULL,
    currency VARCHAR(10) NULL,
    no_of_items INT NULL,
    order_date DATE NULL,
    delivery_date DATE NULL,
    linked_project_id BIGINT NULL,
    order_type_id BIGINT NULL,
    notes VARCHAR(1000) NULL,
    is_deleted TINYINT(1) NOT NULL DEFAULT 0,
    created_at DATETIME(6) NULL,
    created_by INT NULL,
    updated_at DATETIME(6) NULL,
    updated_by INT NULL,
    KEY idx_fact_order_tenant (tenant_id, is_deleted)
)$$

CREATE OR REPLACE VIEW vw_products AS
SELECT p.id, p.id AS productId, p.tenant_id, p.name, p.sku, p.category, p.unit_price AS unitPrice,
       p.cost_price AS costPrice, p.currency, p.stock_qty AS stockQty, p.reorder_level AS reorderLevel, p.unit,
       p.status, p.created_at AS createdAt, p.updated_at AS updatedAt
FROM inv_product p
WHERE p.is_deleted = 0$$

CREATE OR REPLACE VIEW vw_digital_assets AS
SELECT d.id, d.id AS assetId, d.tenant_id, d.name, d.category, d.vendor, d.cost, d.currency, d.status,
       d.expiry_date AS expiryDate, d.assigned_to AS assignedTo, d.created_at AS createdAt, d.updated_at AS updatedAt
FROM inv_digital_asset d
WHERE d.is_deleted = 0$$

CREATE OR REPLACE VIEW vw_suppliers AS
SELECT s.id, s.id AS supplierId, s.tenant_id, s.vendor_name AS vendorName, s.vendor_name AS name, s.category,
       s.tax_id AS taxId, s.created_at AS createdAt, s.updated_at AS updatedAt
FROM dim_supplier s
WHERE s.is_deleted = 0$$

CREATE OR REPLACE VIEW vw_purchases AS
SELECT p.id, p.id AS purchaseId, p.tenant_id, p.supplier_id AS supplierId, s.vendor_name AS supplierName,
       s.vendor_name AS vendorName, p.wallet_id AS walletId, w.wallet_name AS walletName, p.amount,
       p.is_capex AS isCapitalExpenditure, p.purchase_date AS purchaseDate, p.notes, p.created_at AS createdAt,
       p.updated_at AS updatedAt
FROM inv_purchase p
LEFT JOIN dim_supplier s ON s.id = p.supplier_id
LEFT JOIN dim_wallet w ON w.id = p.wallet_id
WHERE p.is_deleted = 0$$

CREATE OR REPLACE VIEW vw_orders AS
SELECT o.id, o.id AS orderId, o.tenant_id, o.order_no AS orderNo, o.client_name AS clientName, o.status,
       o.total_amount AS total, o.total_amount AS totalAmount, o.currency, o.no_of_items AS items,
       o.order_date AS orderDate, o.delivery_date AS deliveryDate, o.linked_project_id AS linkedProjectId,
       o.order_type_id AS orderTypeId, o.notes, o.created_at AS createdAt, o.updated_at AS updatedAt
FROM fact_order o
WHERE o.is_deleted = 0$$

-- System order types, visible to every tenant.
INSERT INTO dim_order_type (tenant_id, type_key, name, description, requires_line_items, fulfillment_type, sort_order,
                            is_system, is_deleted, created_at, updated_at)
SELECT NULL, 'standard', 'Standard order', 'Goods or services sold by line item', 1, 'NONE', 10, 1, 0, NOW(6), NOW(6)
WHERE NOT EXISTS (SELECT 1 FROM dim_order_type WHERE tenant_id IS NULL AND type_key = 'standard')$$

INSERT INTO dim_order_type (tenant_id, type_key, name, description, requires_line_items, fulfillment_type, sort_order,
                            is_system, is_deleted, created_at, updated_at)
SELECT NULL, 'project', 'Project order', 'Work delivered as a project', 0, 'PROJECT', 20, 1, 0, NOW(6), NOW(6)
WHERE NOT EXISTS (SELECT 1 FROM dim_order_type WHERE tenant_id IS NULL AND type_key = 'project')$$

INSERT INTO dim_order_type (tenant_id, type_key, name, description, requires_line_items, fulfillment_type, sort_order,
                            is_system, is_deleted, created_at, updated_at)
SELECT NULL, 'web_store', 'Web store order', 'Order placed in the web store', 1, 'WEB_STORE', 30, 1, 0, NOW(6), NOW(6)
WHERE NOT EXISTS (SELECT 1 FROM dim_order_type WHERE tenant_id IS NULL AND type_key = 'web_store')$$

-- Products: the SKU is unique among the tenant's live products; prices and stock are not negative.

CREATE OR REPLACE PROCEDURE sp_create_product(
    IN p_tenant_id INT, IN p_name VARCHAR(255), IN p_sku VARCHAR(100), IN p_category VARCHAR(255),
    IN p_unit_price DECIMAL(19,2), IN p_cost_price DECIMAL(19,2), IN p_currency VARCHAR(10), IN p_stock_qty INT,
    IN p_reorder_level INT, IN p_unit VARCHAR(50), IN p_status VARCHAR(50), IN p_created_by INT, OUT p_product_id INT)
BEGIN
    IF p_sku IS NOT NULL AND EXISTS (SELECT 1 FROM inv_product WHERE tenant_id = p_tenant_id AND is_deleted = 0 AND sku = p_sku) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'A product with this SKU already exists';
    END IF;
    IF p_unit_price < 0 OR p_cost_price < 0 OR p_stock_qty < 0 THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Prices and stock must not be negative';
    END IF;
    INSERT INTO inv_product (tenant_id, name, sku, category, unit_price, cost_price, currency, stock_qty, reorder_level,
                             unit, status, is_deleted, created_at, created_by, updated_at)
    VALUES (p_tenant_id, p_name, p_sku, p_category, p_unit_price, p_cost_price, p_currency, COALESCE(p_stock_qty, 0),
            p_reorder_level, p_unit, p_status, 0, NOW(6), p_created_by, NOW(6));
    SET p_product_id = LAST_INSERT_ID();
END$$

CREATE OR REPLACE PROCEDURE sp_update_product(
    IN p_tenant_id INT, IN p_product_id INT, IN p_name VARCHAR(255), IN p_sku VARCHAR(100), IN p_category VARCHAR(255),
    IN p_unit_price DECIMAL(19,2), IN p_cost_price DECIMAL(19,2), IN p_currency VARCHAR(10), IN p_stock_qty INT,
    IN p_reorder_level INT, IN p_unit VARCHAR(50), IN p_status VARCHAR(50), IN p_updated_by INT)
BEGIN
    IF NOT EXISTS (SELECT 1 FROM inv_product WHERE id = p_product_id AND tenant_id = p_tenant_id AND is_deleted = 0) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Product not found';
    END IF;
    IF p_sku IS NOT NULL AND EXISTS (SELECT 1 FROM inv_product WHERE tenant_id = p_tenant_id AND is_deleted = 0
                                     AND sku = p_sku AND id <> p_product_id) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'A product with this SKU already exists';
    END IF;
    IF p_unit_price < 0 OR p_cost_price < 0 OR p_stock_qty < 0 THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Prices and stock must not be negative';
    END IF;
    UPDATE inv_product
    SET name = COALESCE(p_name, name), sku = COALESCE(p_sku, sku), category = COALESCE(p_category, category),
        unit_price = COALESCE(p_unit_price, unit_price), cost_price = COALESCE(p_cost_price, cost_price),
        currency = COALESCE(p_currency, currency), stock_qty = COALESCE(p_stock_qty, stock_qty),
        reorder_level = COALESCE(p_reorder_level, reorder_level), unit = COALESCE(p_unit, unit),
        status = COALESCE(p_status, status), updated_at = NOW(6), updated_by = p_updated_by
    WHERE id = p_product_id AND tenant_id = p_tenant_id;
END$$

CREATE OR REPLACE PROCEDURE sp_soft_delete_product(IN p_tenant_id INT, IN p_product_id INT, IN p_deleted_by INT)
BEGIN
    IF NOT EXISTS (SELECT 1 FROM inv_product WHERE id = p_product_id AND tenant_id = p_tenant_id AND is_deleted = 0) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Product not found';
    END IF;
    UPDATE inv_product SET is_deleted = 1, updated_at = NOW(6), updated_by = p_deleted_by
    WHERE id = p_product_id AND tenant_id = p_tenant_id;
END$$

-- Digital assets ---------------------------------------------------------------------------------

CREATE OR REPLACE PROCEDURE sp_create_digital_asset(
    IN p_tenant_id INT, IN p_name VARCHAR(255), IN p_category VARCHAR(255), IN p_vendor VARCHAR(255),
    IN p_cost DECIMAL(19,2), IN p_currency VARCHAR(10), IN p_status VARCHAR(50), IN p_expiry_date DATE,
    IN p_assigned_to VARCHAR(255), IN p_created_by INT, OUT p_asset_id INT)
BEGIN
    IF p_cost < 0 THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Cost must not be negative';
    END IF;
    INSERT INTO inv_digital_asset (tenant_id, name, category, vendor, cost, currency, status, expiry_date, assigned_to,
                                   is_deleted, created_at, created_by, updated_at)
    VALUES (p_tenant_id, p_name, p_category, p_vendor, p_cost, p_currency, p_status, p_expiry_date, p_assigned_to,
            0, NOW(6), p_created_by, NOW(6));
    SET p_asset_id = LAST_INSERT_ID();
END$$

CREATE OR REPLACE PROCEDURE sp_update_digital_asset(
    IN p_tenant_id INT, IN p_asset_id INT, IN p_name VARCHAR(255), IN p_category VARCHAR(255), IN p_vendor VARCHAR(255),
    IN p_cost DECIMAL(19,2), IN p_currency VARCHAR(10), IN p_status VARCHAR(50), IN p_expiry_date DATE,
    IN p_assigned_to VARCHAR(255), IN p_updated_by INT)
BEGIN
    IF NOT EXISTS (SELECT 1 FROM inv_digital_asset WHERE id = p_asset_id AND tenant_id = p_tenant_id AND is_deleted = 0) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Digital asset not found';
    END IF;
    IF p_cost < 0 THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Cost must not be negative';
    END IF;
    UPDATE inv_digital_asset
    SET name = COALESCE(p_name, name), category = COALESCE(p_category, category), vendor = COALESCE(p_vendor, vendor),
        cost = COALESCE(p_cost, cost), currency = COALESCE(p_currency, currency), status = COALESCE(p_status, status),
        expiry_date = COALESCE(p_expiry_date, expiry_date), assigned_to = COALESCE(p_assigned_to, assigned_to),
        updated_at = NOW(6), updated_by = p_updated_by
    WHERE id = p_asset_id AND tenant_id = p_tenant_id;
END$$

CREATE OR REPLACE PROCEDURE sp_soft_delete_digital_asset(IN p_tenant_id INT, IN p_asset_id INT, IN p_deleted_by INT)
BEGIN
    IF NOT EXISTS (SELECT 1 FROM inv_digital_asset WHERE id = p_asset_id AND tenant_id = p_tenant_id AND is_deleted = 0) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Digital asset not found';
    END IF;
    UPDATE inv_digital_asset SET is_deleted = 1, updated_at = NOW(6), updated_by = p_deleted_by
    WHERE id = p_asset_id AND tenant_id = p_tenant_id;
END$$

-- Suppliers: the vendor name is trimmed and unique (ignoring case) among the tenant's live suppliers.

CREATE OR REPLACE PROCEDURE sp_create_supplier(
    IN p_tenant_id INT, IN p_vendor_name VARCHAR(255), IN p_category VARCHAR(255), IN p_tax_id VARCHAR(100),
    IN p_created_by INT, OUT p_supplier_id INT)
BEGIN
    IF EXISTS (SELECT 1 FROM dim_supplier WHERE tenant_id = p_tenant_id AND is_deleted = 0
               AND LOWER(vendor_name) = LOWER(TRIM(p_vendor_name))) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'A supplier with this name already exists';
    END IF;
    INSERT INTO dim_supplier (tenant_id, vendor_name, category, tax_id, is_deleted, created_at, created_by, updated_at)
    VALUES (p_tenant_id, TRIM(p_vendor_name), p_category, p_tax_id, 0, NOW(6), p_created_by, NOW(6));
    SET p_supplier_id = LAST_INSERT_ID();
END$$

CREATE OR REPLACE PROCEDURE sp_update_supplier(
    IN p_tenant_id INT, IN p_supplier_id INT, IN p_vendor_name VARCHAR(255), IN p_category VARCHAR(255),
    IN p_tax_id VARCHAR(100), IN p_updated_by INT)
BEGIN
    IF NOT EXISTS (SELECT 1 FROM dim_supplier WHERE id = p_supplier_id AND tenant_id = p_tenant_id AND is_deleted = 0) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Supplier not found';
    END IF;
    IF p_vendor_name IS NOT NULL AND EXISTS (SELECT 1 FROM dim_supplier WHERE tenant_id = p_tenant_id AND is_deleted = 0
               AND LOWER(vendor_name) = LOWER(TRIM(p_vendor_name)) AND id <> p_supplier_id) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'A supplier with this name already exists';
    END IF;
    UPDATE dim_supplier
    SET vendor_name = COALESCE(TRIM(p_vendor_name), vendor_name), category = COALESCE(p_category, category),
        tax_id = COALESCE(p_tax_id, tax_id), updated_at = NOW(6), updated_by = p_updated_by
    WHERE id = p_supplier_id AND tenant_id = p_tenant_id;
END$$

CREATE OR REPLACE PROCEDURE sp_soft_delete_supplier(IN p_tenant_id INT, IN p_supplier_id INT, IN p_deleted_by INT)
BEGIN
    IF NOT EXISTS (SELECT 1 FROM dim_supplier WHERE id = p_supplier_id AND tenant_id = p_tenant_id AND is_deleted = 0) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Supplier not found';
    END IF;
    UPDATE dim_supplier SET is_deleted = 1, updated_at = NOW(6), updated_by = p_deleted_by
    WHERE id = p_supplier_id AND tenant_id = p_tenant_id;
END$$

-- Purchases are paid from a wallet of the tenant: the wallet is debited and a Purchase transaction
-- from it is recorded; an update moves the payment, a soft delete gives it back. ---------------

CREATE OR REPLACE PROCEDURE sp_create_purchase(
    IN p_tenant_id INT, IN p_supplier_id INT, IN p_wallet_id INT, IN p_is_capex TINYINT, IN p_amount DECIMAL(19,2),
    IN p_purchase_date DATE, IN p_notes VARCHAR(1000), IN p_created_by INT, OUT p_purchase_id BIGINT)
BEGIN
    DECLARE v_currency VARCHAR(255);
    IF NOT EXISTS (SELECT 1 FROM dim_supplier WHERE id = p_supplier_id AND tenant_id = p_tenant_id AND is_deleted = 0) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Supplier not found';
    END IF;
    IF NOT EXISTS (SELECT 1 FROM dim_wallet WHERE id = p_wallet_id AND tenant_id = p_tenant_id AND is_deleted = 0) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Wallet not found';
    END IF;
    IF p_amount IS NULL OR p_amount <= 0 THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Amount must be positive';
    END IF;
    SELECT currency INTO v_currency FROM dim_wallet WHERE id = p_wallet_id;
    INSERT INTO inv_purchase (tenant_id, supplier_id, wallet_id, is_capex, amount, purchase_date, notes, is_deleted,
                              created_at, created_by, updated_at)
    VALUES (p_tenant_id, p_supplier_id, p_wallet_id, COALESCE(p_is_capex, 0), p_amount, COALESCE(p_purchase_date, CURDATE()),
            p_notes, 0, NOW(6), p_created_by, NOW(6));
    SET p_purchase_id = LAST_INSERT_ID();
    UPDATE dim_wallet SET balance = COALESCE(balance, 0) - p_amount, updated_at = NOW(6), updated_by = p_created_by
    WHERE id = p_wallet_id;
    INSERT INTO fact_transaction (tenant_id, from_wallet_id, amount, currency, reference_entity, reference_id, type,
                                  description, notes, transaction_date, status, is_deleted, created_at, created_by)
    VALUES (p_tenant_id, p_wallet_id, p_amount, v_currency, 'purchase', p_purchase_id, 'Purchase',
            CONCAT('Purchase ', p_purchase_id), p_notes, NOW(6), 'Completed', 0, NOW(6), p_created_by);
END$$

CREATE OR REPLACE PROCEDURE sp_update_purchase(
    IN p_tenant_id INT, IN p_purchase_id BIGINT, IN p_supplier_id INT, IN p_wallet_id INT, IN p_is_capex TINYINT,
    IN p_amount DECIMAL(19,2), IN p_purchase_date DATE, IN p_notes VARCHAR(1000), IN p_updated_by INT)
BEGIN
    DECLARE v_old_wallet, v_new_wallet INT;
    DECLARE v_old_amount, v_new_amount DECIMAL(19,2);
    IF NOT EXISTS (SELECT 1 FROM inv_purchase WHERE id = p_purchase_id AND tenant_id = p_tenant_id AND is_deleted = 0) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Purchase not found';
    END IF;
    IF p_supplier_id IS NOT NULL AND NOT EXISTS (SELECT 1 FROM dim_supplier WHERE id = p_supplier_id AND tenant_id = p_tenant_id AND is_deleted = 0) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Supplier not found';
    END IF;
    IF p_wallet_id IS NOT NULL AND NOT EXISTS (SELECT 1 FROM dim_wallet WHERE id = p_wallet_id AND tenant_id = p_tenant_id AND is_deleted = 0) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Wallet not found';
    END IF;
    IF p_amount IS NOT NULL AND p_amount <= 0 THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Amount must be positive';
    END IF;
    SELECT wallet_id, amount INTO v_old_wallet, v_old_amount FROM inv_purchase WHERE id = p_purchase_id;
    SET v_new_wallet = COALESCE(p_wallet_id, v_old_wallet);
    SET v_new_amount = COALESCE(p_amount, v_old_amount);
    UPDATE dim_wallet SET balance = COALESCE(balance, 0) + v_old_amount, updated_at = NOW(6), updated_by = p_updated_by
    WHERE id = v_old_wallet;
    UPDATE dim_wallet SET balance = COALESCE(balance, 0) - v_new_amount, updated_at = NOW(6), updated_by = p_updated_by
    WHERE id = v_new_wallet;
    UPDATE inv_purchase
    SET supplier_id = COALESCE(p_supplier_id, supplier_id), wallet_id = v_new_wallet, is_capex = COALESCE(p_is_capex, is_capex),
        amount = v_new_amount, purchase_date = COALESCE(p_purchase_date, purchase_date), notes = COALESCE(p_notes, notes),
        updated_at = NOW(6), updated_by = p_updated_by
    WHERE id = p_purchase_id;
    UPDATE fact_transaction SET from_wallet_id = v_new_wallet, amount = v_new_amount, updated_at = NOW(6), updated_by = p_updated_by
    WHERE tenant_id = p_tenant_id AND reference_entity = 'purchase' AND reference_id = p_purchase_id AND is_deleted = 0;
END$$

CREATE OR REPLACE PROCEDURE sp_soft_delete_purchase(IN p_tenant_id INT, IN p_purchase_id BIGINT, IN p_deleted_by INT)
BEGIN
    DECLARE v_wallet INT;
    DECLARE v_amount DECIMAL(19,2);
    IF NOT EXISTS (SELECT 1 FROM inv_purchase WHERE id = p_purchase_id AND tenant_id = p_tenant_id AND is_deleted = 0) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Purchase not found';
    END IF;
    SELECT wallet_id, amount INTO v_wallet, v_amount FROM inv_purchase WHERE id = p_purchase_id;
    UPDATE inv_purchase SET is_deleted = 1, updated_at = NOW(6), updated_by = p_deleted_by WHERE id = p_purchase_id;
    UPDATE dim_wallet SET balance = COALESCE(balance, 0) + v_amount, updated_at = NOW(6), updated_by = p_deleted_by
    WHERE id = v_wallet;
    UPDATE fact_transaction SET is_deleted = 1, updated_at = NOW(6), updated_by = p_deleted_by
    WHERE tenant_id = p_tenant_id AND reference_entity = 'purchase' AND reference_id = p_purchase_id;
END$$

-- Orders: an order type must be visible to the tenant, and one that requires line items needs at
-- least one item; the order number is unique among the tenant's live orders and, when none is
-- given, is made from the id (ORD-000042). ------------------------------------------------------

CREATE OR REPLACE PROCEDURE sp_check_order(
    IN p_tenant_id INT, IN p_order_id BIGINT, IN p_order_no VARCHAR(100), IN p_order_type_id BIGINT,
    IN p_no_of_items INT, IN p_total_amount DECIMAL(19,2))
BEGIN
    IF p_order_type_id IS NOT NULL THEN
        IF NOT EXISTS (SELECT 1 FROM dim_order_type WHERE id = p_order_type_id AND is_deleted = 0
                       AND (tenant_id IS NULL OR tenant_id = p_tenant_id)) THEN
            SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Order type not found';
        END IF;
        IF COALESCE(p_no_of_items, 0) < 1 AND EXISTS (SELECT 1 FROM dim_order_type WHERE id = p_order_type_id AND requires_line_items = 1) THEN
            SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'This order type requires line items';
        END IF;
    END IF;
    IF p_order_no IS NOT NULL AND EXISTS (SELECT 1 FROM fact_order WHERE tenant_id = p_tenant_id AND is_deleted = 0
                                          AND order_no = p_order_no AND id <> COALESCE(p_order_id, 0)) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'An order with this number already exists';
    END IF;
    IF p_total_amount < 0 THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Order total must not be negative';
    END IF;
END$$

CREATE OR REPLACE PROCEDURE sp_create_order(
    IN p_tenant_id INT, IN p_order_no VARCHAR(100), IN p_client_name VARCHAR(255), IN p_status VARCHAR(50),
    IN p_total_amount DECIMAL(19,2), IN p_currency VARCHAR(10), IN p_no_of_items INT, IN p_order_date DATE,
    IN p_delivery_date DATE, IN p_linked_project_id BIGINT, IN p_order_type_id BIGINT, IN p_notes VARCHAR(1000),
    IN p_created_by INT, OUT p_order_id BIGINT)
BEGIN
    CALL sp_check_order(p_tenant_id, NULL, p_order_no, p_order_type_id, p_no_of_items, p_total_amount);
    INSERT INTO fact_order (tenant_id, order_no, client_name, status, total_amount, currency, no_of_items, order_date,
                            delivery_date, linked_project_id, order_type_id, notes, is_deleted, created_at, created_by,
                            updated_at)
    VALUES (p_tenant_id, p_order_no, p_client_name, p_status, COALESCE(p_total_amount, 0), p_currency,
            COALESCE(p_no_of_items, 0), COALESCE(p_order_date, CURDATE()), p_delivery_date, p_linked_project_id,
            p_order_type_id, p_notes, 0, NOW(6), p_created_by, NOW(6));
    SET p_order_id = LAST_INSERT_ID();
    IF p_order_no IS NULL THEN
        UPDATE fact_order SET order_no = CONCAT('ORD-', LPAD(p_order_id, 6, '0')) WHERE id = p_order_id;
    END IF;
END$$

CREATE OR REPLACE PROCEDURE sp_update_order(
    IN p_tenant_id INT, IN p_order_id BIGINT, IN p_order_no VARCHAR(100), IN p_client_name VARCHAR(255),
    IN p_status VARCHAR(50), IN p_total_amount DECIMAL(19,2), IN p_currency VARCHAR(10), IN p_no_of_items INT,
    IN p_order_date DATE, IN p_delivery_date DATE, IN p_linked_project_id BIGINT, IN p_order_type_id BIGINT,
    IN p_notes VARCHAR(1000), IN p_updated_by INT)
BEGIN
    DECLARE v_type BIGINT;
    DECLARE v_items INT;
    IF NOT EXISTS (SELECT 1 FROM fact_order WHERE id = p_order_id AND tenant_id = p_tenant_id AND is_deleted = 0) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Order not found';
    END IF;
    SELECT COALESCE(p_order_type_id, order_type_id), COALESCE(p_no_of_items, no_of_items) INTO v_type, v_items
    FROM fact_order WHERE id = p_order_id;
    CALL sp_check_order(p_tenant_id, p_order_id, p_order_no, v_type, v_items, p_total_amount);
    UPDATE fact_order
    SET order_no = COALESCE(p_order_no, order_no), client_name = COALESCE(p_client_name, client_name),
        status = COALESCE(p_status, status), total_amount = COALESCE(p_total_amount, total_amount),
        currency = COALESCE(p_currency, currency), no_of_items = v_items,
        order_date = COALESCE(p_order_date, order_date), delivery_date = COALESCE(p_delivery_date, delivery_date),
        linked_project_id = COALESCE(p_linked_project_id, linked_project_id), order_type_id = v_type,
        notes = COALESCE(p_notes, notes), updated_at = NOW(6), updated_by = p_updated_by
    WHERE id = p_order_id AND tenant_id = p_tenant_id;
END$$

CREATE OR REPLACE PROCEDURE sp_soft_delete_order(IN p_tenant_id INT, IN p_order_id BIGINT, IN p_deleted_by INT)
BEGIN
    IF NOT EXISTS (SELECT 1 FROM fact_order WHERE id = p_order_id AND tenant_id = p_tenant_id AND is_deleted = 0) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Order not found';
    END IF;
    UPDATE fact_order SET is_deleted = 1, updated_at = NOW(6), updated_by = p_deleted_by
    WHERE id = p_order_id AND tenant_id = p_tenant_id;
END$$
