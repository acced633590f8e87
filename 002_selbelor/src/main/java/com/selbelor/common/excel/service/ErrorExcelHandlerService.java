/*
 * Collects the rows that fail during an Excel import into an ExcelImportDTO, then reports them
 * once the import finishes. checkDisableConfigItemData checks a row's values against the field
 * types in its template config. transferEntity binds a row map to an entity class. Rows that fail
 * either step go through errorAdd, which tags them with a translated status column and a message
 * column and appends them to the DTO's error data list. errorHandle runs at the end of the import:
 * it passes that list to ErrorExcelHandler and stores the success count in Redis.
 */
package com.selbelor.common.excel.service;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.selbelor.common.excel.handle.ErrorExcelHandler;
import com.selbelor.common.excel.util.ExcelRedisKeyGenerateUtil;
import com.selbelor.common.util.I18nUtil;
import com.selbelor.common.util.RedisUtil;
import com.selbelor.common.util.SpringContextUtils;
import com.selbelor.common.util.SysUtil;
import com.selbelor.modules.base.api.dto.ExcelImportDTO;
import com.selbelor.modules.base.api.dto.TemplateConfigItemDTO;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ErrorExcelHandlerService {

    /**
     * Suffix of a companion key that holds a value's display text; errorAdd copies that text over
     * the raw value of the base key.
     */
    private static final String DICT_TEXT = "_dictText";

    /**
     * 校验禁用行数据
     * @param excelImportDTO 错误数据列表、错误信息列表
     * @param iterator
     * @param configItemDTOMap
     * @param editColumn
     * @param oldData
     * @return
     */
    protected boolean checkDisableConfigItemData(ExcelImportDTO excelImportDTO,Iterator<Map<String, Object>> iterator,  Map<String,TemplateConfigItemDTO> configItemDTOMap, List<String> editColumn, Map<String, Object> oldData){
        // Stays true until any value fails to parse, and every field of the row is checked before
        // deciding, so all of the row's errors are collected.
        boolean flag=true;
        StringBuffer errorSb = new StringBuffer();
        for(Map.Entry<String, Object> entry : oldData.entrySet()){
            String key = entry.getKey();
            Object o = entry.getValue();
            // Null values and keys with no template config item are not validated.
            if(null == o){
                continue;
            }
            TemplateConfigItemDTO itemDTO = configItemDTOMap.get(key);
            if(null == itemDTO){
                continue;
            }
            String fieldType = itemDTO.getFieldType();
            String val = StrUtil.toString(o);
            // msg is set before each parse so that the catch block appends the message for the
            // type that just failed.
            String msg = null;
            try {
                switch (fieldType) {
                    case "date":
                        msg = key + I18nUtil.translate("", "数据不符合日期格式要求");
                        DateUtil.parseDate(val);
                        break;
                    case "number":
                        msg = key + I18nUtil.translate("", "数据不符合数字格式要求");
                        // Integer.parseInt rejects decimals such as "12.5" and values outside int
                        // range such as "3000000000", so both count as bad "number" data.
                        Integer.parseInt(val);
                        break;
                    case "float":
                        msg = key +  I18nUtil.translate("", "数据不符合小数格式要求");
                        // Double.parseDouble accepts forms like "1e3" and " 2.5", so these pass
                        // the "float" check.
                        BigDecimal.valueOf(Double.parseDouble(val));
                        break;
                    case "ladderPrice":
                        msg = key +  I18nUtil.translate("", "数据不符合JSON格式要求");
                        // A ladderPrice value must parse as a JSON object, for example
                        // {"1":"9.5"}; a bare array or plain text fails.
                        JSON.parseObject(val, Map.class);
                        break;
                    default:
                        // Field types without a case are not validated and can never fail here.
                        msg = "";
                        break;
                }
            }catch (Exception e){
                flag = false;
                errorSb.append(msg).append(";");
            }
        }
        // The iterator must be the one that just returned oldData, because remove() drops the
        // current element. With two bad fields A and B, the recorded message is "A…;B…;".
        if(!flag){
            // 记录异常行数据
            errorAdd(excelImportDTO, errorSb.toString(), oldData);
            // 跳过异常行数据
            iterator.remove();
        }
        // Returns true when the row is kept and false when it was recorded as an error and
        // removed.
        return flag;
    }

    /**
     * 转换map成entity
     * @param data
     * @param entityClass
     * @param excelImportDTO
     * @return
     * @param <T>
     */
    public <T> T transferEntity(Map<String, Object> data, Class<T> entityClass, ExcelImportDTO excelImportDTO){
        try {
            // The map is serialised to a JSON string and parsed back, so its keys bind to entity
            // fields through fastjson's usual name matching.
            return JSON.parseObject(JSON.toJSONString(data), entityClass);
        }catch (Exception e){
            // 记录异常行数据
            errorAdd(excelImportDTO, e.getMessage(), data);
        }
        // Returns null after a failure, with the exception message recorded as the row's error, so
        // callers must skip null results.
        return null;
    }


    /**
     * 错误通知处理，通常放到导入方法最后进行错误处理
     * @param apply
     * @param excelImportDTO 错误数据列表、错误信息列表
     * @return
     */
    public boolean errorHandle(boolean apply, ExcelImportDTO excelImportDTO, String elsAccount, int totalCount) {
        // The error task is published only when apply is set and at least one error row exists. A
        // blank elsAccount falls back to the logged-in user's account.
        if(apply && !excelImportDTO.getErrorDataList().isEmpty()){
            // 发布异步任务--- 处理错误数据
            ErrorExcelHandler.handleData(excelImportDTO.getErrorExcelRunnerId(), excelImportDTO.getExcelBusinessOptType(),
                    excelImportDTO.getExcelBusinessOptTypeName(), CharSequenceUtil.isBlank(elsAccount)?SysUtil.getLoginUser().getElsAccount():elsAccount,
                    excelImportDTO.getErrorTitleList(), excelImportDTO.getErrorDataList());
        }
        // 返回成功条数
        int successCount = totalCount-excelImportDTO.getErrorDataList().size();
        // The success count is stored even when apply is false. For example, 100 rows with 7
        // errors stores 93, under a key built from the operation type and runner id, for 3600
        // seconds.
        String key = ExcelRedisKeyGenerateUtil.generateImportSuccessCountKey(excelImportDTO.getExcelBusinessOptType(), excelImportDTO.getErrorExcelRunnerId());
        SpringContextUtils.getBean(RedisUtil.class).set(key, successCount, 60*60);
        return true;
    }

    /**
     * 错误提醒标题
     * @return
     */
    public String getErrorTitle(){
        // The translated text is used as a map key in each error row, so the column header follows
        // the language that is current at call time.
        return I18nUtil.translate("i18n_alert_NSyRtH_5be59584", "错误结果记录");
    }

    /**
     * 处理状态
     * @return
     */
    public String getErrorStatus(){
        return I18nUtil.translate("i18n_alert_GvzE_2a38a70d","处理状态");
    }

    /**
     * 新增错误
     */
    public void errorAdd(ExcelImportDTO excelImportDTO, String msg, Map<String, Object> data) {
        // Mutates the caller's map. The status and message columns are added first, then display
        // text replaces raw values. For example, status="1" with status_dictText="Active" ends up
        // as status="Active".
        data.put(getErrorStatus(), "导入失败");
        data.put(getErrorTitle(), msg);
        for (String key : data.keySet()) {
            if(data.containsKey(key+DICT_TEXT)){
                data.put(key, data.get(key+DICT_TEXT));
            }
        }
        excelImportDTO.getErrorDataList().add(data);
    }

    /**
     * 新增错误
     * @param msg
     */
    @Deprecated
    public void errorAdd(ExcelImportDTO excelImportDTO, String msg, String errorTitle,  Map<String, Object> data) {
        // The status value is put only on the row that first registers the error title, so later
        // rows passed to this overload carry the message but no status.
        if(!excelImportDTO.getErrorTitleList().contains(getErrorTitle())){
            excelImportDTO.getErrorTitleList().add(getErrorTitle());
            data.put(getErrorStatus(), "导入失败");
        }
        if(!excelImportDTO.getErrorTitleList().contains(errorTitle)){
            excelImportDTO.getErrorTitleList().add(errorTitle);
        }
        data.put(getErrorTitle(), msg);
        excelImportDTO.getErrorDataList().add(data);
    }




}
