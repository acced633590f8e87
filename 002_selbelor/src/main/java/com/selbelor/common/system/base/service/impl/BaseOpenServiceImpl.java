/*
 * Generic service behind open-API endpoints that create, update, delete and page entities of type
 * T from a JSONObject request. Each operation resolves the entity class, or the view class V, from
 * the subclass's generic type arguments, then stamps or filters rows with the tenant from
 * TenantContext. Create and update pass the parsed list through overridable check hooks before
 * writing. Results come back as JSONObjects holding either code 200, the saved list or a page.
 */
package com.selbelor.common.system.base.service.impl;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.common.system.base.entity.BaseEntity;
import com.selbelor.common.system.base.service.BaseOpenService;
import com.selbelor.common.system.query.QueryGenerator;
import com.selbelor.common.util.I18nUtil;
import com.selbelor.config.mybatis.TenantContext;
import com.selbelor.modules.common.mapper.CommonMapper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.compress.utils.Lists;
import org.apache.ibatis.logging.Log;
import org.apache.ibatis.logging.LogFactory;
import org.springframework.aop.framework.AdvisedSupport;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 接口文档专用的service基类
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class BaseOpenServiceImpl<M extends BaseMapper<T>, T extends BaseEntity, V>  extends BaseServiceImpl<M,T> implements BaseOpenService<T> {

    protected static Log log = LogFactory.getLog(BaseOpenServiceImpl.class);

    @Autowired
    private CommonMapper commonMapper;
    /**
     * 获取代理对象背后的原始目标对象
     * @param beanInstance
     * @return
     */
    private Object getTarget(Object beanInstance) {
        // Plain beans and JDK proxies come back unchanged; only CGLIB proxies are unwrapped.
        if (!AopUtils.isAopProxy(beanInstance)) {
            return beanInstance;
        } else if (AopUtils.isCglibProxy(beanInstance)) {
            try {
                // A CGLIB proxy keeps its advice interceptor in CGLIB$CALLBACK_0, and that
                // interceptor holds an AdvisedSupport in advised, whose target source yields the
                // wrapped bean; the recursion unwraps nested proxies.
                Field h = beanInstance.getClass().getDeclaredField("CGLIB$CALLBACK_0");
                h.setAccessible(true);
                Object dynamicAdvisedInterceptor = h.get(beanInstance);
                Field advised = dynamicAdvisedInterceptor.getClass().getDeclaredField("advised");
                advised.setAccessible(true);
                Object tar = ((AdvisedSupport) advised.get(dynamicAdvisedInterceptor)).getTargetSource().getTarget();
                return getTarget(tar);
            } catch (Exception e) {
                log.error(":::获取代理源对象异常 ==> {}"+e.getMessage());
                return beanInstance;
            }
        } else {
            return beanInstance;
        }
    }

    /**
     * 获取Service内第index个泛型参数的类型
     */
    private Class getTClass( int index){

        // Index 0 is M, 1 is T and 2 is V; the target's class must extend BaseOpenServiceImpl
        // directly with concrete type arguments, or the cast to ParameterizedType fails or the
        // wrong arguments are read.
        Object target = getTarget(this);
        ParameterizedType type = (ParameterizedType) target.getClass().getGenericSuperclass();
        return (Class) type.getActualTypeArguments()[index];
    }
    @Override
    public JSONObject createByOpenApi(JSONObject paramObj) {
        if(!paramObj.containsKey("headList")){throw new ELSBootException("headList 不能为空");}
        List<T> codeList = JSONObject.parseArray(paramObj.getString("headList"), getTClass(1));
        // Any id or tenant sent by the client is overwritten: each row gets a fresh IdWorker id
        // and the current tenant.
        for (T code : codeList) {
            code.setId(IdWorker.getIdStr());
            code.setElsAccount(TenantContext.getTenant());
        }
        // saveCheck runs after ids are set and before saveBatch, so subclasses see the final rows
        // and can throw to stop the save.
        saveCheck(codeList);
        saveBatch(codeList);
        // The saved list, with its generated ids, is returned as a JSON string under headList.
        String cateListStr = JSONArray.toJSONString(codeList);
        JSONObject result = new JSONObject();
        result.put("headList",cateListStr);
        return result;
    }

    /**
     * 保存之前进行校验 校验内容根据子类实现
     * @param codeList 要保存的数据
     */
    protected void saveCheck(List<T> codeList) {
    }

    @Override
    public JSONObject deleteByOpenApi(JSONObject paramObj) {
        if(!paramObj.containsKey("headList")){
            throw new ELSBootException("headList 不能为空");
        }
        // Missing flags default to "0", so a body with only headList goes through remove on its
        // non-physical branch.
        String deleteItem = paramObj.getString("deleteItem") == null ? "0" : paramObj.getString("deleteItem");
        String halfDelete = paramObj.getString("halfDelete") == null ? "0" : paramObj.getString("halfDelete");
        // Rows are parsed only as BaseEntity because just their ids are used.
        List<BaseEntity> codeList = JSONObject.parseArray(paramObj.getString("headList"), BaseEntity.class);
        List<String> idList = codeList.stream().map(BaseEntity::getId).collect(Collectors.toList());

        JSONObject result = new JSONObject();
        result.put("code","200");
        // An empty headList returns code 200 without touching the database.
        if(CollectionUtil.isEmpty(idList)) {
            return result;
        }
        //执行明细删除逻辑
        if("1".equals(deleteItem)){
            //执行自定义删除明细
            deleteDetailByOpenApi(idList, halfDelete);
        } else {
            //通用删除
            remove(halfDelete, idList);
        }
        return result;
    }

    /**
     * 删除数据  依次考虑物理 逻辑
     * @param halfDelete 是否物理删除， 1 - 进行物理删除
     * @param idList 待删除的id 列表
     */
    protected void remove(String halfDelete, List<String> idList) {
        // For example, halfDelete "1" takes the physical branch: the table name comes from T's
        // @TableName and CommonMapper removes rows by id and tenant.
        if ("1".equals(halfDelete)) {
            Class tClass = getTClass(1);
            Annotation tableName = tClass.getAnnotation(TableName.class);
            if (null == tableName) {
                throw new ELSBootException(I18nUtil.translate("", "数据库模型实体不规范，缺少@TableName注解"));
            }
            TableName tn = (TableName) tableName;
            String name = tn.value();
            commonMapper.physicalRemoveByIdsAndElsAccount(name,idList,TenantContext.getTenant());
        } else {
            // Any other value deletes through the mapper with id in the list and els_account equal
            // to the tenant, so ids from another tenant match nothing.
            UpdateWrapper wrapper = Wrappers.update();
            wrapper.in("id",idList);
            wrapper.eq("els_account",TenantContext.getTenant());
            baseMapper.delete(wrapper);
        }
    }


    @Override
    public void deleteDetailByOpenApi(List<String> headIds, String halfDelete) {
        // By default, deleting details just reuses remove on the head ids; subclasses can override
        // this.
        remove(halfDelete, headIds);
    }

    @Override
    public JSONObject queryByOpenApi(JSONObject paramObj) {
        // The whole request body is parsed as T and the resulting entity is what QueryGenerator
        // builds conditions from; setting the tenant afterward replaces any elsAccount the client
        // sent.
        T entity =(T) JSON.parseObject(paramObj.toJSONString(), getTClass(1));
        entity.setElsAccount(TenantContext.getTenant());
        // pageNo defaults to 1 and pageSize to 20, so {"pageNo":2} reads the second page of 20
        // rows.
        Integer pageNo =  paramObj.getInteger("pageNo") == null ? 1 : paramObj.getInteger("pageNo");
        Integer pageSize =  paramObj.getInteger("pageSize") == null ? 20 : paramObj.getInteger("pageSize");
        String queryDetail = paramObj.getString("queryDetail") == null ? "0" : paramObj.getString("queryDetail");
        QueryWrapper<T> queryWrapper = QueryGenerator.initQueryWrapper(entity, new HashMap<>());
        Page<T> page = new Page(pageNo, pageSize);
        IPage<T> pageList = page(page,queryWrapper);
        if("1".equals(queryDetail)) {
        // 表体数据转VO队象处理
            List<V> headVOList;
            // An empty page skips conversion and yields an empty list.
            if(CollectionUtil.isEmpty(pageList.getRecords())) {
                headVOList = Lists.newArrayList();
            } else {
                headVOList = queryDetailByOpenApi(pageList.getRecords());
            }

            Page<V> pageVO = new Page(pageNo, pageSize);
            // copyProperties copies the paging totals and also the T records, so setRecords must
            // follow it to replace them with the V list.
            BeanUtils.copyProperties(pageList, pageVO);
            pageVO.setRecords(headVOList);
            // Serializing and then parsing turns the page into a JSONObject with fields such as
            // records and total.
            String result = JSONObject.toJSONString(pageVO);
            return JSONObject.parseObject(result);

        }
        String result = JSONObject.toJSONString(pageList);
        return JSONObject.parseObject(result);
    }

    @Override
    public JSONObject updateByOpenApi(JSONObject paramObj) {

         if(!paramObj.containsKey("headList")) {
             throw new ELSBootException("headList 不能为空");
         }
         // Same headList format as create, but the ids are kept so each row can be matched.
         List<T> codeList = JSONObject.parseArray(paramObj.getString("headList"), getTClass(1));
         for (T code : codeList) {
             code.setElsAccount(TenantContext.getTenant());
         }
         // updateCheck sees rows already stamped with the tenant and runs before any write.
         updateCheck(codeList);
         // 只更新当前租户的数据
         for (T code : codeList) {
             // One UPDATE per row, matched on id and tenant; a row with a missing or foreign id
             // changes nothing and raises no error.
             update(code, Wrappers.<T>update().eq("id", code.getId()).eq("els_account", TenantContext.getTenant()));
         }
         JSONObject result = new JSONObject();
         result.put("code","200");
        return result;
    }

    /**
     * 更新数据之前进行校验 校验内容根据子类实现
     * @param codeList 要更新的数据
     */
    protected void updateCheck(List<T> codeList) {
    }

    /**
     * 分页查询处理
     * @param headList 头列表
     * @return 转换后的队象
     */
    protected List<V> queryDetailByOpenApi(List<T> headList) {
        // 直接转换为VO对象，如果有其他的逻辑需要增加可重写
        Class<V> tClass = getTClass(2);
        // Hutool's Convert maps each T to the V class at type index 2 by matching properties.
        return headList.stream().map(x -> Convert.convert(tClass, x)).collect(Collectors.toList());
    }

}
