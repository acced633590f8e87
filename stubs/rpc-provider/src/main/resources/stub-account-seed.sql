-- Stand-in seed of the account, other and supplier modules
-- tenants: 200001 purchaser, 300001 and 300002 its suppliers (company_set: the switches the program reads)
insert ignore into stub_acc_tenant (id, els_account, comm_els_account, name, company_set) values
 ('t-200001', '200001', 'C200001', '示例采购方', '{"permissionOpt":"1","dataPermissionShow":"1","permissionScope":"order,contract"}'),
 ('t-300001', '300001', 'C300001', '华东供应商', '{"permissionOpt":"0"}'),
 ('t-300002', '300002', 'C300002', '华南供应商', null);
-- sub-accounts: password = sha256(plain + salt), the plain password of every seed account is Stub@123
insert ignore into stub_acc_sub_account (id, els_account, sub_account, realname, password, salt, status, phone, email, work_no, leader_sub_account, job_function) values
 ('u-200001', '200001', 'admin', '管理员', '7b494b39259fa3efb5b79cf40337f6123df909903a5b4abbfa85f5d294a2bafb', 'salt-admin', 1, '13800000001', 'admin@200001.localhost', 'W0001', null, null),
 ('u-200001-1001', '200001', '1001', '采购经理', 'd3a76e41ae1a14a7c633672884e06fdfc9bdf0a93787f785dbb565f4260a4822', 'salt-1001', 1, '13800000002', 'manager@200001.localhost', 'W1001', 'admin', 'manager'),
 ('u-200001-buyer1', '200001', 'buyer1', '采购员一', '653f6868e44eee4ec6157bd63ba9e8adb6c2f32f53953f1dd2146322fedf3843', 'salt-buyer1', 1, '13800000003', 'buyer1@200001.localhost', 'W1002', '1001', 'buyer'),
 ('u-200001-buyer2', '200001', 'buyer2', '采购员二', '6bc384690a49c2cbc7fee5d535b68ebcd3efeb97f965947065f9f24f5ecbfd22', 'salt-buyer2', 1, '13800000004', 'buyer2@200001.localhost', 'W1003', 'buyer1', 'buyer'),
 ('u-200001-locked', '200001', 'locked', '已锁定', 'bfbf772d0eb217d4cad1226cd079ffbc00e2ae84dda1b597a08026bdd9faac1d', 'salt-locked', 0, '13800000005', 'locked@200001.localhost', 'W1004', '1001', 'buyer'),
 ('u-300001', '300001', 'admin', '供应商管理员', '7b494b39259fa3efb5b79cf40337f6123df909903a5b4abbfa85f5d294a2bafb', 'salt-admin', 1, '13900000001', 'admin@300001.localhost', 'S0001', null, null),
 ('u-300001-sales1', '300001', 'sales1', '销售一', '9b9918ec25ebeb8ff1197d57fd8301c50de9339157f403dc9c76a17aa10aa43e', 'salt-sales1', 1, '13900000002', 'sales1@300001.localhost', 'S0002', 'admin', 'sales'),
 ('u-300002', '300002', 'admin', '供应商管理员', '7b494b39259fa3efb5b79cf40337f6123df909903a5b4abbfa85f5d294a2bafb', 'salt-admin', 1, '13700000001', 'admin@300002.localhost', 'S0001', null, null),
 ('u-300002-sales2', '300002', 'sales2', '销售二', 'e3db44e7c5d1ec6745ca951d64977def38f8dfa33979fdd1d274663f2d509635', 'salt-sales2', 1, '13700000002', 'sales2@300002.localhost', 'S0002', 'admin', 'sales');
insert ignore into stub_acc_user_role (id, els_account, sub_account, role_code) values
 ('ur-1', '200001', 'admin', 'admin'), ('ur-2', '200001', '1001', 'purchase_manager'), ('ur-3', '200001', 'buyer1', 'buyer'),
 ('ur-4', '200001', 'buyer2', 'buyer'), ('ur-5', '200001', 'locked', 'buyer'), ('ur-6', '300001', 'admin', 'admin'),
 ('ur-7', '300001', 'sales1', 'sales'), ('ur-8', '300002', 'admin', 'admin'), ('ur-9', '300002', 'sales2', 'sales');
insert ignore into stub_acc_permission (id, parent_id, name, perms, menu_type, sort_no) values
 ('p-1', null, '采购管理', null, 0, 1), ('p-2', 'p-1', '采购订单', 'order:list', 0, 1), ('p-3', 'p-2', '新增订单', 'order:add', 1, 1),
 ('p-4', 'p-2', '删除订单', 'order:delete', 1, 2), ('p-5', 'p-1', '采购合同', 'contract:list', 0, 2), ('p-6', 'p-5', '签署合同', 'contract:sign', 1, 1),
 ('p-7', null, '销售管理', null, 0, 2), ('p-8', 'p-7', '送货单', 'delivery:list', 0, 1), ('p-9', 'p-8', '确认送货', 'delivery:confirm', 1, 1);
