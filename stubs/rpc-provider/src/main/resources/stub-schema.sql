-- Stand-in seed tables of the remote modules (prefix stub_)
create table if not exists stub_els_tax (
    id varchar(32) primary key,
    els_account varchar(32) not null,
    tax_code varchar(32) not null,
    tax_rate decimal(10, 4)
);

-- ===== base module, seeded configuration (stub-seed.sql) =====
-- dictionaries: BaseRpcService.queryDictItemsByCode/findByDictCode/findOpenbusinessType, DictRpcService.queryDictTextByKey
create table if not exists stub_dict_item (
    id varchar(32) primary key, els_account varchar(32) not null, dict_code varchar(64) not null,
    item_value varchar(128), item_text varchar(255), text_i18n_key varchar(128), third_party_id varchar(64), sort_order int default 0
);
-- business templates: head, groups (group_type head|item) and fields (kind head|item)
create table if not exists stub_template_head (
    id varchar(32) primary key, els_account varchar(32) not null, template_number varchar(64) not null,
    template_version varchar(16) not null, template_name varchar(128), business_type varchar(64), is_default char(1) default '0'
);
create table if not exists stub_template_group (
    id varchar(32) primary key, head_id varchar(32) not null, group_code varchar(64), group_name varchar(128),
    group_name_i18n_key varchar(128), group_type varchar(16), sort_order int default 0, color varchar(32)
);
create table if not exists stub_template_field (
    id varchar(32) primary key, head_id varchar(32) not null, kind varchar(8) not null, group_code varchar(64),
    field_name varchar(64), field_label varchar(128), field_label_i18n_key varchar(128), field_type varchar(32),
    data_format varchar(64), dict_code varchar(128), default_value varchar(255), required char(1) default '0',
    field_length int, sort_order int default 0, purchase_show char(1) default '1', sale_show char(1) default '1'
);
-- i18n texts
create table if not exists stub_i18n (
    id varchar(32) primary key, els_account varchar(32) not null, i18n_key varchar(128) not null,
    language varchar(16) not null, i18n_value varchar(512)
);
-- serial-code rules: code = prefix (with ${field} of the business object) + date + sequence; current_value counts
create table if not exists stub_code_rule (
    id varchar(32) primary key, els_account varchar(32) not null, rule_code varchar(64) not null, prefix varchar(64),
    date_format varchar(16), seq_length int default 4, current_value bigint default 0
);
-- Excel import column config (loadExcelConfig)
create table if not exists stub_excel_detail (
    id varchar(32) primary key, import_model_name varchar(64) not null, els_account varchar(32), column_code varchar(64),
    column_name varchar(128), data_type varchar(32), data_format varchar(64), sort_order int default 0
);
-- enhancement points, business rules, sensitive fields
create table if not exists stub_enhance_config (
    id varchar(32) primary key, els_account varchar(32) not null, enhance_config_code varchar(128) not null,
    business_type varchar(64), enhance_bean varchar(128)
);
-- enhance_bean holds the enhancement's Groovy source (EnhanceAspect compiles it), longer than 128
alter table stub_enhance_config modify enhance_bean text;
create table if not exists stub_business_rule (
    id varchar(32) primary key, els_account varchar(32) not null, business_type varchar(64), enhance_config varchar(128)
);
create table if not exists stub_sensitive_field (
    id varchar(32) primary key, els_account varchar(32) not null, field_group varchar(64), field_name varchar(64)
);
-- key/value settings: kind system (els_system_set), company (els_company_set), tenant (tenant param config), ipaas (interface codes)
create table if not exists stub_setting (
    id varchar(32) primary key, kind varchar(16) not null, els_account varchar(32), item_code varchar(128) not null, item_value varchar(1024)
);
-- mail server configs (getEmailConfigs/getEmailConfig)
create table if not exists stub_email_config (
    id varchar(32) primary key, els_account varchar(32) not null, config_code varchar(64) not null, type varchar(16),
    protocol varchar(16), email_host varchar(128), email_port int, email_username varchar(128), email_password varchar(128),
    domain varchar(128), props varchar(1024)
);
-- purchase/supplier relations and invitation codes
create table if not exists stub_supplier_relation (
    id varchar(32) primary key, purchase_account varchar(32) not null, supplier_account varchar(32) not null
);
create table if not exists stub_invitation_code (
    invitation_code varchar(64) primary key, els_account varchar(32) not null
);
-- connectors: config (head), interfaces, field mappings (tree by node_parent = parent's node_key)
create table if not exists stub_connector_config (
    id varchar(32) primary key, els_account varchar(32), config_code varchar(64), system_code varchar(64),
    system_version varchar(16), request_json_param varchar(2048), body_param_key varchar(64), fbk1 varchar(255), fbk2 varchar(255)
);
create table if not exists stub_connector_interface (
    id varchar(32) primary key, els_account varchar(32), head_id varchar(32), srm_interface_code varchar(64), interface_code varchar(64)
);
create table if not exists stub_connector_field_mapping (
    id varchar(32) primary key, els_account varchar(32), head_id varchar(32), interface_type varchar(16), srm_interface_code varchar(64),
    table_name varchar(64), tenant_id varchar(32), node_parent varchar(64), node_key varchar(64), node_type varchar(16), node_value varchar(255),
    node_value_type varchar(16), cond_expr varchar(255), converter varchar(128), dict varchar(128), prefix varchar(64), suffix varchar(64)
);
-- company interface config (head and items) and interface convert config (tree by parent = parent's id)
create table if not exists stub_company_interface_config (
    id varchar(32) primary key, els_account varchar(32), srm_interface_code varchar(64), interface_code varchar(64),
    company_code varchar(64), custom_bean varchar(128)
);
create table if not exists stub_company_interface_item (
    id varchar(32) primary key, els_account varchar(32), head_id varchar(32), srm_interface_code varchar(64),
    interface_code varchar(64), company_code varchar(64), custom_param varchar(1024), fbk1 varchar(255)
);
create table if not exists stub_interface_convert_config (
    id varchar(32) primary key, els_account varchar(32), business_code varchar(64), parent varchar(32), type varchar(16),
    node_name varchar(64), node_value varchar(255), node_value_type varchar(16), cond_expr varchar(255), converter varchar(128),
    dict varchar(128), prefix varchar(64), suffix varchar(64)
);
-- user column definitions (Excel export)
create table if not exists stub_user_column (
    id varchar(32) primary key, els_account varchar(32), user_id varchar(32), table_code varchar(64), column_code varchar(64),
    column_name varchar(128), column_name_i18n_key varchar(128), column_label varchar(128), field_type varchar(32),
    data_format varchar(64), dict_code varchar(128), hidden int default 0, sort int default 0
);
-- tables of other modules that the per-table dictionary/duplicate-check services (DictConfig/DuplicateConfig) answer for
create table if not exists stub_supplier_master (
    id varchar(32) primary key, els_account varchar(32) not null, supplier_code varchar(64), supplier_name varchar(128), is_deleted char(1) default '0'
);
create table if not exists stub_material (
    id varchar(32) primary key, els_account varchar(32) not null, material_number varchar(64), material_name varchar(128), is_deleted char(1) default '0'
);

-- ===== base module, what the program sends (stored, read back) =====
create table if not exists stub_message_record (
    id varchar(64) primary key, els_account varchar(32), msg_body longtext, msg_type varchar(64), status varchar(16), create_time datetime
);
-- export (kind export) and import-error (kind import) tasks
create table if not exists stub_file_task (
    id varchar(64) primary key, kind varchar(16), els_account varchar(32), business_type varchar(64), business_name varchar(128),
    task_name varchar(255), task_status varchar(16), task_file_path varchar(512), param longtext, expiration_time datetime,
    fail_times int, error_message varchar(2048), create_time datetime
);
-- uploaded and stored files
create table if not exists stub_file (
    id varchar(32) primary key, file_path varchar(512), file_name varchar(255), file_suffix varchar(32), object_type varchar(64),
    els_account varchar(32), tenant_id varchar(255), els_tenant_id varchar(64), file_size bigint, content longblob, create_time datetime
);
create table if not exists stub_status_log (
    id varchar(32) primary key, els_account varchar(32), business_type varchar(64), business_id varchar(64), content varchar(2048), create_time datetime
);
create table if not exists stub_business_operation_his (
    id varchar(32) primary key, els_account varchar(32), business_type varchar(64), business_id varchar(64), operation_type varchar(64), remark varchar(1024)
);
create table if not exists stub_license_alert (
    id varchar(32) primary key, alert_email varchar(255), expire_date varchar(64), create_time datetime
);
-- attachments and attachment demands (side purchase|sale)
create table if not exists stub_attachment (
    id varchar(32) primary key, side varchar(8) not null, els_account varchar(32), head_id varchar(64), business_type varchar(64),
    file_type varchar(64), file_name varchar(255), file_path varchar(512), file_size varchar(32), upload_els_account varchar(32),
    upload_sub_account varchar(64), upload_time datetime
);
create table if not exists stub_attachment_demand (
    id varchar(32) primary key, side varchar(8) not null, els_account varchar(32), head_id varchar(64), business_type varchar(64),
    file_type varchar(64), required char(1)
);
create table if not exists stub_initial_table (
    id varchar(32) primary key, els_account varchar(32), relation_id varchar(64), tenant_id varchar(32)
);
create table if not exists stub_transfer_his (
    id varchar(32) primary key, els_account varchar(32), business_type varchar(64), business_id varchar(64), from_sub_account varchar(64), to_sub_account varchar(64)
);
create table if not exists stub_integrated_document (
    id varchar(32) primary key, document_id varchar(64), business_id varchar(64), business_type varchar(64), els_account varchar(32),
    tenant_id varchar(32), remark varchar(1024), last_update_els_account varchar(32), deleted char(1) default '0', del_reason varchar(1024)
);
create table if not exists stub_integrated_data (
    id varchar(32) primary key, business_id varchar(64), integrated_id varchar(64), business_type varchar(64), business_data_type varchar(64),
    data_json longtext, deleted char(1) default '0', last_update_els_account varchar(32), del_reason varchar(1024)
);
-- parameters of pulls and outside calls: interface params (saveOrUpdate), pulled data, calls made through the base module
create table if not exists stub_interface_param (
    id varchar(32) primary key, els_account varchar(32), business_code varchar(64), pull_model_name varchar(64), param_value longtext
);
create table if not exists stub_interface_call (
    id varchar(32) primary key, kind varchar(32), interface_code varchar(128), request longtext, create_time datetime
);

-- mail send log of the base module (EmailRpcPersistence.logger)
create table if not exists stub_email_send_log (
    id varchar(32) primary key,
    els_account varchar(32),
    config_code varchar(64),
    email_to varchar(1000),
    email_cc varchar(1000),
    subject varchar(500),
    content text,
    send_status varchar(2),
    error_message varchar(2000),
    retry_times int,
    send_time datetime
);
