-- Stand-in seed tables of the account, other and supplier modules (prefix stub_)
select 1;
