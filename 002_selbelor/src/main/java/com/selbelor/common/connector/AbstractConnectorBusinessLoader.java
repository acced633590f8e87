/*
 * Wraps a remote connector call with configuration-driven steps before and after it. before()
 * resolves the connector configuration from the system code and version the subclass supplies,
 * merges configured extra parameters into the request and passes the result to the subclass.
 * after() checks the response's status code and result key, then maps the result through
 * field-mapping configuration into a JSON object or list. It converts that data to T and hands it
 * to the inherited consumers unless handlerMappingResult takes it over. after() resolves the
 * ConnectorLoaderDTO again from the request, and checkResponseKey must run before mappingResults.
 * Most mapping steps are hooks whose defaults do nothing or return empty results.
 */
package com.selbelor.common.connector;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.common.util.I18nUtil;
import com.selbelor.config.mybatis.TenantContext;
import com.selbelor.modules.base.api.dto.ConnectorConfigDTO;
import com.selbelor.modules.base.api.dto.ConnectorFieldMappingDTO;
import com.selbelor.modules.base.api.dto.ConnectorInterfaceDTO;
import com.selbelor.modules.base.api.service.InterfaceCustomExtendRpcService;
import com.selbelor.rpc.service.InvokeBaseRpcService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.compress.utils.Lists;

/**
 * 连接器业务加载器基类
 *
 * @param <T> 主表/子表数据传输实体  最终消费的主表/子表数据
 */
@SuppressWarnings("RedundantSuppression")
@Slf4j
public abstract class AbstractConnectorBusinessLoader<T> extends ConnectorBusinessLoader<T> implements InterfaceCustomExtendRpcService {

    protected static final String AUTO_SORTED_INDEX = "$autoSortedIndex_";

    /**
     * 读取平台接口请求参数, 自动拼接到请求参数上
     *
     * @return true 是/false 否
     */
    protected boolean doRequestJsonParamBuild() {
        // The default true makes before() merge the configured request parameters into the request
        // JSON.
        return true;
    }

    /**
     * 结果为空抛出异常标识
     *
     * @return true 是/false 否
     */
    protected boolean resultNullThrowError() {
        // The default true makes after() throw when the mapping step yields no data (a null "data"
        // entry).
        return true;
    }

    /***
     * 调试,自己构造数据测试mapping是否ok
     * @return true 是/false 否
     */
    protected boolean test() {
        // When this returns true, after() discards the real response and maps buildTestData()
        // instead.
        return false;
    }

    /**
     * 调试测试数据
     *
     * @return JSONObject
     */
    protected JSONObject buildTestData() {
        // The default null means that enabling test() without overriding this makes after() throw
        // the empty-result error.
        return null;
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    //
    // 处理连接器执行之前的节点 -- start
    //
    /////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public JSONObject before(JSONObject obj, Object custom) {
        // The service is looked up on every call through the inherited loadLocalService.
        InvokeBaseRpcService service = loadLocalService(null, InvokeBaseRpcService.class);
        // Throws if the subclass returns no DTO or if no usable interface configuration is found.
        // Otherwise connectConfigId is set.
        ConnectorLoaderDTO connectorDto = this.connectorLoaderParamBuilder(obj, custom);
        ConnectorConfigDTO configDTO = service.loadConnectorConfig(connectorDto.getConnectConfigId());
        if (null == configDTO) {
            // 系统编码${0}对应系统版本${1}的接口配置不可用
            throw new ELSBootException(I18nUtil.translate("i18n_alert_HeAoWWWWIdHervWWWWjyVERxqj_931740dc", "系统编码${0}对应系统版本${1}的接口配置不可用", connectorDto.getSystemCode(), connectorDto.getSystemVersion()));
        }
        // requestJsonParam holds a JSON array of objects, and all their keys are flattened into
        // one map. A later object overwrites an earlier key, so [{"a":"1"},{"a":"2","b":"3"}]
        // gives {a:"2", b:"3"}. Values are read with getString, so nested values are stored as
        // strings.
        Map<String, String> connectorExtendParamMap = new HashMap<>();
        if (CharSequenceUtil.isNotEmpty(configDTO.getRequestJsonParam())) {
            List<JSONObject> objectList = JSON.parseArray(configDTO.getRequestJsonParam(), JSONObject.class);
            objectList.forEach(o -> {
                for (String key : o.keySet()) {
                    connectorExtendParamMap.put(key, o.getString(key));
                }
            });
        }
        // Merging needs both the hook to allow it and at least one configured parameter.
        if (doRequestJsonParamBuild() && connectorExtendParamMap.size() > 0) {
            // A null request is replaced by an empty object before the parameters are added.
            obj = ObjectUtil.defaultIfNull(obj, new JSONObject());
            // With bodyParamKey "ext", the request gains one entry ext:{a:"2",b:"3"}. Without a
            // key, the parameters are put at top level and overwrite request fields of the same
            // name.
            String paramKey = configDTO.getBodyParamKey();
            if (CharSequenceUtil.isNotEmpty(paramKey)) {
                obj.put(paramKey, connectorExtendParamMap);
            } else {
                obj.putAll(connectorExtendParamMap);
            }
        }
        // The subclass receives the configuration, the possibly extended request and the raw
        // parameter map, and its return value is what before() returns.
        return this.builderParamBeforeExec(configDTO, obj, custom, connectorExtendParamMap);
    }

