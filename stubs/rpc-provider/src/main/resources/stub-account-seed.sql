-- Stand-in seed of the account, other and supplier modules
select 1;
