package com.selbelor.modules.order.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;

/** The order module's head entity as far as QueryHelpersTest needs it (the dbPath of PurchaseOrderHead). */
@TableName("purchase_order_head")
public class PurchaseOrderHead {
    @TableField("order_number")
    private String orderNumber;
}
