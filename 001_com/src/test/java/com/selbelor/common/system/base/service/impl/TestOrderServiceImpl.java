package com.selbelor.common.system.base.service.impl;

import com.selbelor.common.system.base.entity.H15Order;
import com.selbelor.common.system.base.mapper.H15OrderMapper;

import org.springframework.stereotype.Service;

/** a business module's service on the base classes */
@Service
public class H15OrderServiceImpl extends BaseOpenServiceImpl<H15OrderMapper, H15Order, H15Order.VO> {

    /** a new order: blank fields from the template's defaults */
    public void add(H15Order order) {
        setHeadDefaultValue(order);
        save(order);
    }

    /** saves the order, clearing its @UpdateNull fields left empty */
    public boolean edit(H15Order order) {
        return updateById(order, true);
    }
}
