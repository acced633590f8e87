package com.selbelor.common.system.base.mapper;

import com.selbelor.common.system.base.entity.H15Order;

/** a business module's mapper (found by the program's mapper scan) */
public interface H15OrderMapper extends ElsBaseMapper<H15Order> {
}
