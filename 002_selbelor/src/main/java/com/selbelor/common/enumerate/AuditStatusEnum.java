/*
 * Audit status codes "0" to "4", each with a default label and a translation key; the static
 * helpers turn a stored code into its translated label or list every code in declaration order.
 */
package com.selbelor.common.enumerate;

import com.selbelor.common.util.I18nUtil;

import java.util.ArrayList;
import java.util.List;

public enum AuditStatusEnum {

	
	AUDIT_NEW("0", "未审批","i18n_title_notApproved"),
	AUDIT_DOING("1", "审批中","i18n_title_approveding"),//中间状态
	AUDIT_FINISH("2", "审批通过","i18n_title_approved"),
	AUDIT_REJECT("3", "审批拒绝","i18n_title_approvedRejection"),
	NO_AUDIT_REQUIRED("4", "无需审批","i18n_column_GozWaZk5rmtAfTzf"); //无需审批
	
	
	private final String value; 
	
	private final String desc;

    private final String i18nKey;


	private AuditStatusEnum(String value, String desc,String i18nKey) {
		this.value = value;
		this.desc = desc;
        this.i18nKey = i18nKey;
	}

    public String getValue() {
		return value;
	}


	public String getDesc() {
		return desc;
	}

    public String getI18nKey() {
        return i18nKey;
    }

    /**
     * Linear scan over the constants; an unknown or null code matches none and yields null, so
     * callers get null rather than an exception.
     */
    public static String getByValue(String value) {
		for (AuditStatusEnum enums : AuditStatusEnum.values()) {
			if (enums.getValue().equals(value)) {
				return I18nUtil.translate(enums.getI18nKey(),enums.getDesc());
			}
		}
		return null;
	}
	
	
	public static List<String> getAllValue() {
		
		List<String> list = new ArrayList<String>();
		
		for (AuditStatusEnum enums : AuditStatusEnum.values()) {
			list.add(enums.getValue());
		}
		
		return list;
	}
	

	

	
	
}
