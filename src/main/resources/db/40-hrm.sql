-- HRM: attendance, payroll and loan tables (used only by the procedures and views below), their
-- views, and the employee procedures (onboarding, user link, termination, payroll run).
-- Every procedure takes the tenant as a parameter and touches only that tenant's rows.

CREATE TABLE IF NOT EXISTS hr_attendance (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT NOT NULL,
    employee_id INT NULL,
    employee_name VARCHAR(255) NULL,
    attendance_date DATE NOT NULL,
    status VARCHAR(50) NULL,
    hours DECIMAL(6,2) NULL,
    check_in VARCHAR(20) NULL,
    check_out VARCHAR(20) NULL,
    notes TEXT NULL,
    is_deleted TINYINT(1) NOT NULL DEFAULT 0,
    created_at DATETIME(6) NULL,
    created_by INT NULL,
    updated_at DATETIME(6) NULL,
    updated_by INT NULL,
    KEY idx_hr_attendance_tenant (tenant_id, is_deleted)
)$$

CREATE TABLE IF NOT EXISTS hr_payroll (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT NOT NULL,
    employee_id INT NULL,
    employee_name VARCHAR(255) NULL,
    pay_month VARCHAR(20) NULL,
    basic_salary DECIMAL(19,2) NOT NULL,
    allowances DECIMAL(19,2) NULL,
    deductions DECIMAL(19,2) NULL,
    tax DECIMAL(19,2) NULL,
    net_pay DECIMAL(19,2) NOT NULL,
    currency VARCHAR(10) NULL,
    status VARCHAR(50) NULL,
    pay_date DATE NULL,
    wallet_id INT NULL,
    is_deleted TINYINT(1) NOT NULL DEFAULT 0,
    created_at DATETIME(6) NULL,
    created_by INT NULL,
    updated_at DATETIME(6) NULL,
    updated_by INT NULL,
    KEY idx_hr_payroll_tenant (tenant_id, is_deleted)
)$$

CREATE TABLE IF NOT EXISTS hr_loan (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    tenant_id INT NOT NULL,
    employee_id INT NULL,
    employee_name VARCHAR(255) NULL,
    loan_amount DECIMAL(19,2) NOT NULL,
    currency VARCHAR(10) NULL,
    installments INT NOT NULL,
    monthly_amount DECIMAL(19,2) NOT NULL,
    start_date DATE NULL,
    status VARCHAR(50) NULL,
    purpose VARCHAR(500) NULL,
    notes TEXT NULL,
    is_deleted TINYINT(1) NOT NULL DEFAULT 0,
    created_at DATETIME(6) NULL,
    created_by INT NULL,
    updated_at DATETIME(6) NULL,
    updated_by INT NULL,
    KEY idx_hr_loan_tenant (tenant_id, is_deleted)
)$$

CREATE OR REPLACE VIEW vw_attendance AS
SELECT a.id, a.id AS attendanceId, a.tenant_id, a.employee_id AS employeeId, a.employee_name AS employeeName,
       a.attendance_date AS date, a.status, a.hours, a.check_in AS checkIn, a.check_out AS checkOut, a.notes,
       a.created_at AS createdAt, a.updated_at AS updatedAt
FROM hr_attendance a
WHERE a.is_deleted = 0$$

CREATE OR REPLACE VIEW vw_payroll AS
SELECT p.id, p.id AS payrollId, p.tenant_id, p.employee_id AS employeeId, p.employee_name AS employeeName,
       p.pay_month AS month, p.basic_salary AS basicSalary, p.allowances, p.deductions, p.tax, p.net_pay AS netPay,
       p.currency, p.status, p.pay_date AS payDate, p.created_at AS createdAt, p.updated_at AS updatedAt
FROM hr_payroll p
WHERE p.is_deleted = 0$$

CREATE OR REPLACE VIEW vw_loans AS
SELECT l.id, l.id AS loanId, l.tenant_id, l.employee_id AS employeeId, l.employee_name AS employeeName,
       l.loan_amount AS loanAmount, l.currency, l.installments, l.monthly_amount AS monthlyAmount,
       l.start_date AS startDate, l.status, l.purpose, l.notes, l.created_at AS createdAt, l.updated_at AS updatedAt