    private ConnectorLoaderDTO connectorLoaderParamBuilder(JSONObject obj, Object custom) {
        // The subclass supplies at least the system code and version, and it may also preset the
        // interface and connector config ids.
        ConnectorLoaderDTO connectorDto = doConnectorLoaderParamBuilder(obj, custom);
        if (null == connectorDto) {
            // 请在代码实现类中设置好系统编码和系统版本
            throw new ELSBootException(I18nUtil.translate("i18n_alert_VKooKWAsGRyHeAonHerv_f986ec6b", "请在代码实现类中设置好系统编码和系统版本"));
        }
        // Both codes are always taken from the request keys, overwriting anything the subclass
        // set.
        connectorDto.setSrmInterfaceCode(obj.getString("srm_interface_code"));
        connectorDto.setInterfaceCode(obj.getString("interface_code"));
        // The remote lookup is skipped only when both ids are already present. If either is
        // missing, both are replaced from the lookup result.
        if (CharSequenceUtil.isEmpty(connectorDto.getInterfaceId()) || CharSequenceUtil.isEmpty(connectorDto.getConnectConfigId())) {
            InvokeBaseRpcService service = loadLocalService(null, InvokeBaseRpcService.class);
            // The lookup is scoped to the current tenant from TenantContext, plus the system code,
            // the version and the two codes.
            ConnectorInterfaceDTO interfaceDto = service.loadConnectorInterface(TenantContext.getTenant(), connectorDto.getSystemCode(),
                    connectorDto.getSystemVersion(), connectorDto.getSrmInterfaceCode(), connectorDto.getInterfaceCode());
            if (null == interfaceDto) {
                // 系统编码${0}对应系统版本${1}不存在可用的企业接口配置
                throw new ELSBootException(I18nUtil.translate("i18n_alert_HeAoWWWWIdHervWWWWxMKqjjAEyVER_6e03701f", "系统编码${0}对应系统版本${1}不存在可用的企业接口配置", connectorDto.getSystemCode(), connectorDto.getSystemVersion()));
            }
            // headId links the interface to its connector configuration, and before() loads that
            // configuration through it.
            if (CharSequenceUtil.isEmpty(interfaceDto.getHeadId())) {
                // 系统编码${0}对应系统版本${1}的接口配置未关联连接器配置
                throw new ELSBootException(I18nUtil.translate("i18n_alert_HeAoWWWWIdHervWWWWjyVERLRKKyAER_f1234301", "系统编码${0}对应系统版本${1}的接口配置未关联连接器配置", connectorDto.getSystemCode(), connectorDto.getSystemVersion()));
            }
            connectorDto.setInterfaceId(interfaceDto.getId());
            connectorDto.setConnectConfigId(interfaceDto.getHeadId());
        }
        return connectorDto;
    }

    /**
     * 构建连接器参数
     *
     * @param obj    请求参数
     * @param custom 自定义参数
     * @return ConnectorLoaderDTO
     */
    protected abstract ConnectorLoaderDTO doConnectorLoaderParamBuilder(JSONObject obj, Object custom);

    /**
     * 构建请求参数
     *
     * @param configDTO                 连接器配置
     * @param obj                       请求参数
     * @param custom                    自定义参数
     * @param connectorExtendParamMap   连接器扩展参数
     * @return JSONObject
     */
    protected abstract JSONObject builderParamBeforeExec(ConnectorConfigDTO configDTO, JSONObject obj, Object custom, Map<String, String> connectorExtendParamMap);

