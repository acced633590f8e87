/*
 * Gives the permission aspects methods to intercept. Each method returns a fixed string, so a
 * result means the aspect let the call through and an exception means it stopped it. The operation
 * marks name this class itself as beanClass, a ServiceImpl whose getById reads method_perm_order.
 */
package com.selbelor.aspect;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.selbelor.aspect.mapper.PermissionOrderMapper;
import com.selbelor.aspect.mapper.PermissionOrderMapper.PermissionOrder;
import com.selbelor.common.aspect.annotation.PermissionDataOpt;
import com.selbelor.common.aspect.annotation.PermissionDataView;

import org.springframework.stereotype.Service;

/** A business module's service whose methods carry the data-permission marks. */
@Service
public class PermissionOrderService extends ServiceImpl<PermissionOrderMapper, PermissionOrder> {

    @PermissionDataView(businessType = "methodOrder")
    public String listOrders() {
        return "listed";
    }

    @PermissionDataOpt(businessType = "methodOrder", beanClass = PermissionOrderService.class)
    public String delete(String id) {
        return "deleted " + id;
    }

    @PermissionDataOpt(businessType = "methodOrder", beanClass = PermissionOrderService.class)
    public String edit(PermissionOrder order) {
        return "edited " + order.getId();
    }
}
