package com.selbelor.aspect.mapper;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.selbelor.common.system.base.entity.BaseEntity;

/** A business module's mapper and entity, for the data-permission tests (table method_perm_order, made by the tests). */
public interface PermissionOrderMapper extends BaseMapper<PermissionOrderMapper.PermissionOrder> {

    @TableName("method_perm_order")
    class PermissionOrder extends BaseEntity {
        @TableField("purchase_org")
        private String purchaseOrg;

        public String getPurchaseOrg() { return purchaseOrg; }
        public void setPurchaseOrg(String purchaseOrg) { this.purchaseOrg = purchaseOrg; }
    }
}