    /////////////////////////////////////////////////////////////////////////////////////////
    //
    // 处理连接器执行之前的节点 -- end
    //
    /////////////////////////////////////////////////////////////////////////////////////////

    /////////////////////////////////////////////////////////////////////////////////////////
    //
    // 处理远程调用之后的回调, 构建主子表数据 -- start
    //
    /////////////////////////////////////////////////////////////////////////////////////////

    /**
     * @param rpcResultObj 接口返回结果
     * @param paramObj     调用本接口之前的入参
     * @param custom       自定义参数
     * @return JSONObject
     */
    @Override
    public JSONObject after(JSONObject rpcResultObj, JSONObject paramObj, Object custom) {
        // In test mode the remote response is replaced before any check runs.
        if (this.test()) {
            rpcResultObj = this.buildTestData();
        }
        if (null == rpcResultObj) {
            // 调用结果集为空
            throw new ELSBootException(I18nUtil.translate("i18n_alert_DjyRtLV_9ee4b298", "调用结果集为空"));
        }
        // 接口返回参数配置
        ConnectorLoaderDTO interfaceDTO = this.interfaceResponseParamBuilder(rpcResultObj, paramObj, custom);

        // Throws on a missing key or a non-success status. It must run before mapping because it
        // also fills responseDataTypeClass.
        checkResponseKey(rpcResultObj, interfaceDTO);

        // The result carries "data" and "responseDataType", and after() reads both back from it.
        JSONObject mappingResult = mappingResults(rpcResultObj, interfaceDTO, paramObj, custom);
        // An empty list from an empty ARRAY result is not null, so it passes this check. Only a
        // missing mapping or a null object result triggers it.
        if ((null == mappingResult || null == mappingResult.get("data")) && this.resultNullThrowError()) {
            throw new ELSBootException(I18nUtil.translate("i18n_alert_WWWAoWWWWWyVAoWWWWKyAyRdGLV_aeb8c692", "SRM编码${0}-接口编码${1}连接器结果映射为空",
                    interfaceDTO.getSrmInterfaceCode(),
                    interfaceDTO.getInterfaceCode()
            ));
        }
        // A null consumer means default consumption is skipped for that result shape.
        Consumer<T> tConsumer = consumerBuilder();
        Consumer<List<T>> listConsumer = consumerBuilderList();
        // When the subclass returns true, it has handled the mapped data and the default consumers
        // are not called.
        boolean handle = this.handlerMappingResult(rpcResultObj, mappingResult, custom);
        if (!handle) {
            // 映射结果为空时无数据可消费
            if ((null != tConsumer || null != listConsumer) && null != mappingResult && null != mappingResult.get("data")) {
                // The enum stored by mappingResults is read back from the mapping result.
                ResponseDataType responseDataType = mappingResult.getObject("responseDataType", ResponseDataType.class);
                // Only OBJ and ARRAY results are consumed. Any other type leaves the data
                // unconsumed.
                switch (responseDataType) {
                    case OBJ:
                        if (null == tConsumer) {
                            break;
                        }
                        // The mapped JSON object is converted to the entity class given by
                        // getDataClass().
                        T data = mappingResult.getJSONObject("data").toJavaObject(this.getDataClass());
                        // A single entity goes through execMappingData with the list arguments set
                        // to null.
                        this.execMappingData(this.consumerBuilder(), data, null, null);
                        break;
                    case ARRAY:
                        if (null == listConsumer) {
                            break;
                        }
                        // Each mapped element becomes an entity of the data class, and the whole
                        // list goes to the list consumer.
                        List<T> list = mappingResult.getJSONArray("data").toJavaList(this.getDataClass());
                        this.execMappingData(null, null, listConsumer, list);
                        break;
                }
            }
        }
        // The caller gets the original response (or the test data), not the mapped data.
        return rpcResultObj;
    }

