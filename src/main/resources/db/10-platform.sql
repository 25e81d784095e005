-- Platform administration: users, roles, tenants, plans, feature flags, app settings.
-- Procedures are named in AbosProcedureProperties; their parameters follow AuthProcedureRepository
-- and TenantProcedureRepository. They run inside the caller's transaction, so they neither commit
-- nor roll back themselves; an error is raised with SIGNAL and answered as 400.

-- Tables that only the procedures use.
CREATE TABLE IF NOT EXISTS tenant_department (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT NOT NULL,
    name VARCHAR(255) NOT NULL,
    created_at DATETIME(6) NOT NULL,
    created_by INT NULL,
    UNIQUE KEY uk_tenant_department (tenant_id, name)
)$$

CREATE TABLE IF NOT EXISTS tenant_lifecycle_log (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT NOT NULL,
    action VARCHAR(64) NOT NULL,
    details VARCHAR(1000) NULL,
    effective_until DATE NULL,
    performed_by INT NULL,
    performed_at DATETIME(6) NOT NULL,
    KEY ix_tenant_lifecycle_log_tenant (tenant_id)
)$$

CREATE TABLE IF NOT EXISTS tenant_feature_flag (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT NULL,
    flag_key VARCHAR(255) NOT NULL,
    flag_value TINYINT NOT NULL,
    updated_by INT NULL,
    updated_at DATETIME(6) NOT NULL,
    KEY ix_tenant_feature_flag (tenant_id, flag_key)
)$$

CREATE TABLE IF NOT EXISTS tenant_usage_snapshot (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT NOT NULL,
    snapshot_date DATE NOT NULL,
    metric_type VARCHAR(64) NOT NULL,
    usage_value DECIMAL(19, 4) NULL,
    UNIQUE KEY uk_tenant_usage_snapshot (tenant_id, snapshot_date, metric_type)
)$$

CREATE TABLE IF NOT EXISTS user_role_change_log (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT NOT NULL,
    user_id INT NOT NULL,
    role_id INT NULL,
    action VARCHAR(32) NOT NULL,
    scope_type VARCHAR(64) NULL,
    changed_by INT NULL,
    changed_at DATETIME(6) NOT NULL,
    KEY ix_user_role_change_log_user (user_id)
)$$

-- Users -----------------------------------------------------------------------------------------

-- p_users_json: [{firstName, lastName, email, passwordHash, passwordSalt, userType, roleId,
--                 moduleAccess: [{module, accessLevel}]}]
CREATE OR REPLACE PROCEDURE sp_bulk_create_tenant_users(
    IN p_tenant_id INT,
    IN p_users_json LONGTEXT,
    IN p_created_by INT,
    OUT p_created_count INT)
BEGIN
    DECLARE v_i INT DEFAULT 0;
    DECLARE v_n INT;
    DECLARE v_user LONGTEXT;
    DECLARE v_email VARCHAR(255);
    DECLARE v_user_id INT;

    IF NOT EXISTS (SELECT 1 FROM tenant WHERE id = p_tenant_id AND is_deleted = 0) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Tenant not found';
    END IF;

    SET p_created_count = 0;
    SET v_n = COALESCE(JSON_LENGTH(p_users_json), 0);
    WHILE v_i < v_n DO
        SET v_user = JSON_EXTRACT(p_users_json, CONCAT('$[', v_i, ']'));
        SET v_email = LOWER(TRIM(JSON_UNQUOTE(JSON_EXTRACT(v_user, '$.email'))));
        IF EXISTS (SELECT 1 FROM users WHERE email = v_email AND is_deleted = 0) THEN
            SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Email is already registered';
        END IF;

        INSERT INTO users (tenant_id, email, password_hash, password_salt, first_name, last_name, user_type,
                           role_id, is_super_admin, is_enabled, is_deleted, created_at, created_by, updated_at)
        VALUES (p_tenant_id, v_email,
                JSON_UNQUOTE(JSON_EXTRACT(v_user, '$.passwordHash')),
                JSON_UNQUOTE(JSON_EXTRACT(v_user, '$.passwordSalt')),
                JSON_UNQUOTE(JSON_EXTRACT(v_user, '$.firstName')),
                JSON_UNQUOTE(JSON_EXTRACT(v_user, '$.lastName')),
                JSON_UNQUOTE(JSON_EXTRACT(v_user, '$.userType')),
                JSON_EXTRACT(v_user, '$.roleId'),
                JSON_UNQUOTE(JSON_EXTRACT(v_user, '$.userType')) = 'SUPER_ADMIN',
                1, 0, NOW(6), p_created_by, NOW(6));
        SET v_user_id = LAST_INSERT_ID();

        INSERT INTO user_module_access (tenant_id, user_id, module, access_level, is_deleted, created_at, updated_at)
        SELECT p_tenant_id, v_user_id, UPPER(TRIM(jt.module)),
               UPPER(COALESCE(NULLIF(TRIM(jt.access_level), ''), 'READ')), 0, NOW(6), NOW(6)
        FROM JSON_TABLE(COALESCE(JSON_EXTRACT(v_user, '$.moduleAccess'), '[]'), '$[*]'
                 COLUMNS (module VARCHAR(64) PATH '$.module',
                          access_level VARCHAR(16) PATH '$.accessLevel')) jt
        WHERE jt.module IS NOT NULL AND TRIM(jt.module) <> '';

        SET p_created_count = p_created_count + 1;
        SET v_i = v_i + 1;
    END WHILE;
