-- Stand-in seed tables of the remote modules (prefix stub_)
create table if not exists stub_els_tax (
    id varchar(32) primary key,
    els_account varchar(32) not null,
    tax_code varchar(32) not null,
    tax_rate decimal(10, 4)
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