    /**
     * 检查接口返回结果的key是否存在
     *
     * @param rpcResultObj 接口返回结果
     * @param interfaceDTO 接口配置
     */
    protected void checkResponseKey(JSONObject rpcResultObj, ConnectorLoaderDTO interfaceDTO) {
        // The three configuration checks fail before the response is inspected.
        if (CharSequenceUtil.isEmpty(interfaceDTO.getResultParam())) {
            // 请定义好接口返回结果的参数key
            throw new ELSBootException(I18nUtil.translate("i18n_alert_VIIyyVvMyRjsWWWW_f40dc495", "请定义好接口返回结果的参数key"));
        }
        if (CharSequenceUtil.isEmpty(interfaceDTO.getResponseCode())) {
            // 请定义好接口返回结果状态码的key
            throw new ELSBootException(I18nUtil.translate("i18n_alert_VIIyyVvMyRzEojWWW_6aafbdc9", "请定义好接口返回结果状态码的key"));
        }
        if (null == interfaceDTO.getResponseCodeOkValue()) {
            // 请定义好接口成功返回状态码的值
            throw new ELSBootException(I18nUtil.translate("i18n_alert_VIIyyVLRvMzEojR_13b067c0", "请定义好接口成功返回状态码的值"));
        }

        // The status key must be present in the response, even if its value is null.
        if (!rpcResultObj.containsKey(interfaceDTO.getResponseCode())) {
            // 接口返回结果状态码key不存在
            throw new ELSBootException(I18nUtil.translate("i18n_alert_yVvMyRzEoWWWxMK_4e0c86c3", "接口返回结果状态码key不存在"));
        }
        // ObjectUtil.equals does not convert types, so a status of Integer 200 does not match a
        // configured String "200", and the error path is taken.
        Object object = rpcResultObj.getObject(interfaceDTO.getResponseCode(), Object.class);
        if (!ObjectUtil.equals(object, interfaceDTO.getResponseCodeOkValue())) {
            // The remote message is used as the error text only when a message key is configured
            // and its value is non-empty. Otherwise a generic translated message is used.
            if (CharSequenceUtil.isNotEmpty(interfaceDTO.getResponseMsgParam()) && CharSequenceUtil.isNotEmpty(rpcResultObj.getString(interfaceDTO.getResponseMsgParam()))) {
                throw new ELSBootException(
                        rpcResultObj.getString(interfaceDTO.getResponseMsgParam())
                );
            } else {
                // 接口调用请求异常
                throw new ELSBootException(I18nUtil.translate("i18n_alert_yVDjVVIH_35a20544", "接口调用请求异常"));
            }
        }
        // Only the presence of the result key is checked, and its value may still be null.
        if (!rpcResultObj.containsKey(interfaceDTO.getResultParam())) {
            // 接口返回结果key不存在
            throw new ELSBootException(I18nUtil.translate("i18n_alert_yVvMyRWWWxMK_c735362f", "接口返回结果key不存在"));
        }
        // The default doInterfaceResponseParamBuilder always sets this, so it can only be null
        // when a subclass override leaves it unset.
        if (null == interfaceDTO.getResponseDataType()) {
            // 请配置接口返回结果类型
            throw new ELSBootException(I18nUtil.translate("i18n_alert_VERyVvMyRAc_994fc439", "请配置接口返回结果类型"));
        }

        // Both OBJ_CLASS and an unset class end with Object.class as the target class.
        if (ResponseDataType.OBJ_CLASS.getType().equals(interfaceDTO.getResponseDataType().getType())
                || null == interfaceDTO.getResponseDataTypeClass()) {
            interfaceDTO.setResponseDataTypeClass(Object.class);
        }
    }

    /**
     * 构建接口返回参数配置
     *
     * @param rpcResultObj 接口返回结果
     * @param paramObj     调用本接口之前的入参
     * @param custom       自定义参数
     * @return ConnectorLoaderDTO
     */
    private ConnectorLoaderDTO interfaceResponseParamBuilder(JSONObject rpcResultObj, JSONObject paramObj, Object custom) {
        // The DTO is rebuilt from the request parameters, which may repeat the remote interface
        // lookup, and is then completed for the response.
        return this.doInterfaceResponseParamBuilder(this.connectorLoaderParamBuilder(paramObj, custom), rpcResultObj, paramObj, custom);
    }