insert ignore into stub_acc_role_permission (id, els_account, role_code, permission_id) values
 ('rp-1', '200001', 'admin', 'p-1'), ('rp-2', '200001', 'admin', 'p-2'), ('rp-3', '200001', 'admin', 'p-3'), ('rp-4', '200001', 'admin', 'p-4'),
 ('rp-5', '200001', 'admin', 'p-5'), ('rp-6', '200001', 'admin', 'p-6'),
 ('rp-7', '200001', 'purchase_manager', 'p-1'), ('rp-8', '200001', 'purchase_manager', 'p-2'), ('rp-9', '200001', 'purchase_manager', 'p-3'),
 ('rp-10', '200001', 'purchase_manager', 'p-4'), ('rp-11', '200001', 'purchase_manager', 'p-5'), ('rp-12', '200001', 'purchase_manager', 'p-6'),
 ('rp-13', '200001', 'buyer', 'p-1'), ('rp-14', '200001', 'buyer', 'p-2'), ('rp-15', '200001', 'buyer', 'p-3'), ('rp-16', '200001', 'buyer', 'p-5'),
 ('rp-17', '300001', 'admin', 'p-7'), ('rp-18', '300001', 'admin', 'p-8'), ('rp-19', '300001', 'admin', 'p-9'),
 ('rp-20', '300001', 'sales', 'p-7'), ('rp-21', '300001', 'sales', 'p-8'), ('rp-22', '300001', 'sales', 'p-9'),
 ('rp-23', '300002', 'sales', 'p-7'), ('rp-24', '300002', 'sales', 'p-8');
-- data permissions: buyer1 has rules (order: purchase org PO01 plus its own org, company from its own org), 1001 has
-- company rules, buyer2 none (the program then limits it to its own and its subordinates' records)
insert ignore into stub_acc_permission_data (id, user_id, business_type, permission_field, permission_value, operation, auto_relation) values
 ('pd-1', 'u-200001-buyer1', 'order', 'purchaseOrg', 'PO01', 'in', '1'),
 ('pd-2', 'u-200001-buyer1', 'order', 'company', null, 'in', '1'),
 ('pd-3', 'u-200001-buyer1', 'contract', 'company', 'C01', 'in', '0'),
 ('pd-4', 'u-200001-1001', 'order', 'company', 'C01,C02', 'in', '0');
insert ignore into stub_acc_sensitive_field (id, user_id, business_type, field_code, replace_type) values
 ('sf-a1', 'u-200001-buyer1', 'order', 'supplierPhone', 'phone'), ('sf-a2', 'u-200001-buyer1', 'order', 'price', 'all'),
 ('sf-a3', 'u-200001-buyer1', 'contract', 'bankAccount', 'bank'), ('sf-a4', 'u-200001-buyer2', 'order', 'price', 'all');
insert ignore into stub_acc_sub_account_org (id, els_account, sub_account, org_category_code, org_code, org_name) values
 ('so-1', '200001', 'buyer1', 'company', 'C01', '示例公司一'), ('so-2', '200001', 'buyer1', 'purchaseOrg', 'PO02', '采购组织二'),
 ('so-3', '200001', 'buyer2', 'company', 'C02', '示例公司二'), ('so-4', '200001', '1001', 'company', 'C01', '示例公司一');
insert ignore into stub_acc_personal_setting (id, els_account, sub_account, setting_type, setting_value) values
 ('ps-1', '200001', 'buyer1', 'language', 'en'), ('ps-2', '200001', 'buyer1', 'pageSize', '50'), ('ps-3', '200001', '1001', 'language', 'zh');
-- the interface platform (type 0) of 200001 answers on this machine
insert ignore into stub_acc_third_auth (id, els_account, platform_type, app_url, app_key, app_secret) values
 ('ta-1', '200001', '0', 'http://127.0.0.1:18101', 'ipaas-key-200001', 'ipaas-secret-200001');
insert ignore into stub_acc_third_account (id, account_id, third_type, third_user_id) values
 ('tac-1', 'u-200001-buyer1', 'DINGTALK', 'dd-buyer1'), ('tac-2', 'u-200001-buyer1', 'WECHAT_ENTERPRISE', 'wx-buyer1');
insert ignore into stub_acc_just_auth_config (id, els_account, type, client_id, client_secret) values
 ('ja-1', '200001', 'DINGTALK', 'dingtalk-client-200001', 'dingtalk-secret-200001'),
 ('ja-2', '200001', 'WECHAT_ENTERPRISE', 'wx-corp-200001', 'wx-secret-200001');
insert ignore into stub_acc_interface_app (id, els_account, app_key, app_secret, app_name) values
 ('ia-1', '200001', 'erp-200001', 'erp-secret-200001', 'ERP');
insert ignore into stub_acc_interface_app_permission (id, els_account, app_key, interface_code) values
 ('iap-1', '200001', 'erp-200001', 'pushOrder'), ('iap-2', '200001', 'erp-200001', 'pushContract');
-- supplier module
insert ignore into stub_supplier_master_data (id, els_account, to_els_account, supplier_code, supplier_name, create_by) values
 ('smd-1', '200001', '300001', 'S001', '华东供应商', null), ('smd-2', '200001', '300002', 'S002', '华南供应商', null);
insert ignore into stub_supplier_contact (id, els_account, to_els_account, sub_account, business_type, operation_type) values
 ('sc-1', '200001', '300001', 'admin', null, null), ('sc-2', '200001', '300001', 'sales1', 'order', null),
 ('sc-3', '200001', '300002', 'sales2', 'contract', 'publish');