FROM hr_loan l
WHERE l.is_deleted = 0$$

-- Full name of a live employee of the tenant; NULL when there is no such employee.
CREATE OR REPLACE FUNCTION fn_hr_employee_name(p_tenant_id INT, p_employee_id INT) RETURNS VARCHAR(255)
READS SQL DATA
BEGIN
    DECLARE v_name VARCHAR(255) DEFAULT NULL;
    SELECT TRIM(CONCAT(COALESCE(first_name, ''), ' ', COALESCE(last_name, ''))) INTO v_name
    FROM dim_employee WHERE id = p_employee_id AND tenant_id = p_tenant_id AND is_deleted = 0;
    RETURN v_name;
END$$

-- Attendance -------------------------------------------------------------------------------------

CREATE OR REPLACE PROCEDURE sp_create_attendance(
    IN p_tenant_id INT, IN p_employee_id INT, IN p_employee_name VARCHAR(255), IN p_date DATE,
    IN p_status VARCHAR(50), IN p_hours DECIMAL(6,2), IN p_check_in VARCHAR(20), IN p_check_out VARCHAR(20),
    IN p_notes TEXT, IN p_created_by INT, OUT p_attendance_id BIGINT)
BEGIN
    DECLARE v_name VARCHAR(255);
    SET v_name = fn_hr_employee_name(p_tenant_id, p_employee_id);
    IF v_name IS NULL THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Employee not found';
    END IF;
    IF p_hours IS NOT NULL AND (p_hours < 0 OR p_hours > 24) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Hours must be between 0 and 24';
    END IF;
    INSERT INTO hr_attendance (tenant_id, employee_id, employee_name, attendance_date, status, hours, check_in,
                               check_out, notes, is_deleted, created_at, created_by, updated_at)
    VALUES (p_tenant_id, p_employee_id, COALESCE(p_employee_name, v_name), p_date, p_status, p_hours, p_check_in,
            p_check_out, p_notes, 0, NOW(6), p_created_by, NOW(6));
    SET p_attendance_id = LAST_INSERT_ID();
END$$

CREATE OR REPLACE PROCEDURE sp_update_attendance(
    IN p_tenant_id INT, IN p_attendance_id BIGINT, IN p_employee_id INT, IN p_employee_name VARCHAR(255),
    IN p_date DATE, IN p_status VARCHAR(50), IN p_hours DECIMAL(6,2), IN p_check_in VARCHAR(20),
    IN p_check_out VARCHAR(20), IN p_notes TEXT, IN p_updated_by INT)
BEGIN
    DECLARE v_name VARCHAR(255) DEFAULT NULL;
    IF NOT EXISTS (SELECT 1 FROM hr_attendance WHERE id = p_attendance_id AND tenant_id = p_tenant_id AND is_deleted = 0) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Attendance not found';
    END IF;
    IF p_employee_id IS NOT NULL THEN
        SET v_name = fn_hr_employee_name(p_tenant_id, p_employee_id);
        IF v_name IS NULL THEN
            SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Employee not found';
        END IF;
    END IF;
    IF p_hours IS NOT NULL AND (p_hours < 0 OR p_hours > 24) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Hours must be between 0 and 24';
    END IF;
    UPDATE hr_attendance
    SET employee_id = COALESCE(p_employee_id, employee_id),
        employee_name = COALESCE(p_employee_name, v_name, employee_name),
        attendance_date = COALESCE(p_date, attendance_date),
        status = COALESCE(p_status, status),
        hours = COALESCE(p_hours, hours),
        check_in = COALESCE(p_check_in, check_in),
        check_out = COALESCE(p_check_out, check_out),
        notes = COALESCE(p_notes, notes),
        updated_at = NOW(6), updated_by = p_updated_by
    WHERE id = p_attendance_id AND tenant_id = p_tenant_id;
END$$

CREATE OR REPLACE PROCEDURE sp_soft_delete_attendance(IN p_tenant_id INT, IN p_attendance_id BIGINT, IN p_deleted_by INT)
BEGIN
    IF NOT EXISTS (SELECT 1 FROM hr_attendance WHERE id = p_attendance_id AND tenant_id = p_tenant_id AND is_deleted = 0) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Attendance not found';
    END IF;
    UPDATE hr_attendance SET is_deleted = 1, updated_at = NOW(6), updated_by = p_deleted_by
    WHERE id = p_attendance_id AND tenant_id = p_tenant_id;