    /**
     * 构建接口返回结果
     *
     * @param connectorLoaderDTO 连接器配置
     * @param rpcResultObj       接口返回结果
     * @param paramObj           调用本接口之前的入参
     * @param custom             自定义参数
     * @return ConnectorLoaderDTO
     */
    protected ConnectorLoaderDTO doInterfaceResponseParamBuilder(ConnectorLoaderDTO connectorLoaderDTO, JSONObject rpcResultObj, JSONObject paramObj, Object custom) {
        // The same result-key check as checkResponseKey runs here, because the key is needed to
        // classify the response.
        if (CharSequenceUtil.isEmpty(connectorLoaderDTO.getResultParam())) {
            // 请定义好接口返回结果的参数key
            throw new ELSBootException(I18nUtil.translate("i18n_alert_VIIyyVvMyRjsWWWW_f40dc495", "请定义好接口返回结果的参数key"));
        }
        // The classification is done by attempting the read. {"data":{...}} and a missing or null
        // "data" both count as OBJ, while a value that getJSONObject rejects, such as
        // {"data":[...]}, lands in the catch block as ARRAY.
        try {
            rpcResultObj.getJSONObject(connectorLoaderDTO.getResultParam());
            connectorLoaderDTO.setResponseDataType(ResponseDataType.OBJ);
        } catch (Exception e) {
            connectorLoaderDTO.setResponseDataType(ResponseDataType.ARRAY);
        }
        return connectorLoaderDTO;
    }

    /**
     * @param rpcResultObj  接口返回结果
     * @param mappingResult {data: 映射后的接口数据, responseDataType: 接口返回结果类型}
     * @param custom        自定义参数
     * @return false 使用默认消费处理,  true 跳过默认处理, 自定义处理
     */
    protected abstract boolean handlerMappingResult(JSONObject rpcResultObj, JSONObject mappingResult, Object custom);

    /**
     * 接口数据映射构建业务实体
     *
     * @param rpcResultObj 接口返回结果
     * @param paramObj     调用本接口之前的入参
     * @return JSONObject {data: 映射后的数据, responseDataType: 接口返回结果类型}
     */
    protected JSONObject mappingResults(JSONObject rpcResultObj, ConnectorLoaderDTO interfaceDTO, JSONObject paramObj, Object custom) {
        // The mappings are fetched by interface id, with an empty string as the second argument.
        InvokeBaseRpcService service = loadLocalService(null, InvokeBaseRpcService.class);
        List<ConnectorFieldMappingDTO> mappingList = service.findConnectorFieldMappingByHeadId(interfaceDTO.getInterfaceId(), "");
        JSONObject result = new JSONObject();
        // The type is stored beside the data so that after() can choose the consumer.
        result.put("responseDataType", interfaceDTO.getResponseDataType());
        // Without mappings the data is null, so after() throws when resultNullThrowError() is
        // true.
        if (CollectionUtil.isEmpty(mappingList)) {
            log.warn("缺少字段映射配置");
            result.put("data", null);
            return result;
        }
        // Subclasses may adjust the mappings for this request, and the default keeps them
        // unchanged.
        mappingList = this.rebuildMappingFiled(mappingList, interfaceDTO, paramObj);
        switch (interfaceDTO.getResponseDataType()) {
            case OBJ:
                JSONObject jsonObject = rpcResultObj.getJSONObject(interfaceDTO.getResultParam());
                // A null result object gives null data and stops mapping early.
                if (null == jsonObject) {
                    result.put("data", null);
                    return result;
                }
                JSONObject resultObj = buildObjValue(jsonObject, mappingList);
                result.put("data", resultObj);
                break;
            case ARRAY:
                JSONArray jsonArray = rpcResultObj.getJSONArray(interfaceDTO.getResultParam());
                // A null or empty array gives an empty list, which after() treats as present data.
                if (null == jsonArray || jsonArray.isEmpty()) {
                    result.put("data", Lists.newArrayList());
                    break;
                }
                List<JSONObject> resultList = buildListHeadOrObjOrItemValue(jsonArray, mappingList);
                result.put("data", resultList);
                break;
            case OBJ_CLASS:
                // The value is read with the configured class, but the data stays null, so nothing
                // is consumed for OBJ_CLASS.
                rpcResultObj.getObject(interfaceDTO.getResultParam(), interfaceDTO.getResponseDataTypeClass());
                result.put("data", null);
                break;
            default:
                // For any other type the whole response is passed on unmapped.
                result.put("data", rpcResultObj);
                break;
        }
        return result;
    }

