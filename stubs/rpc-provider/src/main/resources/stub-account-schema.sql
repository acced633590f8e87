-- Stand-in seed tables of the account, other and supplier modules (prefix stub_)
-- ===== account module: tenants, sub-accounts (with their leader), roles, permissions =====
create table if not exists stub_acc_tenant (
    id varchar(32) primary key, els_account varchar(32) not null, comm_els_account varchar(32), name varchar(128),
    company_set varchar(1024)
);
create table if not exists stub_acc_sub_account (
    id varchar(32) primary key, els_account varchar(32) not null, sub_account varchar(64) not null, realname varchar(64),
    password varchar(128), salt varchar(32), status int, phone varchar(32), email varchar(128), work_no varchar(32),
    leader_sub_account varchar(64), job_function varchar(64), deleted int default 0
);
create table if not exists stub_acc_user_role (
    id varchar(32) primary key, els_account varchar(32) not null, sub_account varchar(64) not null, role_code varchar(64) not null
);
-- menu_type 0 = menu, 1 = button
create table if not exists stub_acc_permission (
    id varchar(32) primary key, parent_id varchar(32), name varchar(64), perms varchar(128), menu_type int, sort_no int
);
create table if not exists stub_acc_role_permission (
    id varchar(32) primary key, els_account varchar(32) not null, role_code varchar(64) not null, permission_id varchar(32) not null
);
-- data-permission rules per user (stub_acc_sub_account.id) and business type
create table if not exists stub_acc_permission_data (
    id varchar(32) primary key, user_id varchar(32) not null, business_type varchar(64) not null, permission_field varchar(64),
    permission_value varchar(255), operation varchar(16), auto_relation varchar(1)
);
-- sensitive fields per user and business type
create table if not exists stub_acc_sensitive_field (
    id varchar(32) primary key, user_id varchar(32) not null, business_type varchar(64) not null, field_code varchar(64) not null,
    replace_type varchar(16)
);
-- org of a sub-account: category (the data-permission field it fills) -> org code
create table if not exists stub_acc_sub_account_org (
    id varchar(32) primary key, els_account varchar(32) not null, sub_account varchar(64) not null, org_category_code varchar(64),
    org_code varchar(64), org_name varchar(128)
);
create table if not exists stub_acc_personal_setting (
    id varchar(32) primary key, els_account varchar(32) not null, sub_account varchar(64) not null, setting_type varchar(64),
    setting_value varchar(255)
);
-- third-party platform credentials per tenant (platform type "0" = the interface platform)
create table if not exists stub_acc_third_auth (
    id varchar(32) primary key, els_account varchar(32) not null, platform_type varchar(16) not null, app_url varchar(255),
    app_key varchar(128), app_secret varchar(128)
);
create table if not exists stub_acc_third_account (
    id varchar(32) primary key, account_id varchar(32) not null, third_type varchar(32) not null, third_user_id varchar(128)
);
create table if not exists stub_acc_just_auth_config (
    id varchar(32) primary key, els_account varchar(32) not null, type varchar(32) not null, client_id varchar(128),
    client_secret varchar(128)
);
create table if not exists stub_acc_interface_app (
    id varchar(32) primary key, els_account varchar(32) not null, app_key varchar(64) not null, app_secret varchar(128),
    app_name varchar(128)
);
create table if not exists stub_acc_interface_app_permission (
    id varchar(32) primary key, els_account varchar(32) not null, app_key varchar(64) not null, interface_code varchar(64) not null
);
-- ===== other module: what the program sends (stored) =====
create table if not exists stub_other_workorder (
    id varchar(32) primary key, els_account varchar(32), title varchar(255), content varchar(2048),
    caller_account varchar(128), caller_tenant varchar(32), create_time datetime
);
create table if not exists stub_other_panshi_call (
    id varchar(32) primary key, interface_code varchar(64), params longtext, caller_account varchar(128),
    caller_tenant varchar(32), create_time datetime
);
-- ===== supplier module: master data (purchaser els_account -> supplier to_els_account) and contacts =====
create table if not exists stub_supplier_master_data (
    id varchar(32) primary key, els_account varchar(32), to_els_account varchar(32), supplier_code varchar(64),
    supplier_name varchar(128), create_by varchar(128)
);
-- contact sub-accounts of a supplier (to_els_account) for a purchaser; null business/operation type = every type
create table if not exists stub_supplier_contact (
    id varchar(32) primary key, els_account varchar(32) not null, to_els_account varchar(32) not null,
    sub_account varchar(64) not null, business_type varchar(64), operation_type varchar(64)
);
