package com.selbelor.common.system.base.controller;

import com.selbelor.common.api.vo.Result;
import com.selbelor.common.system.base.entity.H15Order;
import com.selbelor.common.system.base.service.impl.H15OrderServiceImpl;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/** a business module's controller on BaseController (under /els: a token is needed) */
@RestController
@RequestMapping("/els/h15/order")
public class H15OrderController extends BaseController<H15Order, H15OrderServiceImpl> {

    /** a new order of the tenant, handled by the current user */
    @PostMapping("/add")
    public Result<?> add(@RequestBody H15Order order) {
        order.setElsAccount(getTenantId());
        order.setCurrentById(getCurrentUser().getId());
        service.save(order);
        return commonSuccessResult(1);
    }
}
