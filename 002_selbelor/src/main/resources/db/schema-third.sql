-- Tables of the third-party integrations (ThirdPartyInstanceMapper, ThirdPartyInstanceXcMapper,
-- ThirdPartyInstanceXcAccountMapper). Run once on the program's database:
--   mysql -h 127.0.0.1 -u root test < 002_selbelor/src/main/resources/db/schema-third.sql

-- third-party instance sources of a tenant
create table if not exists third_party_instance (
    id varchar(32) primary key,
    els_account varchar(32),
    third_type varchar(32),
    notice_state varchar(32),
    create_time datetime,
    update_time datetime
);

-- Kingdee Xc (Jingdou Yun Xingchen) market orders
create table if not exists third_party_instance_xc (
    id varchar(32) primary key,
    els_account varchar(32),
    order_id varchar(64),
    order_number varchar(64),
    order_id_encry varchar(255),
    pay_time datetime,
    order_info text,
    app_info text,
    service_info text,
    supplier_info text,
    contact_info text,
    product_envt_info text,
    buyer_info text,
    buyer_company_info text,
    order_item_summary_info text,
    api_quote_info text,
    buy_groups text,
    group_grads text,
    model_infos text,
    buy_features text,
    buy_services text,
    order_payment_item_list text,
    institution_info text,
    sales_info text,
    create_time datetime,
    update_time datetime
);

-- Kingdee Xc app authorizations of a tenant
create table if not exists third_party_instance_xc_account (
    id varchar(32) primary key,
    els_account varchar(32),
    source_type varchar(32),
    account_id varchar(64),
    agreement_company_name varchar(255),
    app_key varchar(128),
    app_secret varchar(255),
    client_id varchar(128),
    domain varchar(255),
    status varchar(16),
    external_number varchar(64),
    group_name varchar(255),
    outer_instance_id varchar(64),
    service_id varchar(64),
    create_time datetime,
    update_time datetime,
    key idx_third_party_instance_xc_account_els (els_account)
);
