package com.selbelor.common.system.base.service.impl;

import com.selbelor.common.system.base.entity.TestOrder;
import com.selbelor.common.system.base.mapper.TestOrderMapper;

import org.springframework.stereotype.Service;

/** a business module's service on the base classes */
@Service
public class TestOrderServiceImpl extends BaseOpenServiceImpl<TestOrderMapper, TestOrder, TestOrder.VO> {

    /** a new order: blank fields from the template's defaults */
    public void add(TestOrder order) {
        setHeadDefaultValue(order);
        save(order);
    }

    /** saves the order, clearing its @UpdateNull fields left empty */
    public boolean edit(TestOrder order) {
        return updateById(order, true);
    }
}
