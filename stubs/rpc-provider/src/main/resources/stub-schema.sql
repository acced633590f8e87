-- Stand-in seed tables of the remote modules (prefix stub_)
create table if not exists stub_els_tax (
    id varchar(32) primary key,
    els_account varchar(32) not null,
    tax_code varchar(32) not null,
    tax_rate decimal(10, 4)
);
