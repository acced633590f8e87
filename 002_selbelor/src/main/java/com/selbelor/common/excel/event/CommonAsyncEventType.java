/*
 * Lists two async event types, one for pushing rows that failed an Excel import and one for saving
 * the import error task; each constant carries a code and a description, which the AsyncEventType
 * getters return.
 */
package com.selbelor.common.excel.event;

import com.selbelor.common.event.AsyncEventType;

/**
 * 异步事件注册所有事件类型
 */
@Deprecated
public enum CommonAsyncEventType implements AsyncEventType {
    ERROR_IMPORT_EXCEL_DATA_PUSH("error_import_excel_data_push", "excel导入异常数据推送"),
    ERROR_IMPORT_EXCEL_TASK_SAVE("error_import_excel_task_Save", "excel导入异常task保存");

    private String code;
    private String desc;

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    CommonAsyncEventType(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }
}
