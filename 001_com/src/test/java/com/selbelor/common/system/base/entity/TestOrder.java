/*
 * Maps the purchase_test_order table as a head entity for the base-class tests and carries the DDL
 * those tests run before each case. BaseServiceImplTest expects an update with clearing to null
 * out the @UpdateNull fields when they are empty. The template number, version and account select
 * the template whose defaults fill blank fields. VO is the row shape a detailed open-API query
 * returns.
 */
package com.selbelor.common.system.base.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.selbelor.common.aspect.annotation.UpdateNull;

import java.math.BigDecimal;
import java.util.Date;

/** a business module's head entity (table purchase_test_order, created by the tests) */
@TableName("purchase_test_order")
public class TestOrder extends BaseHeadEntity {

    @TableField("order_number")
    public String orderNumber;

    @UpdateNull
    @TableField("remark")
    public String remark;

    @UpdateNull
    @TableField("amount")
    public BigDecimal amount;

    @TableField("quantity")
    public Integer quantity;

    @TableField("delivery_date")
    public Date deliveryDate;

    @TableField("template_number")
    public String templateNumber;

    @TableField("template_version")
    public String templateVersion;

    @TableField("template_account")
    public String templateAccount;

    /** the open API's VO of an order */
    public static class VO {
        /**
         * VO has only these three fields; a detailed query result must hold exactly id,
         * orderNumber and amount.
         */
        public String id;
        public String orderNumber;
        public BigDecimal amount;
    }

    /** the table of the tests */
    public static final String TABLE = "create table if not exists purchase_test_order (id varchar(32) primary key,"
            + " els_account varchar(32), order_number varchar(100), remark varchar(255), amount decimal(18,2), quantity int,"
            + " delivery_date datetime, template_number varchar(64), template_version varchar(16), template_account varchar(32),"
            + " data_version int, current_by_id varchar(32), create_by varchar(100), create_by_id varchar(32), create_time datetime,"
            + " update_by varchar(100), update_by_id varchar(32), update_time datetime, is_deleted int default 0)";
}
