/*
 * Builds a MyBatis-Plus query for barcode lookups by mapping a business field name to its database
 * column. setQueryParams resolves the business type to an ElsBarcodeBusinessEnum and takes the
 * entity class path from it. getDbField then reflects over that class to read the @TableField
 * column name. The wrapper is narrowed to non-null, non-empty column values, adds either a fuzzy
 * match or an exact document-number match, and selects the distinct column values.
 */
package com.selbelor.common.util;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.selbelor.enumerate.ElsBarcodeBusinessEnum;

import java.lang.reflect.Field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BarCodeValueUtil {

    private static final Logger log = LoggerFactory.getLogger(BarCodeValueUtil.class);

    private static String getDbField(String dbPath, String businessField) {
        try {
            Class clazz = Class.forName(dbPath);
            Field[] fields = clazz.getDeclaredFields();
            for (Field filed : fields) {
                if (filed.getName().equals(businessField)) {
                    if (!filed.isAccessible()) {
                        filed.setAccessible(true);
                    }
                    boolean annotation = filed.isAnnotationPresent(TableField.class);
                    if (annotation) {
                        TableField tableField = filed.getAnnotation(TableField.class);
                        return tableField.value();
                    }

                }
            }
            return null;
        } catch (ClassNotFoundException e) {
            log.error("setQueryParams error", e);
        }
        return null;
    }

    public static String setQueryParams(String businessType, String businessField,
                                        String queryParam, String documentType,
                                        QueryWrapper queryWrapper) {
        ElsBarcodeBusinessEnum businessEnum = ElsBarcodeBusinessEnum.getByValue(businessType);
        String dbPath = businessEnum.getDbPath();
        String queryDbField = null;
        // DOCUMENT_NUMBER is replaced by the enum's document field, and the replaced name is what
        // the method returns.
        if (businessField.equals("DOCUMENT_NUMBER")) {
            businessField = businessEnum.getDocumentField();
        }
        queryDbField = getDbField(dbPath, businessField);
        if (StrUtil.isNotBlank(queryDbField)) {
            queryWrapper.isNotNull(queryDbField);
            queryWrapper.ne(queryDbField, "");
            if (StrUtil.isNotBlank(queryParam) && !StrUtil.equals(documentType, "DOCUMENT_QUERY")) {
                // 模糊字段查询
                queryWrapper.like(queryDbField, "%" + queryParam + "%");
            }
            if (StrUtil.equals(documentType, "DOCUMENT_QUERY")) {
                // 按单据号码栏位精确查询
                String dbDocumentField = getDbField(businessEnum.getDbPath(), businessEnum.getDocumentField());
                queryWrapper.eq(dbDocumentField, queryParam);
            }
            queryWrapper.select("DISTINCT " + queryDbField);
        }
        return businessField;
    }
}
