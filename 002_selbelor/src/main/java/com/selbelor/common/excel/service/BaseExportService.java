/*
 * Abstract base for Excel exports over an entity type T, a row type V and a parameter type P,
 * which are read by reflection from the concrete subclass's generic superclass. exportXlsParam
 * turns the request entity into P and, unless doQueryWrapperFiler returns false, into T and a
 * QueryWrapper, then asks the subclass for a row count. Above syncCountLimit it stores an
 * asynchronous export task and a per-user Redis marker instead of loading rows; otherwise it loads
 * rows through queryExportData. Either way the reply carries a column tree built from V's fields
 * and their Excel, Dict and ExcelCollection annotations.
 */
package com.selbelor.common.excel.service;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.selbelor.common.aspect.annotation.Dict;
import com.selbelor.common.excel.DictEntity;
import com.selbelor.common.excel.Excel;
import com.selbelor.common.excel.ExcelCollection;
import com.selbelor.common.excel.ExcelCollectionEntity;
import com.selbelor.common.excel.ExcelEntity;
import com.selbelor.common.excel.ExcelExportClassColumnDTO;
import com.selbelor.common.excel.ExcelExportDTO;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.common.system.query.QueryGenerator;
import com.selbelor.common.system.vo.LoginUser;
import com.selbelor.common.util.AdminFlagUtil;
import com.selbelor.common.util.BusinessTypeUtil;
import com.selbelor.common.util.ConvertUtils;
import com.selbelor.common.util.I18nUtil;
import com.selbelor.common.util.PermissionDataUtil;
import com.selbelor.common.util.PermissionFlagUtil;
import com.selbelor.common.util.RedisUtil;
import com.selbelor.common.util.SpringContextUtils;
import com.selbelor.common.util.SysUtil;
import com.selbelor.config.mybatis.TenantContext;
import com.selbelor.modules.account.api.dto.PermissionDataDTO;
import com.selbelor.modules.base.api.enumerate.PurchaseReportParamEnum;
import com.selbelor.rpc.service.InvokeBaseRpcService;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.framework.AdvisedSupport;
import org.springframework.aop.support.AopUtils;
import org.springframework.core.env.Environment;

/**
 * 导出服务抽象
 **/
public abstract class BaseExportService<T, V, P> implements ExcelExportRpcService {
    private static final Logger log = LoggerFactory.getLogger(BaseExportService.class);
    /**
     * Prefix of the Redis key prefix:elsAccount:subAccount:businessType that marks a pending
     * asynchronous export; its value is the task title, and it is written with a time argument of
     * 600.
     */
    protected static final String SRM_EXPORT_CHECK = "srm:task:export";
    // 最大同步导出数量限制
    String limit = SpringContextUtils.getBean(Environment.class).getProperty("els.config.export.limit");

    /**
     * 判断使用同步导出的数量
     */
    protected int syncCountLimit() {
        // limit is read from the environment once, when the instance is built; missing or empty
        // text gives 2000, and any other text must parse as an int or this throws
        // NumberFormatException.
        if (CharSequenceUtil.isEmpty(limit)) {
            // 默认2000条
            return 2000;
        } else {
            return Integer.parseInt(limit);
        }
    }

    /**
     * 获取真正的bean
     *
     * @param beanInstance
     * @return
     */
    private Object getTarget(Object beanInstance) {
        // getTClass needs the class that declares the type arguments. A CGLIB proxy is a subclass
        // of the bean, so its generic superclass is the bean class itself and not
        // BaseExportService<T, V, P>. Non-proxies are returned as they are, and JDK interface
        // proxies fall through to the final return unchanged.
        if (!AopUtils.isAopProxy(beanInstance)) {
            return beanInstance;
        } else if (AopUtils.isCglibProxy(beanInstance)) {
            try {
                // h:  private final AdvisedSupport advised;
                Field h = beanInstance.getClass().getDeclaredField("CGLIB$CALLBACK_0");
                h.setAccessible(true);
                Object dynamicAdvisedInterceptor = h.get(beanInstance);
                Field advised = dynamicAdvisedInterceptor.getClass().getDeclaredField("advised");
                advised.setAccessible(true);
                Object tar = ((AdvisedSupport)advised.get(dynamicAdvisedInterceptor)).getTargetSource().getTarget();
                // Recurses because the target may itself be a proxy.
                return getTarget(tar);
            } catch (Exception e) {
                // On any failure only the message is logged and the proxy is returned, so the cast
                // in getTClass then throws ClassCastException.
                log.error(":::获取代理源对象异常 ==> {}", e.getMessage());
            }
        }
        return beanInstance;
    }

