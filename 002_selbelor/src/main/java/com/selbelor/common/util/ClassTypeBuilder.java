/*
 * Reflects over entity classes to describe their columns for Excel export and to find the
 * MyBatis-Plus table name. getClassFields gathers the declared fields of a class and its
 * superclasses and caches them in the shared MAP. buildClassTypeList turns each field into an
 * ExcelExportClassColumnDTO, copying its Excel, Dict or ExcelCollection annotation through the
 * build helpers, and recurses into the element class of collection fields to fill the children
 * list.
 */
package com.selbelor.common.util;

import com.baomidou.mybatisplus.annotation.TableName;
import com.selbelor.common.aspect.annotation.Dict;
import com.selbelor.common.excel.DictEntity;
import com.selbelor.common.excel.Excel;
import com.selbelor.common.excel.ExcelCollection;
import com.selbelor.common.excel.ExcelCollectionEntity;
import com.selbelor.common.excel.ExcelEntity;
import com.selbelor.common.excel.ExcelExportClassColumnDTO;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ClassTypeBuilder {

    /**
     * Field cache keyed by fully qualified class name; every caller gets the same cached list, so
     * a caller that modifies it changes the result for all later lookups.
     */
    public static Map<String, List<Field>> MAP = new ConcurrentHashMap<>();

    /**
     * 获取表名
     *
     * @param clazz
     * @return
     */
    public static String getTableNameAnnotation(Class<?> clazz) {
        if (null == clazz) {
            return "";
        }
        // Walks up the superclass chain and returns the first @TableName value found, so a
        // subclass annotation wins over an inherited one; reaching Object or null without one
        // gives "".
        do {
            TableName tableName = clazz.getAnnotation(TableName.class);
            if (null != tableName) {
                return tableName.value();
            }
            clazz = clazz.getSuperclass();
        } while (clazz != Object.class && clazz != null);

        return "";
    }

    /**
     * 获取类型字段 包括父类字段
     *
     * @param clazz
     * @return
     */
    public static List<Field> getClassFields(Class<?> clazz) {
        // clazz must be non-null, since its name is read before anything else.
        String className = clazz.getName();
        if (MAP.containsKey(className)) {
            return MAP.get(className);
        }
        List<Field> list = new ArrayList<>();
        // Subclass fields come first, then each superclass's in turn; Object's own fields are
        // never included.
        do {
            Field[] fields = clazz.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                list.add(fields[i]);
            }
            clazz = clazz.getSuperclass();
        } while (clazz != Object.class && clazz != null);

        // Concurrent first calls for the same class may each build a list; the later put replaces
        // the earlier one.
        MAP.put(className, list);
        return list;
    }


    public static List<ExcelExportClassColumnDTO> buildClassTypeList(Class<?> clazz, List<ExcelExportClassColumnDTO> result, Set<String> typeList) {
        List<Field> fields = getClassFields(clazz);

        if (result == null) {
            result = new ArrayList<>(fields.size());
        }

        if (typeList == null) {
            typeList = Sets.newHashSet();
        }

        // typeList holds the lowercased simple names of the classes on the current recursion path;
        // a child class already on it is not expanded, which stops self-referencing or mutually
        // referencing entities from recursing forever.
        typeList.add(clazz.getSimpleName().toLowerCase());

        for (Field field : fields) {
            if (field.getName().equals("serialVersionUID")) {
                continue;
            }

            ExcelExportClassColumnDTO dto = new ExcelExportClassColumnDTO();
            if (Collection.class.isAssignableFrom(field.getType())) {
                dto.setCollection(true);
                dto.setExcelCollection(buildCollection(field.getAnnotation(ExcelCollection.class)));

                List<ExcelExportClassColumnDTO> childrenList = Lists.newArrayList();
                // Collection fields must be declared with a type argument, because a raw type
                // makes this cast fail.
                ParameterizedType collectionType = (ParameterizedType) field.getGenericType();
                Type[] actualTypeArguments = collectionType.getActualTypeArguments();
                if (null == actualTypeArguments || actualTypeArguments.length == 0) {
                    continue;
                }
                // A collection of a JDK type such as List<String> is dropped entirely, since
                // continue skips adding the DTO; nested generics like List<List<X>> also start
                // with "java." and are skipped before the Class cast, but a type variable would
                // reach the cast and fail.
                String typeName = actualTypeArguments[0].getTypeName();
                if (typeName.startsWith("java.") || ((Class) actualTypeArguments[0]).getName().startsWith("java.")) {
                    continue;
                }

                Class<?> childrenClass = (Class) actualTypeArguments[0];

                if (!typeList.contains(childrenClass.getSimpleName().toLowerCase())) {
                    // A copy of typeList is passed so names recorded inside one branch do not stop
                    // a sibling collection field of the same element type from being expanded.
                    buildClassTypeList(childrenClass, childrenList, Sets.newHashSet(typeList));
                }

                // For a List<Order> field the file type is "list" and children holds Order's
                // columns; children stays empty when Order is already on the path.
                dto.setFileType(field.getType().getSimpleName().toLowerCase());
                dto.setChildren(childrenList);
            } else {
                dto.setFileType(field.getType().getSimpleName().toLowerCase());
                dto.setExcel(buildExcel(field.getAnnotation(Excel.class)));
                dto.setDict(buildDict(field.getAnnotation(Dict.class)));
            }
            dto.setFileName(field.getName());

            result.add(dto);
        }

        return result;
    }

    /**
     * Each build helper returns null when the field lacks that annotation, leaving the matching
     * DTO property unset.
     */
    protected static ExcelEntity buildExcel(Excel annotation) {
        if (null == annotation) {
            return null;
        }
        ExcelEntity excelEntity = new ExcelEntity();
        excelEntity.buildExcelEntity(annotation);
        return excelEntity;
    }

    protected static DictEntity buildDict(Dict annotation) {
        if (null == annotation) {
            return null;
        }
        DictEntity dictEntity = new DictEntity();
        dictEntity.buildDictEntity(annotation);
        return dictEntity;
    }

    protected static ExcelCollectionEntity buildCollection(ExcelCollection annotation) {
        if (null == annotation) {
            return null;
        }
        ExcelCollectionEntity collectionEntity = new ExcelCollectionEntity();
        collectionEntity.buildCollectionEntity(annotation);
        return collectionEntity;
    }


    private ClassTypeBuilder() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