    /**
     * 构建对象数据
     *
     * @param jsonObject  接口返回数据
     * @param mappingList 字段映射配置
     * @return JSONObject 映射后的对象数据
     */
    protected JSONObject buildObjValue(JSONObject jsonObject, List<ConnectorFieldMappingDTO> mappingList) {
        // The base object is built first, and each later step adds to the same resultObj. All
        // steps are no-ops by default, so the default result is an empty object.
        JSONObject resultObj = this.buildHeadOrObjOrItemValue(jsonObject, mappingList);
        buildItemObjToItemObjValue(resultObj, jsonObject, mappingList);
        this.buildObjToItemValue(resultObj, jsonObject, mappingList);
        this.buildItemToObjValue(resultObj, jsonObject, mappingList);
        buildOtherMappingObjValue(resultObj, jsonObject, mappingList);
        return resultObj;
    }

    /**
     * 构建其他映射
     *
     * @param resultObj    结果集
     * @param jsonObject   接口返回数据
     * @param mappingList  字段映射配置
     */
    protected void buildOtherMappingObjValue(JSONObject resultObj, JSONObject jsonObject, List<ConnectorFieldMappingDTO> mappingList) {
    }

    /**
     * 构建[多表项 映射到 单表项]中的单表项值
     *
     * @param resultObj    结果集
     * @param rpcResultObj 接口返回数据
     * @param mappingList  [接口返回结果]与资源表字段映射相关关系集
     */
    protected void buildItemToObjValue(JSONObject resultObj, JSONObject rpcResultObj, List<ConnectorFieldMappingDTO> mappingList) {
    }

    /**
     * 构建[单表项 映射到 多表项]中的多表项值
     *
     * @param resultObj    结果集
     * @param rpcResultObj 接口返回数据
     * @param mappingList  [接口返回结果]与资源表字段映射相关关系集
     */
    protected void buildObjToItemValue(JSONObject resultObj, JSONObject rpcResultObj, List<ConnectorFieldMappingDTO> mappingList) {
    }

    /**
     * 构建[多表项 映射到 多表项]中的多表项值
     *
     * @param resultObj    结果集
     * @param rpcResultObj 接口返回数据
     * @param mappingList  [接口返回结果]与资源表字段映射相关关系集
     */
    protected void buildItemObjToItemObjValue(JSONObject resultObj, JSONObject rpcResultObj, List<ConnectorFieldMappingDTO> mappingList) {
    }

    /***
     * 重写字段mapping关系集合
     * @param mappingList 现在字段mapping关系集合
     * @param interfaceDTO 接口配置
     * @param paramObj 接口请求参数
     * @return List<ConnectorFieldMappingDTO>
     */
    protected List<ConnectorFieldMappingDTO> rebuildMappingFiled(List<ConnectorFieldMappingDTO> mappingList, ConnectorLoaderDTO interfaceDTO, JSONObject paramObj) {
        // The default returns the configured mappings unchanged.
        return mappingList;
    }

    /**
     * 构建主表数据
     *
     * @param resultObj    存放结果对象
     * @param rpcResultObj 接口返回数据
     * @param mappingList  接口存在的表字段映射关系
     */
    @Deprecated
    protected JSONObject buildItemValue(JSONObject resultObj, JSONObject rpcResultObj, List<ConnectorFieldMappingDTO> mappingList) {
        // Returns the given object unchanged.
        return resultObj;
    }

    /**
     * 构建列表对象数据
     *
     * @param jsonArray   接口返回的数据
     * @param mappingList 接口与表字段映射关系
     * @return List<JSONObject> 结果列表
     */
    protected List<JSONObject> buildListHeadOrObjOrItemValue(JSONArray jsonArray, List<ConnectorFieldMappingDTO> mappingList) {
        // The output has one entry per input element at the same position. A null element stays
        // null rather than being dropped.
        List<JSONObject> resultObjList = new ArrayList<>();
        for (int index = 0; index < jsonArray.size(); index++) {
            JSONObject rpcResultObj = jsonArray.getJSONObject(index);
            if (null == rpcResultObj) {
                resultObjList.add(null);
                continue;
            }
            JSONObject resultObj = this.buildObjValue(rpcResultObj, mappingList);
            resultObjList.add(resultObj);
        }
        return resultObjList;
    }

    /**
     * 构建对象数据 及 单表中的多表项
     *
     * @param rpcResultObj 接口返回结果
     * @param mappingList  接口与表字段映射关系
     * @return JSONObject 要返回的结果
     */
    protected JSONObject buildHeadOrObjOrItemValue(JSONObject rpcResultObj, List<ConnectorFieldMappingDTO> mappingList) {
        // The default returns an empty object, which is the starting point for buildObjValue.
        return new JSONObject();
    }

