package com.selbelor.common.excel.poi.excel.entity.result;

/**
 * 导入校验结果
 */
public class ExcelVerifyHanlderResult {

    /**
     * 是否通过
     */
    private boolean success;

    /**
     * 错误信息
     */
    private String msg;

    public ExcelVerifyHanlderResult() {
    }

    public ExcelVerifyHanlderResult(boolean success) {
        this.success = success;
    }

    public ExcelVerifyHanlderResult(boolean success, String msg) {
        this.success = success;
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