END$$

-- Payroll records: net pay must equal basic salary + allowances - deductions - tax. -------------

CREATE OR REPLACE PROCEDURE sp_create_payroll(
    IN p_tenant_id INT, IN p_employee_id INT, IN p_employee_name VARCHAR(255), IN p_month VARCHAR(20),
    IN p_basic_salary DECIMAL(19,2), IN p_allowances DECIMAL(19,2), IN p_deductions DECIMAL(19,2),
    IN p_tax DECIMAL(19,2), IN p_net_pay DECIMAL(19,2), IN p_currency VARCHAR(10), IN p_status VARCHAR(50),
    IN p_pay_date DATE, IN p_created_by INT, OUT p_payroll_id BIGINT)
BEGIN
    DECLARE v_name VARCHAR(255) DEFAULT NULL;
    IF p_employee_id IS NOT NULL THEN
        SET v_name = fn_hr_employee_name(p_tenant_id, p_employee_id);
        IF v_name IS NULL THEN
            SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Employee not found';
        END IF;
    END IF;
    IF p_net_pay <> p_basic_salary + COALESCE(p_allowances, 0) - COALESCE(p_deductions, 0) - COALESCE(p_tax, 0) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Net pay must equal basic salary plus allowances minus deductions and tax';
    END IF;
    INSERT INTO hr_payroll (tenant_id, employee_id, employee_name, pay_month, basic_salary, allowances, deductions,
                            tax, net_pay, currency, status, pay_date, is_deleted, created_at, created_by, updated_at)
    VALUES (p_tenant_id, p_employee_id, COALESCE(p_employee_name, v_name), p_month, p_basic_salary, p_allowances,
            p_deductions, p_tax, p_net_pay, p_currency, p_status, p_pay_date, 0, NOW(6), p_created_by, NOW(6));
    SET p_payroll_id = LAST_INSERT_ID();
END$$

CREATE OR REPLACE PROCEDURE sp_update_payroll(
    IN p_tenant_id INT, IN p_payroll_id BIGINT, IN p_employee_id INT, IN p_employee_name VARCHAR(255),
    IN p_month VARCHAR(20), IN p_basic_salary DECIMAL(19,2), IN p_allowances DECIMAL(19,2),
    IN p_deductions DECIMAL(19,2), IN p_tax DECIMAL(19,2), IN p_net_pay DECIMAL(19,2), IN p_currency VARCHAR(10),
    IN p_status VARCHAR(50), IN p_pay_date DATE, IN p_updated_by INT)
BEGIN
    DECLARE v_name VARCHAR(255) DEFAULT NULL;
    DECLARE v_basic, v_allowances, v_deductions, v_tax, v_net DECIMAL(19,2);
    IF NOT EXISTS (SELECT 1 FROM hr_payroll WHERE id = p_payroll_id AND tenant_id = p_tenant_id AND is_deleted = 0) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Payroll not found';
    END IF;
    IF p_employee_id IS NOT NULL THEN
        SET v_name = fn_hr_employee_name(p_tenant_id, p_employee_id);
        IF v_name IS NULL THEN
            SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Employee not found';
        END IF;
    END IF;
    SELECT COALESCE(p_basic_salary, basic_salary), COALESCE(p_allowances, allowances),
           COALESCE(p_deductions, deductions), COALESCE(p_tax, tax), COALESCE(p_net_pay, net_pay)
    INTO v_basic, v_allowances, v_deductions, v_tax, v_net
    FROM hr_payroll WHERE id = p_payroll_id;
    IF v_net <> v_basic + COALESCE(v_allowances, 0) - COALESCE(v_deductions, 0) - COALESCE(v_tax, 0) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Net pay must equal basic salary plus allowances minus deductions and tax';
    END IF;
    UPDATE hr_payroll
    SET employee_id = COALESCE(p_employee_id, employee_id),
        employee_name = COALESCE(p_employee_name, v_name, employee_name),
        pay_month = COALESCE(p_month, pay_month),
        basic_salary = v_basic, allowances = v_allowances, deductions = v_deductions, tax = v_tax, net_pay = v_net,
        currency = COALESCE(p_currency, currency),
        status = COALESCE(p_status, status),
        pay_date = COALESCE(p_pay_date, pay_date),
        updated_at = NOW(6), updated_by = p_updated_by
    WHERE id = p_payroll_id AND tenant_id = p_tenant_id;
