package com.selbelor.common.system.base.controller;

import com.selbelor.common.api.vo.Result;
import com.selbelor.common.system.base.entity.H15Order;
import com.selbelor.common.system.base.service.impl.H15OrderServiceImpl;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/** a business module's controller on BaseController */
@RestController
@RequestMapping("/h15/order")
public class H15OrderController extends BaseController<H15Order, H15OrderServiceImpl> {

    /** takes the order over for the current user of the tenant */
    @PostMapping("/take")
    public Result<?> take(@RequestBody H15Order order) {
        order.setElsAccount(getTenantId());
        order.setCurrentById(getCurrentUser().getId());
        service.updateById(order);
        return commonSuccessResult(2);
    }
}
