insert ignore into stub_els_tax (id, els_account, tax_code, tax_rate) values
 ('tax-1', '100000', 'J0', 0.0000), ('tax-2', '100000', 'J1', 0.1300), ('tax-3', '100000', 'J6', 0.0600),
 ('tax-4', '200001', 'J1', 0.1300), ('tax-5', '200001', 'J3', 0.0900);

-- ===== base module seed (tenants 100000 = platform/default, 200001 = a purchaser) =====
insert ignore into stub_dict_item (id, els_account, dict_code, item_value, item_text, text_i18n_key, third_party_id, sort_order) values
 ('di-1', '100000', 'yn', '1', '是', 'i18n_title_yes', null, 1), ('di-2', '100000', 'yn', '0', '否', 'i18n_title_no', null, 2),
 ('di-3', '100000', 'srmOrderStatus', '0', '新建', 'i18n_dict_new', 'S0', 1), ('di-4', '100000', 'srmOrderStatus', '1', '已发布', 'i18n_dict_published', 'S1', 2),
 ('di-5', '200001', 'srmOrderStatus', '0', '草稿', null, 'D0', 1), ('di-6', '200001', 'srmOrderStatus', '1', '已下达', null, 'D1', 2),
 ('di-7', '100000', 'openBusinessType', 'order', '订单', null, null, 1), ('di-8', '100000', 'openBusinessType', 'bidding', '招标', null, null, 2),
 ('di-9', '100000', 'currency', 'CNY', '人民币', null, null, 1), ('di-10', '100000', 'currency', 'USD', '美元', null, null, 2);

insert ignore into stub_template_head (id, els_account, template_number, template_version, template_name, business_type, is_default) values
 ('th-1', '100000', 'TC2022001', '1', '采购订单模板', 'order', '1'),
 ('th-2', '200001', 'TC2022001', '2', '采购订单模板(200001)', 'order', '0');
insert ignore into stub_template_group (id, head_id, group_code, group_name, group_name_i18n_key, group_type, sort_order) values
 ('tg-1', 'th-1', 'baseForm', '基本信息', 'i18n_title_baseForm', 'head', 1), ('tg-2', 'th-1', 'orderItemList', '订单行', 'i18n_title_orderItem', 'item', 2),
 ('tg-3', 'th-2', 'baseForm', '基本信息', null, 'head', 1), ('tg-4', 'th-2', 'orderItemList', '订单明细', null, 'item', 2);
insert ignore into stub_template_field (id, head_id, kind, group_code, field_name, field_label, field_label_i18n_key, field_type, data_format, dict_code, default_value, required, field_length, sort_order) values
 ('tf-1', 'th-1', 'head', 'baseForm', 'orderNumber', '订单号', 'i18n_field_orderNumber', 'input', null, null, null, '1', 64, 1),
 ('tf-2', 'th-1', 'head', 'baseForm', 'orderStatus', '订单状态', 'i18n_field_orderStatus', 'select', null, 'srmOrderStatus', '0', '1', 16, 2),
 ('tf-3', 'th-1', 'head', 'baseForm', 'currency', '币别', null, 'select', null, 'currency', 'CNY', '0', 8, 3),
 ('tf-4', 'th-1', 'item', 'orderItemList', 'materialNumber', '物料编码', null, 'select', null, 'stub_material#material_name#material_number', null, '1', 64, 1),
 ('tf-5', 'th-1', 'item', 'orderItemList', 'taxCode', '税码', null, 'input', null, null, 'J1', '0', 16, 2),
 ('tf-6', 'th-1', 'item', 'orderItemList', 'quantity', '数量', null, 'number', '#,##0.00', null, '1', '1', 18, 3),
 ('tf-7', 'th-2', 'head', 'baseForm', 'orderStatus', '状态', null, 'select', null, 'srmOrderStatus', '1', '1', 16, 1),
 ('tf-8', 'th-2', 'item', 'orderItemList', 'quantity', '数量', null, 'number', null, null, '10', '1', 18, 1);

insert ignore into stub_i18n (id, els_account, i18n_key, language, i18n_value) values
 ('i18n-1', '100000', 'i18n_title_yes', 'zh', '是'), ('i18n-2', '100000', 'i18n_title_yes', 'en', 'Yes'),
 ('i18n-3', '100000', 'i18n_title_no', 'zh', '否'), ('i18n-4', '100000', 'i18n_title_no', 'en', 'No'),
 ('i18n-5', '100000', 'i18n_field_orderNumber', 'en', 'Order number'), ('i18n-6', '100000', 'i18n_field_orderStatus', 'en', 'Order status'),
 ('i18n-7', '100000', 'i18n_title_baseForm', 'en', 'Basic information'), ('i18n-8', '100000', 'i18n_dict_new', 'en', 'New');

insert ignore into stub_code_rule (id, els_account, rule_code, prefix, date_format, seq_length, current_value) values
 ('cr-1', '100000', 'srmOrderNumber', 'PO', 'yyyyMMdd', 4, 0),
 ('cr-2', '100000', 'srmSupplierCode', 'S${elsAccount}-', null, 5, 0),
 ('cr-3', '200001', 'srmOrderNumber', 'PO200001', null, 6, 0);