END$$

CREATE OR REPLACE PROCEDURE sp_soft_delete_payroll(IN p_tenant_id INT, IN p_payroll_id BIGINT, IN p_deleted_by INT)
BEGIN
    IF NOT EXISTS (SELECT 1 FROM hr_payroll WHERE id = p_payroll_id AND tenant_id = p_tenant_id AND is_deleted = 0) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Payroll not found';
    END IF;
    UPDATE hr_payroll SET is_deleted = 1, updated_at = NOW(6), updated_by = p_deleted_by
    WHERE id = p_payroll_id AND tenant_id = p_tenant_id;
END$$

-- Loans: without a monthly amount the loan is split evenly over its instalments (rounded up to
-- the cent); the instalments must repay the whole loan. -------------------------------------------

CREATE OR REPLACE PROCEDURE sp_create_loan(
    IN p_tenant_id INT, IN p_employee_id INT, IN p_employee_name VARCHAR(255), IN p_loan_amount DECIMAL(19,2),
    IN p_currency VARCHAR(10), IN p_installments INT, IN p_monthly DECIMAL(19,2), IN p_start_date DATE,
    IN p_status VARCHAR(50), IN p_purpose VARCHAR(500), IN p_notes TEXT, IN p_created_by INT, OUT p_loan_id BIGINT)
BEGIN
    DECLARE v_name VARCHAR(255);
    DECLARE v_monthly DECIMAL(19,2);
    SET v_name = fn_hr_employee_name(p_tenant_id, p_employee_id);
    IF v_name IS NULL THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Employee not found';
    END IF;
    IF p_loan_amount <= 0 THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Loan amount must be positive';
    END IF;
    IF p_installments IS NULL OR p_installments < 1 THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Installments must be at least 1';
    END IF;
    SET v_monthly = COALESCE(p_monthly, CEILING(p_loan_amount * 100 / p_installments) / 100);
    IF v_monthly * p_installments < p_loan_amount THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Monthly amount times installments must cover the loan amount';
    END IF;
    INSERT INTO hr_loan (tenant_id, employee_id, employee_name, loan_amount, currency, installments, monthly_amount,
                         start_date, status, purpose, notes, is_deleted, created_at, created_by, updated_at)
    VALUES (p_tenant_id, p_employee_id, COALESCE(p_employee_name, v_name), p_loan_amount, p_currency, p_installments,
            v_monthly, p_start_date, p_status, p_purpose, p_notes, 0, NOW(6), p_created_by, NOW(6));
    SET p_loan_id = LAST_INSERT_ID();
END$$

CREATE OR REPLACE PROCEDURE sp_update_loan(
    IN p_tenant_id INT, IN p_loan_id BIGINT, IN p_employee_id INT, IN p_employee_name VARCHAR(255),
    IN p_loan_amount DECIMAL(19,2), IN p_currency VARCHAR(10), IN p_installments INT, IN p_monthly DECIMAL(19,2),
    IN p_start_date DATE, IN p_status VARCHAR(50), IN p_purpose VARCHAR(500), IN p_notes TEXT, IN p_updated_by INT)
