package com.selbelor.modules.db;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.text.CharSequenceUtil;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.selbelor.api.dto.EntityTableFieldDto;
import com.selbelor.common.validator.SrmLength;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.ClassUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;

/**
 * 扫描指定包下的实体类,收集带长度注解的字段
 *
 */
public class EntityScanner {

    private static final Logger log = LoggerFactory.getLogger(EntityScanner.class);

    /**
     * 扫描指定包下的实体类
     *
     * @param tableList 需要扫描的表名列表
     * @return 结果
     */
    public static Map<String, List<EntityTableFieldDto>> entityScan(List<String> tableList) {
        // 基础包
        String basePackage = "com.selbelor.**/*.entity";

        // 创建扫描器
        ClassPathScanningCandidateComponentProvider scanProvider = new ClassPathScanningCandidateComponentProvider(false);

        //添加过滤，标注TableName
        scanProvider.addIncludeFilter(new AnnotationTypeFilter(TableName.class));
        // 获取标注TableName的Bean
        Set<BeanDefinition> entities = scanProvider.findCandidateComponents(basePackage);

        // 所有的实体类
        Map<String, List<EntityTableFieldDto>> entityMap = new HashMap<>();

        // 遍历结果
        for (BeanDefinition bean : entities) {

            // 实体类类名称
            Class beanClass = null;
            // A class the scanner reports but the class loader cannot load is skipped, and the
            // scan goes on.
            try {
                beanClass = Class.forName(bean.getBeanClassName());
            } catch (ClassNotFoundException e) {
                continue;
            }

            // 如果 tableList不为空，那么顺着这个来
            TableName t = (TableName) beanClass.getAnnotation(TableName.class);
            String table = t.value();
            // A null or empty tableList keeps every table. Otherwise only listed tables are kept,
            // so a list holding just a_order drops an entity mapped to a_item.
            if (!CollectionUtil.isNotEmpty(tableList) || tableList.contains(table)) {
                // 获取类的所有属性
                Field[] fields = beanClass.getDeclaredFields();
                // getDeclaredFields returns only this class's own fields, so fields declared in a
                // superclass are never collected.
                List<EntityTableFieldDto> fieldDtoList = new ArrayList<>(fields.length);
                for (Field f : fields) {
                    TableField tableField = f.getAnnotation(TableField.class);
                    // A field with no TableField annotation or an empty column name has no column
                    // to compare against, so it is left out.
                    if (null == tableField || CharSequenceUtil.isEmpty(tableField.value())) {
                        continue;
                    }
                    // 字符串类型才允许配置注解
                    if (ClassUtils.isAssignable(f.getType(), String.class)) {
                        EntityTableFieldDto fieldDto = new EntityTableFieldDto();
                        // Only String fields that also carry SrmLength are kept, and its max
                        // becomes the annotated length.
                        SrmLength srmLength = f.getAnnotation(SrmLength.class);
                        if (null == srmLength) {
                            continue;
                        } else {
                            fieldDto.setAnnotationFieldLength(srmLength.max());
                        }

                        fieldDto.setTableName(table);
                        fieldDto.setEntityClass(bean.getBeanClassName());
                        fieldDto.setEntityFiledName(f.getName());
                        fieldDto.setTableFieldName(tableField.value());
                        fieldDto.setFieldType(f.getType().getTypeName());

                        fieldDtoList.add(fieldDto);
                    }
                }

                // A table with no qualifying fields still gets an empty list. A second entity
                // class with the same table name replaces the first one's list.
                entityMap.put(table, fieldDtoList);
            }
        }

        return entityMap;
    }

}
