package com.selbelor.stubs.base;

import org.apache.dubbo.config.annotation.DubboService;

/**
 * Stand-in of the supplier module's table dictionary (Dubbo group "supplier"): table stub_supplier_master.
 */
@DubboService(group = "supplier")
public class SupplierDictStub extends TableDictStub {

    public SupplierDictStub() {
        super("stub_supplier_master");
    }
}