BEGIN
    DECLARE v_name VARCHAR(255) DEFAULT NULL;
    DECLARE v_amount, v_monthly DECIMAL(19,2);
    DECLARE v_installments INT;
    IF NOT EXISTS (SELECT 1 FROM hr_loan WHERE id = p_loan_id AND tenant_id = p_tenant_id AND is_deleted = 0) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Loan not found';
    END IF;
    IF p_employee_id IS NOT NULL THEN
        SET v_name = fn_hr_employee_name(p_tenant_id, p_employee_id);
        IF v_name IS NULL THEN
            SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Employee not found';
        END IF;
    END IF;
    SELECT COALESCE(p_loan_amount, loan_amount), COALESCE(p_installments, installments), monthly_amount
    INTO v_amount, v_installments, v_monthly
    FROM hr_loan WHERE id = p_loan_id;
    IF v_amount <= 0 THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Loan amount must be positive';
    END IF;
    IF v_installments < 1 THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Installments must be at least 1';
    END IF;
    IF p_monthly IS NOT NULL THEN
        SET v_monthly = p_monthly;
    ELSEIF p_loan_amount IS NOT NULL OR p_installments IS NOT NULL THEN
        SET v_monthly = CEILING(v_amount * 100 / v_installments) / 100;
    END IF;
    IF v_monthly * v_installments < v_amount THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Monthly amount times installments must cover the loan amount';
    END IF;
    UPDATE hr_loan
    SET employee_id = COALESCE(p_employee_id, employee_id),
        employee_name = COALESCE(p_employee_name, v_name, employee_name),
        loan_amount = v_amount, installments = v_installments, monthly_amount = v_monthly,
        currency = COALESCE(p_currency, currency),
        start_date = COALESCE(p_start_date, start_date),
        status = COALESCE(p_status, status),
        purpose = COALESCE(p_purpose, purpose),
        notes = COALESCE(p_notes, notes),
        updated_at = NOW(6), updated_by = p_updated_by
    WHERE id = p_loan_id AND tenant_id = p_tenant_id;
END$$

CREATE OR REPLACE PROCEDURE sp_soft_delete_loan(IN p_tenant_id INT, IN p_loan_id BIGINT, IN p_deleted_by INT)
BEGIN
    IF NOT EXISTS (SELECT 1 FROM hr_loan WHERE id = p_loan_id AND tenant_id = p_tenant_id AND is_deleted = 0) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Loan not found';
    END IF;
    UPDATE hr_loan SET is_deleted = 1, updated_at = NOW(6), updated_by = p_deleted_by
    WHERE id = p_loan_id AND tenant_id = p_tenant_id;
END$$

-- Employees --------------------------------------------------------------------------------------

-- Creates the employee, the first contract and, when p_create_user is 1, a sign-in user linked to
-- the employee. The e-mail must be free among the tenant's live employees (and among live users
-- when a user is created).
CREATE OR REPLACE PROCEDURE sp_onboard_employee_full(
    IN p_tenant_id INT, IN p_first_name VARCHAR(255), IN p_last_name VARCHAR(255), IN p_email VARCHAR(255),
    IN p_phone VARCHAR(255), IN p_department_id INT, IN p_designation_id INT, IN p_contract_type VARCHAR(255),
    IN p_salary DECIMAL(38,2), IN p_currency VARCHAR(255), IN p_join_date DATE, IN p_manager VARCHAR(255),
    IN p_location VARCHAR(255), IN p_contract_start DATE, IN p_contract_end DATE, IN p_allowances_json LONGTEXT,
    IN p_create_user TINYINT, IN p_password_hash VARCHAR(255), IN p_password_salt VARCHAR(255), IN p_role_id INT,
    IN p_created_by INT, OUT p_employee_id INT)
