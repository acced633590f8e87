package com.selbelor.common.system.base.mapper;

import com.selbelor.common.system.base.entity.TestOrder;

/** a business module's mapper (found by the program's mapper scan) */
public interface TestOrderMapper extends ElsBaseMapper<TestOrder> {
}