    /**
     * 获取泛型类型
     *
     * @param index 索引
     * @return
     */
    private Class getTClass(int index) {
        // Index 0 yields T, 1 yields V and 2 yields P. This holds only when the unwrapped class
        // extends BaseExportService directly with concrete class arguments; with an intermediate
        // subclass the casts throw or a different argument is read.
        ParameterizedType type = (ParameterizedType)getTarget(this).getClass().getGenericSuperclass();
        return (Class)type.getActualTypeArguments()[index];
    }

    /**
     * 导出勾选数据扩展
     * 导出时，如果传递了勾选的ids，则这一块统一处理
     */
    protected void exportSelectionsFilter(Map<String, String[]> parameterMap, QueryWrapper<T> queryWrapper, T entity) {
        // Only the first value of the selections request parameter counts, split on commas, so
        // "11,12" becomes [11, 12]. Without it, the entity is turned into JSON and its selections
        // property, if it has one, is read as a list; errors there are swallowed and leave the
        // list null.
        String[] selectionArray = parameterMap.get("selections");
        List<String> selectionList = null;
        if (null == selectionArray || selectionArray.length == 0) {
            try {
                JSONObject object = JSON.parseObject(JSON.toJSONString(entity), JSONObject.class);
                selectionList = object.getObject("selections", List.class);
            } catch (Exception e) {
                // 无意义逻辑，未获得selections不做处理，防止出现异常
            }
        } else {
            String selections = selectionArray[0];
            if (ConvertUtils.isNotEmpty(selections)) {
                selectionList = Arrays.asList(selections.split(","));
            }
        }
        // When no ids are selected, the wrapper from initQueryWrapper is left as it was.
        if (CollUtil.isEmpty(selectionList)) {
            return;
        }
        // clear drops every condition and ordering, so the selected ids replace all other filters;
        // ordering is then built again from the request.
        queryWrapper.clear();
        queryWrapper.in("id", selectionList);
        QueryGenerator.doMultiFieldsOrder(queryWrapper, parameterMap, entity);
        return;
    }