END$$

CREATE OR REPLACE PROCEDURE sp_assign_role_to_user(
    IN p_tenant_id INT,
    IN p_user_id INT,
    IN p_role_id INT,
    IN p_scope_type VARCHAR(64),
    IN p_changed_by INT)
BEGIN
    IF NOT EXISTS (SELECT 1 FROM users WHERE id = p_user_id AND tenant_id = p_tenant_id AND is_deleted = 0) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'User not found in this tenant';
    END IF;
    IF NOT EXISTS (SELECT 1 FROM role WHERE id = p_role_id AND tenant_id = p_tenant_id AND is_deleted = 0) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Role not found in this tenant';
    END IF;

    UPDATE users SET role_id = p_role_id, updated_at = NOW(6), updated_by = p_changed_by WHERE id = p_user_id;
    INSERT INTO user_role_change_log (tenant_id, user_id, role_id, action, scope_type, changed_by, changed_at)
    VALUES (p_tenant_id, p_user_id, p_role_id, 'ASSIGN', p_scope_type, p_changed_by, NOW(6));
END$$

CREATE OR REPLACE PROCEDURE sp_revoke_role_from_user(
    IN p_tenant_id INT,
    IN p_user_id INT,
    IN p_role_id INT,
    IN p_changed_by INT)
BEGIN
    IF NOT EXISTS (SELECT 1 FROM users WHERE id = p_user_id AND tenant_id = p_tenant_id AND is_deleted = 0) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'User not found in this tenant';
    END IF;
    IF NOT EXISTS (SELECT 1 FROM users WHERE id = p_user_id AND role_id = p_role_id) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'User does not hold this role';
    END IF;

    UPDATE users SET role_id = NULL, updated_at = NOW(6), updated_by = p_changed_by WHERE id = p_user_id;
    INSERT INTO user_role_change_log (tenant_id, user_id, role_id, action, scope_type, changed_by, changed_at)
    VALUES (p_tenant_id, p_user_id, p_role_id, 'REVOKE', NULL, p_changed_by, NOW(6));
END$$

CREATE OR REPLACE PROCEDURE sp_soft_delete_user(
    IN p_tenant_id INT,
    IN p_user_id INT,
    IN p_deleted_by INT)
BEGIN
    IF NOT EXISTS (SELECT 1 FROM users WHERE id = p_user_id AND tenant_id = p_tenant_id AND is_deleted = 0) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'User not found in this tenant';
    END IF;

    UPDATE users SET is_deleted = 1, is_enabled = 0, updated_at = NOW(6), updated_by = p_deleted_by
    WHERE id = p_user_id;
    UPDATE user_module_access SET is_deleted = 1, updated_at = NOW(6) WHERE user_id = p_user_id AND is_deleted = 0;
    UPDATE user_business_access SET is_deleted = 1, updated_at = NOW(6) WHERE user_id = p_user_id AND is_deleted = 0;
END$$

-- Tenants ---------------------------------------------------------------------------------------

