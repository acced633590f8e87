/*
 * Puts @SrmLength maxima on title, remark and amount of els_data_length, the table
 * TableEntityBuilderTest creates. The cached field entries therefore carry an annotated length
 * next to the database length.
 */
package com.selbelor.modules.db.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.selbelor.common.validator.SrmLength;

/** an entity of a business module with length-checked fields (TableEntityBuilderTest) */
@TableName("els_data_length")
public class LengthEntity {
    public String id;
    @TableField("title")
    @SrmLength(max = 50)
    public String title;
    @TableField("remark")
    @SrmLength(max = 10)
    public String remark;
    @TableField("amount")
    @SrmLength(max = 8)
    public String amount;
}