    /**
     * 主键参数过滤
     *
     * @param parameterMap
     * @return
     */
    protected boolean idFilter(Map<String, String[]> parameterMap) {
        // Checks only the request parameter, not the entity's selections property. A value of ","
        // splits into no elements, because String.split drops trailing empty strings, so it gives
        // false.
        String[] selectionArray = parameterMap.get("selections");
        if (null == selectionArray || selectionArray.length == 0) {
            return false;
        } else {
            String selections = selectionArray[0];
            if (ConvertUtils.isNotEmpty(selections)) {
                List<String> selectionList = Arrays.asList(selections.split(","));
                if (CollUtil.isNotEmpty(selectionList)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * excel导出核心方法
     *
     * @param map    map
     * @param requestMap
     * @return
     */
    @Override
    public ExcelExportDTO exportXlsParam(Map<String, Object> map, Map<String, String[]> requestMap) {
        // 1. Entity
        Object o = map.get(PurchaseReportParamEnum.ENTITY.getValue());

        // The entity is serialised once and parsed three ways: as P for the subclass queries, as a
        // raw JSONObject for selections, and later as T for the wrapper.
        String jsonObj = JSON.toJSONString(o);
        P param = (P) JSON.parseObject(jsonObj, getTClass(2));

        JSONObject jsonObject = JSON.parseObject(jsonObj);
        // 2. exportParams
        JSONObject exportParams = (JSONObject)map.get("exportParams");

        // The permission data, admin flag, business type and permission flag are captured here so
        // they can be stored in exportParams with an asynchronous task; the list is empty when no
        // data is set.
        List<PermissionDataDTO> permissionDataList = Lists.newArrayList();
        if (null != PermissionDataUtil.getData()) {
            permissionDataList = Lists.newArrayList(PermissionDataUtil.getData());
        }

        // 管理员
        String adminFlag = AdminFlagUtil.getAdminFlag();
        String businessType = BusinessTypeUtil.getBusinessType();
        String permissionFlag = PermissionFlagUtil.getPermissionFlag();

        List<String> ids = null;
        try {
            // These ids come from the entity JSON. When any are present, the count and the
            // asynchronous path are skipped and the export is always synchronous. A selections
            // value that is not a list throws here and leaves ids null.
            ids = jsonObject.getObject("selections", List.class);
        } catch (Exception e) {
            // 无意义逻辑，未获得selections不做处理，防止出现异常
        }
        String taskId = null;
        long count = 0;
        List<V> vs;
        ExcelExportDTO excelExportDTO;
        // Both branches follow the same steps; the second passes a null wrapper, so its subclass
        // queries must rely on param and requestMap alone.
        if (doQueryWrapperFiler()) {
            T entity = (T) JSON.parseObject(jsonObj, getTClass(0));
            QueryWrapper<T> buildWrapper = buildWrapper(entity, requestMap);

            if (CollUtil.isEmpty(ids)) {
                count = queryExportDataCount(buildWrapper, param, requestMap);
                // A count of zero ends the export with an error before anything is stored.
                if (count == 0) {
                    // 没有数据
                    throw new ELSBootException(I18nUtil.translate("",  "无数据可导出"));
                }
                // With the default limit of 2000, a count of 2001 goes asynchronous and a count of
                // 2000 stays synchronous.
                if (count > syncCountLimit()) {
                    // 异步操作
                    RedisUtil redisUtil = SpringContextUtils.getBean(RedisUtil.class);
                    // An unexpired marker for this user and business type blocks a second
                    // asynchronous export, and the error names the running task.
                    String name = (String)redisUtil.get(SRM_EXPORT_CHECK + ":" + SysUtil.getLoginUser().getElsAccount() +
                            ":" + SysUtil.getLoginUser().getSubAccount() + ":" + getBusinessType());
                    if (CharSequenceUtil.isNotEmpty(name)) {
                        // 存在导出任务，直接返回
                        throw new ELSBootException(I18nUtil.translate("",  "导出任务[" +
                                name +"]已存在，请在Excel文件任务中下载"));
                    }
                    // A new IdWorker id names the task; passing it makes builderExcelEntityList
                    // leave the data out and keep only the columns and the count.
                    taskId = IdWorker.getIdStr();
                    excelExportDTO = builderExcelEntityList(null, getTClass(1), taskId, count);
                    // exportParams must be present in map, since it is written to without a null
                    // check; it gathers everything stored with the task.
                    exportParams.put("classColumnList", excelExportDTO.getColumnList());
                    exportParams.put("count", excelExportDTO.getCount());
                    exportParams.put("beanName", getBeanName());
                    exportParams.put("requestParamMap", requestMap);
                    exportParams.put("permissionData", permissionDataList);
                    exportParams.put("adminFlag", adminFlag);
                    exportParams.put("permissionFlag", permissionFlag);
                    exportParams.put("businessType", businessType);
                    // Appends the total to the subtitle, e.g. "Orders||合计:2500"; a missing
                    // secondTitle puts the text null in front.
                    exportParams.put("secondTitle", exportParams.getString("secondTitle") + "||合计:" + count);
                    // The stored user has password, salt and sensitive field groups set to null;
                    // these changes are made on the object returned by ObjectUtil.clone.
                    LoginUser loginUser = ObjectUtil.clone(SysUtil.getLoginUser());
                    loginUser.setPassword(null);
                    loginUser.setSalt(null);
                    loginUser.setSensitiveFieldGroups(null);
                    exportParams.put("currentUser", loginUser);
                    // The whole request map is copied through JSON so that the enriched
                    // exportParams replaces its entry in what is saved.
                    JSONObject paramMap = JSON.parseObject(JSON.toJSONString(map));
                    paramMap.put("exportParams", exportParams);
                    // 处理完参数保存起来，入库
                    SpringContextUtils.getBean(InvokeBaseRpcService.class).
                            saveExportTask(paramMap, getBusinessType(), exportParams.getString("title") +
                                    "_" + DateUtil.format(new Date(), "yyyy-MM-dd HH:mm"), taskId,
                                    SysUtil.getLoginUser().getElsAccount());
                    // The marker is set after the task is saved. Its title is formatted again from
                    // a new Date, so near a minute boundary it can differ from the saved task
                    // name.
                    redisUtil.set(SRM_EXPORT_CHECK + ":" + SysUtil.getLoginUser().getElsAccount() +
                            ":" + SysUtil.getLoginUser().getSubAccount() + ":" + getBusinessType(),
                            exportParams.getString("title") + "_" + DateUtil.format(new Date(), "yyyy-MM-dd HH:mm"), 600L);
                    return excelExportDTO;
                }
            }
            // Reached when ids were given or the count is within the limit; the count returned is
            // the size of the loaded list, not the queried count.
            vs = queryExportData(buildWrapper, param, requestMap);
            return builderExcelEntityList(vs, getTClass(1), null, (long)vs.size());
        } else {
            // Same flow as above, but every subclass call receives a null wrapper.
            if (CollUtil.isEmpty(ids)) {
                count = queryExportDataCount(null, param, requestMap);
                if (count == 0) {
                    // 没有数据
                    throw new ELSBootException(I18nUtil.translate("",  "无数据可导出"));
                }
                if (count > syncCountLimit()) {
                    // 异步操作
                    RedisUtil redisUtil = SpringContextUtils.getBean(RedisUtil.class);
                    String name = (String)redisUtil.get(SRM_EXPORT_CHECK + ":" + SysUtil.getLoginUser().getElsAccount() +
                            ":" + SysUtil.getLoginUser().getSubAccount() + ":" + getBusinessType());
                    if (CharSequenceUtil.isNotEmpty(name)) {
                        // 存在导出任务，直接返回
                        throw new ELSBootException(I18nUtil.translate("",  "导出任务[" +
                                name +"]已存在，请在Excel文件任务中下载"));
                    }
                    taskId = IdWorker.getIdStr();
                    excelExportDTO = builderExcelEntityList(null, getTClass(1), taskId, count);
                    exportParams.put("classColumnList", excelExportDTO.getColumnList());
                    exportParams.put("count", excelExportDTO.getCount());
                    exportParams.put("beanName", getBeanName());
                    exportParams.put("requestParamMap", requestMap);
                    exportParams.put("permissionData", permissionDataList);
                    exportParams.put("adminFlag", adminFlag);
                    exportParams.put("permissionFlag", permissionFlag);
                    exportParams.put("businessType", businessType);
                    exportParams.put("secondTitle", exportParams.getString("secondTitle") + "||合计:" + count);
                    LoginUser loginUser = ObjectUtil.clone(SysUtil.getLoginUser());
                    loginUser.setPassword(null);
                    loginUser.setSalt(null);
                    loginUser.setSensitiveFieldGroups(null);
                    exportParams.put("currentUser", loginUser);
                    JSONObject paramMap = JSON.parseObject(JSON.toJSONString(map));
                    paramMap.put("exportParams", exportParams);
                    // 处理完参数保存起来，入库
                    SpringContextUtils.getBean(InvokeBaseRpcService.class).
                            saveExportTask(paramMap, getBusinessType(), exportParams.getString("title") +
                                    "_" + DateUtil.format(new Date(), "yyyy-MM-dd HH:mm"), taskId,
                                    SysUtil.getLoginUser().getElsAccount());
                    redisUtil.set(SRM_EXPORT_CHECK + ":" + SysUtil.getLoginUser().getElsAccount() +
                            ":" + SysUtil.getLoginUser().getSubAccount() + ":" + getBusinessType(),
                            exportParams.getString("title") + "_" + DateUtil.format(new Date(), "yyyy-MM-dd HH:mm"), 600L);
                    return excelExportDTO;
                }
            }
            vs = queryExportData(null, param, requestMap);
            return builderExcelEntityList(vs, getTClass(1), null, (long)vs.size());
        }
    }

        /**
         * 构造QueryWrapper
         * @param map
         * @param requestMap
         * @return
         */
        protected QueryWrapper<T> builderWrapper(Map<String, Object> map, Map<String, String[]> requestMap) {
        // 1. Entity
        Object o = map.get(PurchaseReportParamEnum.ENTITY.getValue());

        // Returns the same wrapper exportXlsParam would build, or null when doQueryWrapperFiler is
        // false.
        String jsonObj = JSON.toJSONString(o);
        if (doQueryWrapperFiler()) {
            T entity = (T) JSON.parseObject(jsonObj, getTClass(0));
            return buildWrapper(entity, requestMap);
        } else {
            return null;
        }
    }

    /**
     * 同步导出，构建数据
     * @param map
     * @param requestMap
     * @param pageNumber
     * @param pageSize
     * @param mapper
     * @return
     */
    protected String builderWrapper(Map<String, Object> map, Map<String, String[]> requestMap, Integer pageNumber,
                                    Integer pageSize, BaseMapper<T> mapper) {
        // 1. Entity
        Object o = map.get(PurchaseReportParamEnum.ENTITY.getValue());

        // The tenant condition is added after buildWrapper, so it survives the clear done when
        // selections are present. The page is fetched through the mapper and its records are
        // returned as JSON, or null when wrappers are disabled.
        String jsonObj = JSON.toJSONString(o);
        if (doQueryWrapperFiler()) {
            T entity = (T) JSON.parseObject(jsonObj, getTClass(0));
            QueryWrapper<T> queryWrapper = buildWrapper(entity, requestMap);
            queryWrapper.eq("els_account", TenantContext.getTenant());

            // 此处限制了数量
            Page<T> page = new Page<T>(pageNumber, pageSize);
            // pageNumber and pageSize go straight into Page, whose page numbers MyBatis-Plus
            // counts from 1.
            IPage<T> pageList = mapper.selectPage(page, queryWrapper);
            return JSON.toJSONString(pageList.getRecords());
        } else {
            return null;
        }
    }

    /**
     * 同步导出，构建数据
     * @param map
     * @param requestMap
     * @param pageNumber
     * @param pageSize
     * @return
     */
    protected String builderWrapper(Map<String, Object> map, Map<String, String[]> requestMap, Integer pageNumber,
                                    Integer pageSize, IService<T> mapper) {
        // 1. Entity
        Object o = map.get(PurchaseReportParamEnum.ENTITY.getValue());

        String jsonObj = JSON.toJSONString(o);
        // Same as the BaseMapper overload, but the page is read through IService.page.
        if (doQueryWrapperFiler()) {
            T entity = (T) JSON.parseObject(jsonObj, getTClass(0));
            QueryWrapper<T> queryWrapper = buildWrapper(entity, requestMap);
            queryWrapper.eq("els_account", TenantContext.getTenant());

            // 此处限制了数量
            Page<T> page = new Page<T>(pageNumber, pageSize);
            IPage<T> pageList = mapper.page(page, queryWrapper);
            return JSON.toJSONString(pageList.getRecords());
        } else {
            return null;
        }
    }

    /**
     * 构建queryWrapper
     *
     * @param entity
     * @param requestMap
     * @return
     */
    public QueryWrapper<T> buildWrapper(T entity, Map<String, String[]> requestMap) {
        // initQueryWrapper builds conditions from the entity and the request first, so that
        // selected ids can then replace them.
        QueryWrapper<T> queryWrapper = QueryGenerator.initQueryWrapper(entity, requestMap);
        exportSelectionsFilter(requestMap, queryWrapper, entity);
        return queryWrapper;
    }

    /**
     * 是否执行QueryWrapper查询，默认true，如果不执行，则直接返回
     * @return
     */
    protected boolean doQueryWrapperFiler() {
        // Overriding this to return false makes exportXlsParam pass null wrappers to the subclass
        // and makes the builderWrapper methods return null.
        return true;
    }

    // 查询数据
    public abstract List<V> queryExportData(QueryWrapper<T> queryWrapper, P param, Map<String, String[]> requestMap);

    // 查询数据量
    public abstract long queryExportDataCount(QueryWrapper<T> queryWrapper, P param, Map<String, String[]> requestMap);

    // 业务类型
    public abstract String getBusinessType();
    // Bean名称
    public abstract String getBeanName();

    /**
     * 构造导出响应体数据
     *
     * @param dataList
     * @param clazz
     * @param taskId
     * @return
     */
    public ExcelExportDTO builderExcelEntityList(List<V> dataList, Class<V> clazz, String taskId, Long count) {
        // Columns come from V's class on every call. The data JSON is written only when taskId is
        // empty, so an asynchronous reply carries the columns and the count alone.
        List<ExcelExportClassColumnDTO> column = buildExcelExportData(clazz, null, null);
        return new ExcelExportDTO(column, CharSequenceUtil.isNotEmpty(taskId) ? null : JSON.toJSONString(dataList), taskId, count, getBeanName());
    }

    /**
     * 循环获取class父类字段
     * @param clazz
     * @return
     */
    public static List<Field> getClassFields(Class<?> clazz){
        // Fields of the class come first, then those of each superclass up to but not including
        // Object; static and private fields are included. An interface ends after one pass, since
        // its superclass is null.
        List list = new ArrayList();
        Field[] fields ;
        do{
            fields = clazz.getDeclaredFields();
            for(int i=0;i<fields.length;i++){
                list.add(fields[i]);
            }
            clazz = clazz.getSuperclass();
        }while(clazz!=Object.class&&clazz!=null);
        return list;
    }

    /**
     * 根据VO构建ExcelExportEntity
     *
     * @param clazz
     * @param result   返回结果
     * @param typeList 遍历过的类列表
     * @return
     */
    public List<ExcelExportClassColumnDTO> buildExcelExportData(Class<?> clazz, List<ExcelExportClassColumnDTO> result, Set<String> typeList) {
        // 查询继承父类的字段。
        List<Field> fields = getClassFields(clazz);

        // Callers pass null for result and typeList at the top level; the recursion passes a fresh
        // child list and a copy of the visited set.
        if (result == null) {
            result = new ArrayList<>(fields.size());
        }
        if (typeList == null) {
            typeList = Sets.newHashSet();
        }
        // Types are keyed by lowercase simple name, so a class sharing a simple name with one it is
        // nested in is not expanded.
        typeList.add(clazz.getSimpleName().toLowerCase());
        ExcelExportClassColumnDTO dto;

        // Every declared field becomes a column entry, static fields included, except
        // serialVersionUID and collections with no type argument.
        for (Field field : fields) {
            // 序列化去除
            if (field.getName().equals("serialVersionUID")) {
                continue;
            }
            dto = new ExcelExportClassColumnDTO();

            // 判断是否为集合类型
            if (Collection.class.isAssignableFrom(field.getType())) {
                // Any Collection subtype takes this path; maps and arrays take the other one.
                dto.setExcelCollection(buildCollection(field.getAnnotation(ExcelCollection.class)));
                dto.setCollection(true);
                List<ExcelExportClassColumnDTO> childrenList = Lists.newArrayList();
                // A raw collection field has no ParameterizedType, so this cast throws; a wildcard
                // or type-variable argument makes the cast to Class below throw.
                ParameterizedType stringListType = (ParameterizedType)field.getGenericType();
                Type[] actualTypeArguments = stringListType.getActualTypeArguments();
                // Such a field is skipped entirely and never added to result.
                if (null == actualTypeArguments || actualTypeArguments.length == 0) {
                    continue;
                }
                Class<?> childrenClass = (Class<?>)actualTypeArguments[0];
                // 防递归
                if (!typeList.contains(childrenClass.getSimpleName().toLowerCase())) {
                    // Each branch gets its own copy of the visited set, so only ancestors block
                    // expansion. For Order with List<Item> and Item with List<Order>, Item is
                    // expanded under Order, but its List<Order> entry gets no children.
                    buildExcelExportData(childrenClass, childrenList, Sets.newHashSet(typeList));
                }
                // fileType is the lowercase simple name of the declared type, such as list or set,
                // not the element type.
                dto.setFileType(field.getType().getSimpleName().toLowerCase());
                dto.setChildren(childrenList);
            } else {
                dto.setFileType(field.getType().getSimpleName().toLowerCase());
                // A missing Excel or Dict annotation leaves that entry null.
                dto.setExcel(buildExcel(field.getAnnotation(Excel.class)));
                dto.setDict(buildDict(field.getAnnotation(Dict.class)));
            }
            dto.setFileName(field.getName());
            result.add(dto);
        }
        return result;
    }

    /**
     * Returns null for a missing annotation; otherwise returns a new entity filled from the
     * annotation by buildExcelEntity.
     */
    protected ExcelEntity buildExcel(Excel annotation) {
        if (null == annotation) {
            return null;
        }
        ExcelEntity excelEntity = new ExcelEntity();
        excelEntity.buildExcelEntity(annotation);
        return excelEntity;
    }

    /**
     * Same pattern for Dict, filled by buildDictEntity.
     */
    protected DictEntity buildDict(Dict annotation) {
        if (null == annotation) {
            return null;
        }
        DictEntity dictEntity = new DictEntity();
        dictEntity.buildDictEntity(annotation);
        return dictEntity;
    }

    /**
     * Same pattern for ExcelCollection, filled by buildCollectionEntity.
     */
    protected ExcelCollectionEntity buildCollection(ExcelCollection annotation) {
        if (null == annotation) {
            return null;
        }
        ExcelCollectionEntity collectionEntity = new ExcelCollectionEntity();
        collectionEntity.buildCollectionEntity(annotation);
        return collectionEntity;
    }
}