-- p_departments_json: a JSON array of department names.
CREATE OR REPLACE PROCEDURE sp_provision_tenant_with_departments(
    IN p_business_name VARCHAR(255),
    IN p_business_email VARCHAR(255),
    IN p_subscription_plan VARCHAR(255),
    IN p_admin_first VARCHAR(255),
    IN p_admin_last VARCHAR(255),
    IN p_admin_email VARCHAR(255),
    IN p_password_hash VARCHAR(255),
    IN p_departments_json LONGTEXT,
    IN p_creator_id INT,
    OUT p_tenant_id INT,
    OUT p_admin_user_id INT)
BEGIN
    DECLARE v_role_id INT;

    INSERT INTO tenant (business_name, email, subscription_plan, status, admin_email, is_deleted,
                        created_at, created_by, updated_at)
    VALUES (p_business_name, p_business_email, p_subscription_plan, 'Active', p_admin_email, 0,
            NOW(6), p_creator_id, NOW(6));
    SET p_tenant_id = LAST_INSERT_ID();

    INSERT INTO role (tenant_id, role_name, is_deleted, created_at, created_by, updated_at)
    VALUES (p_tenant_id, 'Tenant Admin', 0, NOW(6), p_creator_id, NOW(6));
    SET v_role_id = LAST_INSERT_ID();

    INSERT INTO users (tenant_id, email, password_hash, first_name, last_name, user_type, role_id,
                       is_super_admin, is_enabled, is_deleted, created_at, created_by, updated_at)
    VALUES (p_tenant_id, p_admin_email, p_password_hash, p_admin_first, p_admin_last, 'TENANT_ADMIN', v_role_id,
            0, 1, 0, NOW(6), p_creator_id, NOW(6));
    SET p_admin_user_id = LAST_INSERT_ID();

    INSERT IGNORE INTO tenant_department (tenant_id, name, created_at, created_by)
    SELECT p_tenant_id, TRIM(jt.name), NOW(6), p_creator_id
    FROM JSON_TABLE(COALESCE(p_departments_json, '[]'), '$[*]' COLUMNS (name VARCHAR(255) PATH '$')) jt
    WHERE jt.name IS NOT NULL AND TRIM(jt.name) <> '';

    CALL sp_add_web_deal_templates(p_tenant_id);

    INSERT INTO tenant_lifecycle_log (tenant_id, action, details, performed_by, performed_at)
    VALUES (p_tenant_id, 'PROVISION', p_subscription_plan, p_creator_id, NOW(6));
END$$

CREATE OR REPLACE PROCEDURE sp_add_departments_and_manager(
    IN p_tenant_id INT,
    IN p_manager_first VARCHAR(255),
    IN p_manager_last VARCHAR(255),
    IN p_manager_email VARCHAR(255),
    IN p_password_hash VARCHAR(255),
    IN p_primary_department VARCHAR(255),
    IN p_additional_departments_json LONGTEXT,
    IN p_creator_id INT)
BEGIN
    DECLARE v_role_id INT;

    IF NOT EXISTS (SELECT 1 FROM tenant WHERE id = p_tenant_id AND is_deleted = 0) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Tenant not found';
    END IF;

    IF p_primary_department IS NOT NULL AND TRIM(p_primary_department) <> '' THEN
        INSERT IGNORE INTO tenant_department (tenant_id, name, created_at, created_by)
        VALUES (p_tenant_id, TRIM(p_primary_department), NOW(6), p_creator_id);
    END IF;
    INSERT IGNORE INTO tenant_department (tenant_id, name, created_at, created_by)
    SELECT p_tenant_id, TRIM(jt.name), NOW(6), p_creator_id
    FROM JSON_TABLE(COALESCE(p_additional_departments_json, '[]'), '$[*]' COLUMNS (name VARCHAR(255) PATH '$')) jt
    WHERE jt.name IS NOT NULL AND TRIM(jt.name) <> '';

    IF p_manager_email IS NOT NULL THEN
        IF EXISTS (SELECT 1 FROM users WHERE email = p_manager_email AND is_deleted = 0) THEN
            SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Email is already registered';
        END IF;
        SELECT MIN(id) INTO v_role_id FROM role
        WHERE tenant_id = p_tenant_id AND role_name = 'Tenant Manager' AND is_deleted = 0;
        IF v_role_id IS NULL THEN
            INSERT INTO role (tenant_id, role_name, is_deleted, created_at, created_by, updated_at)
            VALUES (p_tenant_id, 'Tenant Manager', 0, NOW(6), p_creator_id, NOW(6));
            SET v_role_id = LAST_INSERT_ID();
        END IF;
        INSERT INTO users (tenant_id, email, password_hash, first_name, last_name, department, user_type, role_id,
                           is_super_admin, is_enabled, is_deleted, created_at, created_by, updated_at)
        VALUES (p_tenant_id, p_manager_email, p_password_hash, p_manager_first, p_manager_last,
                p_primary_department, 'TENANT_MANAGER', v_role_id, 0, 1, 0, NOW(6), p_creator_id, NOW(6));
    END IF;
