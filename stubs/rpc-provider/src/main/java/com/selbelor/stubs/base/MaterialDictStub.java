package com.selbelor.stubs.base;

import org.apache.dubbo.config.annotation.DubboService;

/**
 * Stand-in of the material module's table dictionary (Dubbo group "material"): table stub_material.
 */
@DubboService(group = "material")
public class MaterialDictStub extends TableDictStub {

    public MaterialDictStub() {
        super("stub_material");
    }
}