BEGIN
    DECLARE v_user_id INT DEFAULT NULL;
    IF NOT EXISTS (SELECT 1 FROM tenant WHERE id = p_tenant_id) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Tenant not found';
    END IF;
    IF EXISTS (SELECT 1 FROM dim_employee WHERE tenant_id = p_tenant_id AND is_deleted = 0 AND LOWER(email) = LOWER(TRIM(p_email))) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'An employee with this email already exists';
    END IF;
    IF p_contract_end IS NOT NULL AND p_contract_start IS NOT NULL AND p_contract_end < p_contract_start THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Contract end must not be before contract start';
    END IF;
    IF p_create_user = 1 THEN
        IF p_password_hash IS NULL OR p_password_salt IS NULL THEN
            SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Password hash and salt are required to create a user';
        END IF;
        IF EXISTS (SELECT 1 FROM users WHERE is_deleted = 0 AND LOWER(email) = LOWER(TRIM(p_email))) THEN
            SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'A user with this email already exists';
        END IF;
        IF p_role_id IS NOT NULL AND NOT EXISTS (SELECT 1 FROM role WHERE id = p_role_id AND tenant_id = p_tenant_id AND is_deleted = 0) THEN
            SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Role not found';
        END IF;
        INSERT INTO users (tenant_id, email, password_hash, password_salt, first_name, last_name, user_type, role_id,
                           is_super_admin, is_enabled, is_deleted, created_at, created_by, updated_at)
        VALUES (p_tenant_id, LOWER(TRIM(p_email)), p_password_hash, p_password_salt, p_first_name, p_last_name,
                'TENANT_MANAGER', p_role_id, 0, 1, 0, NOW(6), p_created_by, NOW(6));
        SET v_user_id = LAST_INSERT_ID();
    END IF;
    INSERT INTO dim_employee (tenant_id, first_name, last_name, email, phone, department_id, designation_id,
                              contract_type, salary, currency, join_date, manager, location, user_id, status,
                              is_deleted, created_at, created_by, updated_at, updated_by)
    VALUES (p_tenant_id, TRIM(p_first_name), TRIM(p_last_name), TRIM(p_email), p_phone, p_department_id,
            p_designation_id, p_contract_type, p_salary, COALESCE(p_currency, 'USD'), COALESCE(p_join_date, CURDATE()),
            p_manager, p_location, v_user_id, 'Active', 0, NOW(6), p_created_by, NOW(6), p_created_by);
    SET p_employee_id = LAST_INSERT_ID();
    INSERT INTO dim_employee_contract (tenant_id, employee_id, start_date, end_date, allowances_json, is_deleted,
                                       created_at, created_by, updated_at)
    VALUES (p_tenant_id, p_employee_id, COALESCE(p_contract_start, p_join_date, CURDATE()), p_contract_end,
            p_allowances_json, 0, NOW(6), p_created_by, NOW(6));
END$$

-- Links a live employee to a user of the same tenant (a user serves one employee at most) and,
-- when a role is given, gives the user that role.
CREATE OR REPLACE PROCEDURE sp_link_employee_to_user(
    IN p_tenant_id INT, IN p_employee_id INT, IN p_user_id INT, IN p_role_id INT, IN p_updated_by INT)
BEGIN
    IF NOT EXISTS (SELECT 1 FROM dim_employee WHERE id = p_employee_id AND tenant_id = p_tenant_id AND is_deleted = 0) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Employee not found';
    END IF;
    IF NOT EXISTS (SELECT 1 FROM users WHERE id = p_user_id AND tenant_id = p_tenant_id AND is_deleted = 0) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'User not found';
    END IF;
    IF EXISTS (SELECT 1 FROM dim_employee WHERE tenant_id = p_tenant_id AND is_deleted = 0 AND user_id = p_user_id AND id <> p_employee_id) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'User is already linked to another employee';
    END IF;
    IF p_role_id IS NOT NULL THEN
        IF NOT EXISTS (SELECT 1 FROM role WHERE id = p_role_id AND tenant_id = p_tenant_id AND is_deleted = 0) THEN
            SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Role not found';
        END IF;
        UPDATE users SET role_id = p_role_id, updated_at = NOW(6), updated_by = p_updated_by WHERE id = p_user_id;
    END IF;
    UPDATE dim_employee SET user_id = p_user_id, updated_at = NOW(6), updated_by = p_updated_by
    WHERE id = p_employee_id AND tenant_id = p_tenant_id;
END$$

-- Marks the employee terminated, ends the open contracts on the termination date, disables the
-- linked user and records a Termination HR event with the reason.
CREATE OR REPLACE PROCEDURE sp_terminate_employee(
    IN p_tenant_id INT, IN p_employee_id INT, IN p_termination_date DATE, IN p_reason VARCHAR(1000), IN p_updated_by INT)