    /**
     * 空实现
     *
     * @param objItemGroupMap    [obj] mapping to item 对象 mapping 单表中的多表项
     * @param rpcResultObj       接口返回结果
     * @param jsonObject         返回结果体
     */
    private void buildItemGroupMapping(Map<String, List<ConnectorFieldMappingDTO>> objItemGroupMap, JSONObject rpcResultObj, JSONObject jsonObject) {

    }

    /**
     * 解析json对象
     * @param object json对象
     * @return Map<Integer, Map < String, Boolean>> key 层级, key字段名, value: true 数组 false  obj
     */
    protected Map<Integer, Map<String, Boolean>> parseJsonObj(JSONObject object) {
        // The walk starts at -1 so that top-level fields land at level 0.
        // {"a":{"b":1},"c":[{"d":1,"e":2},{"d":3}]} gives {0:{a:false,c:true}, 1:{}}. Scalars
        // create a level entry but no key, and equal names at the same level overwrite each other.
        Map<Integer, Map<String, Boolean>> levelMap = new HashMap<>();
        parseJsonObj(object, -1, levelMap);
        return levelMap;
    }

    /**
     * 解析json对象
     * @param level 层级
     * @param object json对象
     * @param levelMap 层级map
     */
    private void parseJsonObj(JSONObject object,Integer level, Map<Integer, Map<String, Boolean>> levelMap ) {
        if (levelMap == null) {
            levelMap = new HashMap<>();
        }
        // The child level is one deeper than the level passed in. Nested objects and arrays
        // recurse with it.
        Integer temLevel = level + 1;
        for (String fieldName:object.keySet()) {
            Object o = object.get(fieldName);
            Map<String, Boolean> map = levelMap.computeIfAbsent(temLevel, k -> new HashMap<>());
            if (o instanceof JSONObject) {
                map.put(fieldName, false);
                parseJsonObj((JSONObject) o,temLevel,levelMap);
                continue;
            }
            if (o instanceof JSONArray) {
                // The array is re-serialized and parsed as a list of objects so that its elements
                // can be compared by field count.
                List<JSONObject> objectList = JSONArray.parseArray(JSON.toJSONString(o),JSONObject.class);
                map.put(fieldName, true);
                if (!objectList.isEmpty()) {
                    // 取字段最多的元素解析下一层级
                    JSONObject jsonObject =objectList.stream().sorted(Comparator.comparingInt(x->x.keySet().size())).collect(Collectors.toList()).get(objectList.size() - 1);
                    parseJsonObj(jsonObject,temLevel,levelMap);
                }
            }
        }

    }

    /**
     * 构建对象组织结构 json obj to java obj, obj和obj 组织结构匹配 到json obj to java obj上
     *
     * @param headObjMap   [obj mapping to obj]中obj组织结构
     * @param rpcResultObj 接口返回结果
     * @param jsonObject   返回结果体
     */
    @Deprecated
    private void buildAllObjGroupMapping(Map<String, List<ConnectorFieldMappingDTO>> headObjMap, JSONObject rpcResultObj, JSONObject jsonObject) {
        // A level map of the response is built so that each path segment can be checked at its
        // depth.
        Map<Integer, Map<String, Boolean>> rpcColumnMap = parseJsonObj(rpcResultObj);
        for (Map.Entry<String, List<ConnectorFieldMappingDTO>> entries : headObjMap.entrySet()) {
            String groupName = entries.getKey();
            List<ConnectorFieldMappingDTO> filedList = entries.getValue();
            // A group name is a dotted path. "order.items.code" splits into three segments, and
            // the loop checks all but the last, matching segment i against level i of the level
            // map.
            List<String> groups = CharSequenceUtil.split(groupName, ".");
            boolean flag = false;
            JSONObject groupResultObj = rpcResultObj;
            JSONArray jsonArray = null;
            boolean lastArrayFlag = false;
            Map<String, Map<String, String>> indexDataMap = new HashMap<>();
            for (int groupIndex = 0; groupIndex < groups.size() - 1; groupIndex++) {
                String tempGroupName = groups.get(groupIndex);
                Map<String, Boolean> indexColumnType = rpcColumnMap.get(groupIndex);
                // A segment not recorded at that depth marks the group as unmatched and ends its
                // walk.
                if (null == indexColumnType || null == indexColumnType.get(tempGroupName)) {
                    flag = true;
                    break;
                }
                Boolean isArray = indexColumnType.get(tempGroupName);
                if (isArray) {
                    groupResultObj = groupResultObj.getJSONObject(tempGroupName);
                } else {
                    jsonArray = groupResultObj.getJSONArray(tempGroupName);
                }
                try {
                    if (null == groupResultObj) {
                        flag = true;
                        break;
                    }
                } catch (Exception e) {
                    flag = true;
                    log.warn("接口字段映射错误:{},message:{}", groupName, e.getMessage());
                }
            }

        }
    }

