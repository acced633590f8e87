package com.selbelor.common.system.base.controller;

import com.selbelor.common.api.vo.Result;
import com.selbelor.common.system.base.entity.TestOrder;
import com.selbelor.common.system.base.service.impl.TestOrderServiceImpl;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/** a business module's controller on BaseController (under /els: a token is needed) */
@RestController
@RequestMapping("/els/order")
public class TestOrderController extends BaseController<TestOrder, TestOrderServiceImpl> {

    /** a new order of the tenant, handled by the current user */
    @PostMapping("/add")
    public Result<?> add(@RequestBody TestOrder order) {
        order.setElsAccount(getTenantId());
        order.setCurrentById(getCurrentUser().getId());
        service.save(order);
        return commonSuccessResult(1);
    }
}
