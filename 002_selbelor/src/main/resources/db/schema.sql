-- Tables of the data layer's row-level data permission. Run once on the program's database:
--   mysql -h 127.0.0.1 -u root test < 002_selbelor/src/main/resources/db/schema.sql

-- permission rules of a user (DacObject, DacMapper.selectData)
create table if not exists els_permission_data (
    id varchar(32) primary key,
    els_account varchar(32),
    sub_account varchar(64),
    user_id varchar(32),
    business_type varchar(64),
    permission_field varchar(64),
    permission_value varchar(500),
    operation varchar(8),
    auto_relation varchar(8),
    create_by varchar(100),
    create_by_id varchar(32),
    create_time datetime,
    update_by varchar(100),
    update_by_id varchar(32),
    update_time datetime,
    is_deleted int default 0
);

-- users with their purchase group and superior ("subAccount_realname"), read by DacMapper
create table if not exists els_permit_user (
    id varchar(32) primary key,
    els_account varchar(32),
    sub_account varchar(64),
    realname varchar(100),
    purchase_group varchar(100),
    super_manager varchar(200),
    is_deleted int default 0
);
