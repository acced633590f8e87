insert ignore into stub_els_tax (id, els_account, tax_code, tax_rate) values
 ('tax-1', '100000', 'J0', 0.0000), ('tax-2', '100000', 'J1', 0.1300), ('tax-3', '100000', 'J6', 0.0600),
 ('tax-4', '200001', 'J1', 0.1300), ('tax-5', '200001', 'J3', 0.0900);
