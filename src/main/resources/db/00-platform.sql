-- The platform tenant (id 1, which UserService requires) and the first super admin.
-- Local sign-in: superadmin@backendcore.local / ChangeMe-Admin1 (PBKDF2-SHA256, see PasswordService).
-- INSERT IGNORE keeps rows that already exist, so a restart changes nothing.
INSERT IGNORE INTO tenant (id, business_name, email, status, admin_email, is_deleted, created_at, updated_at)
VALUES (1, 'Platform', 'platform@backendcore.local', 'Active', 'superadmin@backendcore.local', 0, NOW(6), NOW(6))$$

INSERT IGNORE INTO users (id, tenant_id, email, password_salt, password_hash, first_name, last_name, user_type,
                          is_super_admin, is_enabled, is_deleted, created_at, updated_at)
VALUES (1, 1, 'superadmin@backendcore.local', 'c2VlZC1zdXBlci1hZG1pbg==',
        'tAHayBmieQuhguQ07HHW0y8A/u0gLTCjotqcZZN/A0s=', 'Super', 'Admin', 'SUPER_ADMIN', 1, 1, 0, NOW(6), NOW(6))$$