insert ignore into stub_excel_detail (id, import_model_name, els_account, column_code, column_name, data_type, data_format, sort_order) values
 ('ed-1', 'purchaseOrderImport', '100000', 'orderNumber', '订单号', 'string', null, 1),
 ('ed-2', 'purchaseOrderImport', '100000', 'orderDate', '订单日期', 'date', 'yyyy-MM-dd', 2),
 ('ed-3', 'purchaseOrderImport', '100000', 'quantity', '数量', 'number', '0.00', 3);

insert ignore into stub_enhance_config (id, els_account, enhance_config_code, business_type, enhance_bean) values
 ('ec-1', '200001', 'order_submit_before', 'order', 'orderSubmitEnhance'),
 ('ec-2', '100000', 'order_submit_before', 'order', 'defaultOrderSubmitEnhance');
insert ignore into stub_business_rule (id, els_account, business_type, enhance_config) values
 ('br-1', '200001', 'order', 'order_submit_before');
insert ignore into stub_sensitive_field (id, els_account, field_group, field_name) values
 ('sf-1', '200001', 'contact', 'mobile'), ('sf-2', '200001', 'contact', 'email'), ('sf-3', '200001', 'bank', 'bankAccount');
insert ignore into stub_setting (id, kind, els_account, item_code, item_value) values
 ('ss-1', 'system', '200001', 'orderAutoPublish', '1'), ('ss-2', 'company', '200001', 'defaultCurrency', 'CNY'),
 ('ss-3', 'tenant', '200001', 'exportMaxRows', '50000'), ('ss-4', 'ipaas', null, 'SRM_ORDER_PUSH', 'ipaas_order_push');
insert ignore into stub_email_config (id, els_account, config_code, type, protocol, email_host, email_port, email_username, email_password, domain, props) values
 ('em-1', '200001', 'mail200001', 'smtp', 'smtp', '127.0.0.1', 2525, 'srm@localhost', 'secret', null, null);
insert ignore into stub_supplier_relation (id, purchase_account, supplier_account) values
 ('rel-1', '200001', '300001'), ('rel-2', '200001', '300002'), ('rel-3', '200002', '300001');
insert ignore into stub_invitation_code (invitation_code, els_account) values ('INV200001', '200001');

insert ignore into stub_connector_config (id, els_account, config_code, system_code, system_version, request_json_param, body_param_key, fbk1, fbk2) values
 ('cc-1', '200001', 'ERP_SAP', 'SAP', '1', '{"client":"800"}', 'data', null, null);
insert ignore into stub_connector_interface (id, els_account, head_id, srm_interface_code, interface_code) values
 ('ci-1', '200001', 'cc-1', 'pushOrder', 'ZSRM_ORDER');
insert ignore into stub_connector_field_mapping (id, els_account, head_id, interface_type, srm_interface_code, table_name, tenant_id, node_parent, node_key, node_type, node_value, node_value_type) values
 ('fm-1', '200001', 'ci-1', 'push', 'pushOrder', 'purchase_order_head', '200001', '[root]', 'HEAD', 'object', null, null),
 ('fm-2', '200001', 'ci-1', 'push', 'pushOrder', 'purchase_order_head', '200001', 'HEAD', 'EBELN', 'field', 'orderNumber', 'field'),
 ('fm-3', '200001', 'ci-1', 'push', 'pushOrder', 'purchase_order_item', '200001', 'HEAD', 'MENGE', 'field', 'quantity', 'field');
insert ignore into stub_company_interface_config (id, els_account, srm_interface_code, interface_code, company_code, custom_bean) values
 ('cic-1', '200001', 'pushOrder', 'ZSRM_ORDER', null, null), ('cic-2', '200001', 'pushOrder', 'ZSRM_ORDER_C1', 'C1', null);
insert ignore into stub_company_interface_item (id, els_account, head_id, srm_interface_code, interface_code, company_code, custom_param, fbk1) values
 ('cii-1', '200001', 'cic-1', 'pushOrder', 'ZSRM_ORDER', null, '{"timeout":30}', null);
insert ignore into stub_interface_convert_config (id, els_account, business_code, parent, type, node_name, node_value, node_value_type) values
 ('icc-1', '200001', 'orderConvert', '[root]', 'object', 'root', null, null),
 ('icc-2', '200001', 'orderConvert', 'icc-1', 'field', 'po', 'orderNumber', 'field');
insert ignore into stub_user_column (id, els_account, user_id, table_code, column_code, column_name, field_type, sort) values
 ('uc-1', '200001', 'u-200001', 'purchaseOrderList', 'orderNumber', '订单号', 'input', 1),
 ('uc-2', '200001', 'u-200001', 'purchaseOrderList', 'orderStatus', '订单状态', 'select', 2);

insert ignore into stub_supplier_master (id, els_account, supplier_code, supplier_name, is_deleted) values
 ('sm-1', '200001', 'S001', '华东供应商', '0'), ('sm-2', '200001', 'S002', '华南供应商', '0'), ('sm-3', '100000', 'S900', '平台供应商', '0'),
 ('sm-4', '200001', 'S003', '已删除供应商', '1');
insert ignore into stub_material (id, els_account, material_number, material_name, is_deleted) values
 ('mt-1', '200001', 'M001', '螺栓', '0'), ('mt-2', '200001', 'M002', '螺母', '0');
