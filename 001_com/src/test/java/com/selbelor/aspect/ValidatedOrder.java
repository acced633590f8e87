/*
 * A bean with public fields whose annotations set the validator's rules: lengths and ranges, a
 * dictionary code, an enum, a required value and a numeric string. Next to them sit three template
 * keys and two lists of item rows held as maps.
 */
package com.selbelor.aspect;

import com.baomidou.mybatisplus.annotation.TableName;
import com.selbelor.common.validator.BaseEnum;
import com.selbelor.common.validator.FieldContentLengthValidator;
import com.selbelor.common.validator.SrmLength;
import com.selbelor.common.validator.SrmNotEmpty;

import java.util.List;
import java.util.Map;

/** The bean a business module would validate: an entity (table-named) with template keys, checked fields and item rows. */
@TableName("method_validated_order")
public class ValidatedOrder {

    public String templateAccount;
    public String templateNumber;
    public String templateVersion;
    public String orderNumber;
    @SrmLength(max = 5)
    public String remark;
    /**
     * dataClass is Integer here, so this check takes the field as a number with min 1 and max 100.
     */
    @SrmLength(dataClass = Integer.class, min = 1, max = 100)
    public Integer quantity;
    /**
     * Checked as a dictionary entry of srmOrderStatus, not as free text.
     */
    @SrmLength(checkType = SrmLength.CheckType.DICT, dictCode = "srmOrderStatus", max = 1)
    public Integer status;
    @SrmLength(checkType = SrmLength.CheckType.ENUMS, enumClass = Kind.class)
    public String kind;
    @SrmNotEmpty
    public String buyer;
    @FieldContentLengthValidator(max = 4, number = true)
    public String code;
    public List<Map<String, Object>> lineA;
    public List<Map<String, Object>> lineB;

    /**
     * getValue and getDesc both give the constant's name, so the enum offers "A" and "B".
     */
    public enum Kind implements BaseEnum {
        A, B;

        @Override
        public String getValue() {
            return name();
        }

        @Override
        public String getDesc() {
            return name();
        }
    }
}