END$$

CREATE OR REPLACE PROCEDURE sp_suspend_tenant(
    IN p_tenant_id INT,
    IN p_reason VARCHAR(1000),
    IN p_suspend_until DATE,
    IN p_performed_by INT)
BEGIN
    IF NOT EXISTS (SELECT 1 FROM tenant WHERE id = p_tenant_id AND is_deleted = 0) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Tenant not found';
    END IF;

    UPDATE tenant SET status = 'Suspended', updated_at = NOW(6), updated_by = p_performed_by WHERE id = p_tenant_id;
    INSERT INTO tenant_lifecycle_log (tenant_id, action, details, effective_until, performed_by, performed_at)
    VALUES (p_tenant_id, 'SUSPEND', p_reason, p_suspend_until, p_performed_by, NOW(6));
END$$

CREATE OR REPLACE PROCEDURE sp_reactivate_tenant(
    IN p_tenant_id INT,
    IN p_performed_by INT)
BEGIN
    IF NOT EXISTS (SELECT 1 FROM tenant WHERE id = p_tenant_id AND is_deleted = 0) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Tenant not found';
    END IF;

    UPDATE tenant SET status = 'Active', updated_at = NOW(6), updated_by = p_performed_by WHERE id = p_tenant_id;
    INSERT INTO tenant_lifecycle_log (tenant_id, action, performed_by, performed_at)
    VALUES (p_tenant_id, 'REACTIVATE', p_performed_by, NOW(6));
END$$

-- p_new_plan: a plan's name or id.
CREATE OR REPLACE PROCEDURE sp_change_tenant_subscription(
    IN p_tenant_id INT,
    IN p_new_plan VARCHAR(255),
    IN p_performed_by INT)
BEGIN
    DECLARE v_old_plan VARCHAR(255);
    DECLARE v_plan_name VARCHAR(255);

    IF NOT EXISTS (SELECT 1 FROM tenant WHERE id = p_tenant_id AND is_deleted = 0) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Tenant not found';
    END IF;
    SELECT name INTO v_plan_name FROM dim_subscription_plan
    WHERE is_deleted = 0 AND (name = p_new_plan OR (p_new_plan REGEXP '^[0-9]+$' AND id = CAST(p_new_plan AS UNSIGNED)))
    ORDER BY name = p_new_plan DESC LIMIT 1;
    IF v_plan_name IS NULL THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Subscription plan not found';
    END IF;

    SELECT subscription_plan INTO v_old_plan FROM tenant WHERE id = p_tenant_id;
    UPDATE tenant SET subscription_plan = v_plan_name, updated_at = NOW(6), updated_by = p_performed_by
    WHERE id = p_tenant_id;
    INSERT INTO tenant_lifecycle_log (tenant_id, action, details, performed_by, performed_at)
    VALUES (p_tenant_id, 'CHANGE_SUBSCRIPTION', CONCAT(COALESCE(v_old_plan, ''), ' -> ', v_plan_name),
            p_performed_by, NOW(6));
END$$

CREATE OR REPLACE PROCEDURE sp_snapshot_tenant_usage(
    IN p_tenant_id INT,
    IN p_snapshot_date DATE,
    IN p_metric_type VARCHAR(64),
    IN p_usage_value DECIMAL(19, 4))
BEGIN
    INSERT INTO tenant_usage_snapshot (tenant_id, snapshot_date, metric_type, usage_value)
    VALUES (p_tenant_id, COALESCE(p_snapshot_date, CURDATE()), p_metric_type, p_usage_value)
    ON DUPLICATE KEY UPDATE usage_value = VALUES(usage_value);
END$$

-- A null tenant sets the platform-wide value of the flag.
CREATE OR REPLACE PROCEDURE sp_set_feature_flag(
    IN p_tenant_id INT,
    IN p_flag_key VARCHAR(255),
    IN p_flag_value TINYINT,
    IN p_updated_by INT)
