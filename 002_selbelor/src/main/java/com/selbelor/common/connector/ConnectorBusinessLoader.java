/*
 * Gives connector loaders that handle fetched data of type C a shared base, with Spring bean
 * lookup, hooks for per-item and batch consumers, and a way to read C at runtime. Subclasses
 * override consumerBuilder or consumerBuilderList and hand the results to execMappingData, which
 * runs whichever consumers exist.
 */
package com.selbelor.common.connector;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.text.CharSequenceUtil;

import com.selbelor.common.util.SpringContextUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.function.Consumer;

public abstract class ConnectorBusinessLoader<C> {

    /**
     * @description: 获取接口实现服务
     */
    protected <T> T loadLocalService(String beanName, Class<T> serviceClazz) {
        // An empty or null bean name falls back to lookup by type alone; otherwise both name and
        // type must match.
        if (CharSequenceUtil.isEmpty(beanName)) {
            return SpringContextUtils.getBean(serviceClazz);
        }
        return SpringContextUtils.getBean(beanName, serviceClazz);
    }

    /**
     * @description: 业务实现，从第三方抓取的数据进行后续逻辑处理
     */
    protected Consumer<C> consumerBuilder() {
        return null;
    }

    protected Consumer<List<C>> consumerBuilderList() {
        return null;
    }

    protected void execMappingData(final Consumer<C> consumer, final C data,
                                   final Consumer<List<C>> consumerList, final List<C> listData) {
        // Both builder hooks return null by default, so a subclass that overrides neither makes
        // this a no-op.
        if (null == consumer && null == consumerList) {
            return;
        }
        // The batch consumer runs before the single consumer, and the two checks are independent,
        // so both can fire in one call; an empty list is skipped.
        if (null != consumerList && CollectionUtil.isNotEmpty(listData)) {
            consumerList.accept(listData);
        }
        if (null != consumer && null != data) {
            consumer.accept(data);
        }
    }

    protected <C> Class<C> getDataClass() {
        // For class X extends ConnectorBusinessLoader<Foo> this yields Foo; a raw subclass has no
        // ParameterizedType, so null is returned.
        Type type = getClass().getGenericSuperclass();
        if (null == type) {
            return null;
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            return (Class<C>) parameterizedType.getActualTypeArguments()[0];
        }
        return null;
    }
}