BEGIN
    DECLARE v_status VARCHAR(255);
    DECLARE v_user_id INT;
    DECLARE v_date DATE DEFAULT COALESCE(p_termination_date, CURDATE());
    DECLARE v_found INT DEFAULT 0;
    SELECT COUNT(*), MAX(status), MAX(user_id) INTO v_found, v_status, v_user_id
    FROM dim_employee WHERE id = p_employee_id AND tenant_id = p_tenant_id AND is_deleted = 0;
    IF v_found = 0 THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Employee not found';
    END IF;
    IF v_status = 'Terminated' THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Employee is already terminated';
    END IF;
    UPDATE dim_employee SET status = 'Terminated', updated_at = NOW(6), updated_by = p_updated_by
    WHERE id = p_employee_id AND tenant_id = p_tenant_id;
    UPDATE dim_employee_contract SET end_date = v_date, updated_at = NOW(6), updated_by = p_updated_by
    WHERE employee_id = p_employee_id AND tenant_id = p_tenant_id AND is_deleted = 0
      AND (end_date IS NULL OR end_date > v_date);
    IF v_user_id IS NOT NULL THEN
        UPDATE users SET is_enabled = 0, updated_at = NOW(6), updated_by = p_updated_by
        WHERE id = v_user_id AND tenant_id = p_tenant_id;
    END IF;
    INSERT INTO fact_hr_event (tenant_id, employee_id, event_type, description, event_date, status, is_deleted,
                               created_at, created_by)
    VALUES (p_tenant_id, p_employee_id, 'Termination', p_reason, v_date, 'Completed', 0, NOW(6), p_updated_by);
END$$

-- Pays one month's net pay of an active employee from a company wallet of the tenant: a Paid
-- payroll record, the wallet debited and a Payroll transaction from that wallet. A month is paid
-- once per employee.
CREATE OR REPLACE PROCEDURE sp_process_payroll(
    IN p_tenant_id INT, IN p_employee_id INT, IN p_month VARCHAR(20), IN p_base_salary DECIMAL(19,2),
    IN p_allowances DECIMAL(19,2), IN p_deductions DECIMAL(19,2), IN p_tax DECIMAL(19,2), IN p_net_pay DECIMAL(19,2),
    IN p_corp_wallet_id INT, IN p_created_by INT)
BEGIN
    DECLARE v_found INT DEFAULT 0;
    DECLARE v_status VARCHAR(255);
    DECLARE v_name VARCHAR(255);
    DECLARE v_currency VARCHAR(255);
    DECLARE v_payroll_id BIGINT;
    SELECT COUNT(*), MAX(status), MAX(TRIM(CONCAT(COALESCE(first_name, ''), ' ', COALESCE(last_name, ''))))
    INTO v_found, v_status, v_name
    FROM dim_employee WHERE id = p_employee_id AND tenant_id = p_tenant_id AND is_deleted = 0;
    IF v_found = 0 THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Employee not found';
    END IF;
    IF v_status = 'Terminated' THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Cannot process payroll for a terminated employee';
    END IF;
    SELECT COUNT(*), MAX(currency) INTO v_found, v_currency
    FROM dim_wallet WHERE id = p_corp_wallet_id AND tenant_id = p_tenant_id AND is_deleted = 0;
    IF v_found = 0 THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Company wallet not found';
    END IF;
    IF EXISTS (SELECT 1 FROM hr_payroll WHERE tenant_id = p_tenant_id AND employee_id = p_employee_id
               AND pay_month = p_month AND status = 'Paid' AND is_deleted = 0) THEN
        SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'Payroll for this month is already processed';
    END IF;
    INSERT INTO hr_payroll (tenant_id, employee_id, employee_name, pay_month, basic_salary, allowances, deductions,
                            tax, net_pay, currency, status, pay_date, wallet_id, is_deleted, created_at, created_by,
                            updated_at)
    VALUES (p_tenant_id, p_employee_id, v_name, p_month, p_base_salary, p_allowances, p_deductions, p_tax, p_net_pay,
            v_currency, 'Paid', CURDATE(), p_corp_wallet_id, 0, NOW(6), p_created_by, NOW(6));
    SET v_payroll_id = LAST_INSERT_ID();
    UPDATE dim_wallet SET balance = COALESCE(balance, 0) - p_net_pay, updated_at = NOW(6), updated_by = p_created_by
    WHERE id = p_corp_wallet_id AND tenant_id = p_tenant_id;
    INSERT INTO fact_transaction (tenant_id, from_wallet_id, amount, currency, reference_entity, reference_id, type,
                                  description, transaction_date, status, is_deleted, created_at, created_by)
    VALUES (p_tenant_id, p_corp_wallet_id, p_net_pay, v_currency, 'payroll', v_payroll_id, 'Payroll',
            CONCAT('Payroll ', p_month, ' ', v_name), NOW(6), 'Completed', 0, NOW(6), p_created_by);
END$$