    /**
     * 空实现
     *
     * @param headObjMap   [obj mapping to obj]中obj组织结构
     * @param rpcResultObj 接口返回结果
     * @param jsonObject   返回结果体
     */
    private void buildObjGroupMapping(Map<String, List<ConnectorFieldMappingDTO>> headObjMap, JSONObject rpcResultObj, JSONObject jsonObject) {
    }

    /**
     * 按层级查找父节点并放入最深处数据
     *
     * @param targetGroups           targetGroups
     * @param targetGroupSize        [有序key值]树结构深度
     * @param jsonObject             返回结果
     * @param targetGroupResultList  最深处数据
     */
    protected void findAndPutResultParent(List<String> targetGroups, int targetGroupSize, JSONObject jsonObject, List<JSONObject> targetGroupResultList) {
        // At depth 0 the data goes directly under the first key, so ["a"] with depth 0 gives
        // {a:data}.
        if (targetGroupSize <= 0) {
            jsonObject.put(targetGroups.get(targetGroupSize), targetGroupResultList);
            return;
        }
        Map<Integer, JSONObject> indexDataMap = new HashMap<>();
        JSONObject temLast = jsonObject;
        // With groups ["a","b","c"] and depth 2, the loop reads jsonObject.a and then a.b, and
        // places the data at a.b.c. Each intermediate key must already hold an object, otherwise a
        // null is reached and the put fails with a NullPointerException.
        for (int targetGroupIndex = 0; targetGroupIndex <= targetGroupSize - 1; targetGroupIndex++) {
            if (targetGroupIndex <= targetGroupSize - 1) {
                JSONObject indexData = temLast.getJSONObject(targetGroups.get(targetGroupIndex));
                temLast = temLast.getJSONObject(targetGroups.get(targetGroupIndex));
                indexDataMap.put(targetGroupIndex, indexData);
            }
            if (targetGroupIndex == targetGroupSize - 1) {
                indexDataMap.get(targetGroupIndex).put(targetGroups.get(targetGroupSize), targetGroupResultList);
            }
        }
    }

    /**
     * 按层级查找父节点并放入最深处数据
     *
     * @param targetGroups           targetGroups
     * @param targetGroupSize        [有序key值]树结构深度
     * @param jsonObject             返回结果
     * @param targetGroupResultObj  最深处数据
     */
    protected void findAndPutResultParent(List<String> targetGroups, int targetGroupSize, JSONObject jsonObject, JSONObject targetGroupResultObj) {
        // Works like the list overload, but places a single object at the deepest key.
        if (targetGroupSize <= 0) {
            jsonObject.put(targetGroups.get(targetGroupSize), targetGroupResultObj);
            return;
        }
        Map<Integer, JSONObject> indexDataMap = new HashMap<>();
        JSONObject temLast = jsonObject;
        // The walk follows the keys below the target depth in order, so targetGroups must hold at
        // least depth + 1 entries.
        for (int targetGroupIndex = 0; targetGroupIndex <= targetGroupSize - 1; targetGroupIndex++) {
            JSONObject indexData = temLast.getJSONObject(targetGroups.get(targetGroupIndex));
            temLast = temLast.getJSONObject(targetGroups.get(targetGroupIndex));
            indexDataMap.put(targetGroupIndex, indexData);
            if (targetGroupIndex == targetGroupSize - 1) {
                indexDataMap.get(targetGroupIndex).put(targetGroups.get(targetGroupSize), targetGroupResultObj);
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    //
    // 处理远程调用之后的回调, 构建主子表数据 -- end
    //
    /////////////////////////////////////////////////////////////////////////////////////////

}