BEGIN
    IF p_tenant_id IS NOT NULL AND NOT EXISTS (SELECT 1 FROM tenant WHERE id = p_tenant_id AND is_deleted = 0) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Tenant not found';
    END IF;

    IF EXISTS (SELECT 1 FROM tenant_feature_flag WHERE tenant_id <=> p_tenant_id AND flag_key = p_flag_key) THEN
        UPDATE tenant_feature_flag SET flag_value = p_flag_value, updated_by = p_updated_by, updated_at = NOW(6)
        WHERE tenant_id <=> p_tenant_id AND flag_key = p_flag_key;
    ELSE
        INSERT INTO tenant_feature_flag (tenant_id, flag_key, flag_value, updated_by, updated_at)
        VALUES (p_tenant_id, p_flag_key, p_flag_value, p_updated_by, NOW(6));
    END IF;
END$$

-- Seed rows -------------------------------------------------------------------------------------

-- Plans; modules are the display names AppModule.fromDisplayName reads.
INSERT INTO dim_subscription_plan (name, billing_cycle, price, currency, user_limit, modules, is_deleted, created_at, updated_at)
SELECT 'Basic', 'Monthly', 29.00, 'EUR', 5, '["CRM","Finance"]', 0, NOW(6), NOW(6)
WHERE NOT EXISTS (SELECT 1 FROM dim_subscription_plan WHERE name = 'Basic')$$

INSERT INTO dim_subscription_plan (name, billing_cycle, price, currency, user_limit, modules, is_deleted, created_at, updated_at)
SELECT 'Professional', 'Monthly', 79.00, 'EUR', 25, '["CRM","Finance","HRM","Projects","Communication"]', 0, NOW(6), NOW(6)
WHERE NOT EXISTS (SELECT 1 FROM dim_subscription_plan WHERE name = 'Professional')$$

INSERT INTO dim_subscription_plan (name, billing_cycle, price, currency, user_limit, modules, is_deleted, created_at, updated_at)
SELECT 'Enterprise', 'Yearly', 1990.00, 'EUR', NULL,
       '["CRM","Finance","HRM","Projects","Inventory","Real Estate","Legal","Communication"]', 0, NOW(6), NOW(6)
WHERE NOT EXISTS (SELECT 1 FROM dim_subscription_plan WHERE name = 'Enterprise')$$

-- Platform-wide business types.
INSERT INTO dim_business_type (tenant_id, type_key, name, description, default_active_processes, sort_order, is_system, is_deleted, created_at, updated_at)
SELECT NULL, 'services', 'Professional services', 'Consulting, agencies and other service firms', 'CRM,Projects,Finance', 10, 1, 0, NOW(6), NOW(6)
WHERE NOT EXISTS (SELECT 1 FROM dim_business_type WHERE tenant_id IS NULL AND type_key = 'services')$$

INSERT INTO dim_business_type (tenant_id, type_key, name, description, default_active_processes, sort_order, is_system, is_deleted, created_at, updated_at)
SELECT NULL, 'retail', 'Retail', 'Shops selling goods from stock', 'CRM,Inventory,Finance', 20, 1, 0, NOW(6), NOW(6)
WHERE NOT EXISTS (SELECT 1 FROM dim_business_type WHERE tenant_id IS NULL AND type_key = 'retail')$$

INSERT INTO dim_business_type (tenant_id, type_key, name, description, default_active_processes, sort_order, is_system, is_deleted, created_at, updated_at)
SELECT NULL, 'real_estate', 'Real estate', 'Property letting and management', 'CRM,Real Estate,Finance', 30, 1, 0, NOW(6), NOW(6)
WHERE NOT EXISTS (SELECT 1 FROM dim_business_type WHERE tenant_id IS NULL AND type_key = 'real_estate')$$

-- The one branding row the public app-settings endpoint reads.
INSERT INTO app_settings (app_title, app_subtitle, document_title, copyright_holder, login_welcome_message,
                          login_sign_in_label, primary_color, login_background_color, footer_text, support_email)
SELECT 'Backend Core', 'Business administration', 'Backend Core', 'Backend Core', 'Welcome back. Sign in to continue.',
       'Sign in', '#1f6feb', '#f6f8fa', 'Backend Core', 'support@backendcore.local'
WHERE NOT EXISTS (SELECT 1 FROM app_settings)$$
