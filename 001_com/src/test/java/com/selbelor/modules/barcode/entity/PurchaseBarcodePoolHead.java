package com.selbelor.modules.barcode.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;

/** The barcode module's entity as far as BarCodeValueUtilTest needs it (the dbPath of PurchaseBarcodePoolHead). */
@TableName("purchase_barcode_pool_head")
public class PurchaseBarcodePoolHead {
    @TableField("info_number")
    private String infoNumber;
    @TableField("barcode_type")
    private String barcodeType;
    private String remark;
}
