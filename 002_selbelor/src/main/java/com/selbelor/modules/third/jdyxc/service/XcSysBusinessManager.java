/*
 * Shared helper base for the Xc integration: it builds outgoing request JSON with header
 * parameters and default paging, follows paged results by calling the interface again for the next
 * page, unwraps response rows, builds push bodies from field mappings, and resolves sub-accounts,
 * dictionary entries and tax codes through RPC services with Redis caching. Request building and
 * paging share the caller's custom JSONObject: getSendJSON copies the request into it, and
 * getPageInfo later reads bus_account and url_param back from it. Sub-account lists are cached for
 * 30*60 and tax maps for 10*60 per account.
 */
package com.selbelor.modules.third.jdyxc.service;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.common.util.I18nUtil;
import com.selbelor.common.util.InterfaceUtil;
import com.selbelor.common.util.RedisUtil;
import com.selbelor.common.util.SpringContextUtils;
import com.selbelor.modules.account.api.dto.ElsSubAccountDTO;
import com.selbelor.modules.account.api.service.AccountRpcService;
import com.selbelor.modules.base.api.dto.ConnectorFieldMappingDTO;
import com.selbelor.modules.base.api.dto.DictDTO;
import com.selbelor.modules.base.api.dto.DictItemDTO;
import com.selbelor.modules.base.api.dto.ElsTaxDTO;
import com.selbelor.modules.base.api.service.BaseRpcService;
import com.selbelor.modules.base.api.service.ElsTaxRpcService;
import com.selbelor.modules.third.base.enums.MappingTableEnum;
import com.selbelor.modules.third.base.util.ThirdUtil;
import com.selbelor.modules.third.jdyxc.entity.ThirdPartyInstanceXcAccount;
import com.selbelor.modules.third.jdyxc.util.XcUtil;
import com.google.common.base.Functions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.shiro.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class XcSysBusinessManager {

	/**
	 * 主体公司缓存
	 */
	private static final String ENTERPRISE_EREDIS_KEY = "sys:xcEnterpriseName:";
	/**
	 * 用户缓存key
	 */
	private static final String ACCOUNT_REDIS_KEY = "sys:third:account:";

	/**
	 * 返回值取值Key
	 */
	protected final String RESULT_CODE = "Data";

	/**
	 * Injected by the container and read only by getAccountTaxCode, so that method needs a
	 * Spring-managed instance; getElsSubAccountList fetches its own RedisUtil bean instead.
	 */
	@Resource
    private RedisUtil redisUtil;

	/**
	 * 组装参数方法
	 * @param obj
	 * @return JSONObject
	 */
	protected JSONObject getSendJSON(JSONObject obj, Object custom) {
		// Passes a null requestUrl, and the next overload then fixes the method to GET.
		return getSendJSON(obj, custom, null);
	}

	protected JSONObject getSendJSON(JSONObject obj, Object custom, String requestUrl) {
		return getSendJSON(obj, custom, "GET", requestUrl);
	}

	protected JSONObject getSendJSON(JSONObject obj, Object custom, String method, String requestUrl) {

		JSONObject customObj = (JSONObject) custom;
		//判断当前参数是否存在某个字段
		String elsAccount = "";
		// The account is read from custom when it holds a non-null bus_account, otherwise from
		// obj, so a value in custom takes precedence over one in the request.
		if (customObj.containsKey("bus_account") && null != customObj.getString("bus_account")){
			elsAccount = customObj.getString("bus_account");
		}else {
			elsAccount = obj.getString("bus_account");
		}
		// The account configuration found for that bus_account is passed on to header building
		// below.
		ThirdPartyInstanceXcAccount thirdXcAccount = XcUtil.getThirdXcAccount(elsAccount);
		obj.getJSONObject("body");
		//这里处理获取分页的问题
		JSONObject urlParam  = obj.getJSONObject("url_param");
		// Default paging is added only when url_param is absent and the method is GET: page 1 with
		// page_size "100" as a string. For other methods an empty urlParam goes to header building
		// but is not stored in obj.
		if (urlParam == null){
			urlParam = new JSONObject();
			if("GET".equals(method)){
				//设置分页大小
				urlParam.put("page", 1);
				urlParam.put("page_size", "100");
				obj.put("url_param", urlParam);
			}
		}

		// Headers are built after the paging defaults, so makeHeaderParam receives the same
		// url_param that obj carries.
		obj.put("header_param", XcUtil.makeHeaderParam(elsAccount, thirdXcAccount, method, requestUrl, urlParam));
		// Copies every key of obj into custom, overwriting keys it already has; getPageInfo later
		// reads url_param and bus_account from custom.
		customObj.putAll(obj);

		return obj;
	}

	/**
	 * 采购员工号和姓名的集合
	 * @param elsAccount
	 * @return
	 */
	protected Map<String,String> getAccountByWorkNoAndNameMap(String elsAccount){
		List<ElsSubAccountDTO> subAccountList = getSubAccountList(elsAccount);
		if (CollUtil.isEmpty(subAccountList)){
			return Collections.emptyMap();
		}
		// Maps each work number to "subAccount_realname", for example "1001_Li"; entries without a
		// work number are skipped, and a repeated work number makes toMap throw
		// IllegalStateException.
		Map<String, String> workNoMap = subAccountList.stream().filter(i -> StringUtils.hasLength(i.getWorkNo())).collect(Collectors.toMap(ElsSubAccountDTO::getWorkNo,p->p.getSubAccount()+ "_" +p.getRealname()));
		// A TreeSet ordered by real name keeps the first sub-account for each real name, so the
		// next toMap sees no duplicate keys.
		List<ElsSubAccountDTO> distinctList = subAccountList.stream().collect(Collectors.collectingAndThen(Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(ElsSubAccountDTO::getRealname))), ArrayList::new));
		Map<String, String> realNameMap = distinctList.stream().collect(Collectors.toMap(ElsSubAccountDTO::getRealname, p -> p.getSubAccount() + "_" + p.getRealname()));
		// Real-name keys are merged after the work-number keys, so one map answers lookups by
		// either key, and a real name equal to a work number replaces that entry.
		workNoMap.putAll(realNameMap);

		return workNoMap;
	}

	/**
	 * 所有采购成员
	 * @param elsAccount
	 * @return
	 */
	protected List<ElsSubAccountDTO> getSubAccountList(String elsAccount){
		return getElsSubAccountList(elsAccount, ACCOUNT_REDIS_KEY);
	}

	protected List<ElsSubAccountDTO> getElsSubAccountList(String elsAccount, String redisKey){
		RedisUtil redisUtil = SpringContextUtils.getBean(RedisUtil.class);
		String key = redisKey +elsAccount;
		// On a cache hit the stored list is returned; on a miss the list comes from
		// AccountRpcService and is cached under redisKey plus the account with a 30*60 expiry.
		if (redisUtil.get(key) != null){
			return (List<ElsSubAccountDTO>) redisUtil.get(key);
		}
		List<ElsSubAccountDTO> elsSubAccountList = SpringContextUtils.getBean(AccountRpcService.class).getAllByAccount(elsAccount);
		redisUtil.set(key,elsSubAccountList,30*60);
		return elsSubAccountList;
	}

	/**
	 * 进来分页
	 * @param obj,custom
	 */
	protected void getPageInfo(JSONObject obj, Object custom) {
		//参数进来，取公司
		JSONObject customObj = (JSONObject) custom;
		String elsAccount =customObj.getString("bus_account");

		//重请求里面取数
		JSONObject resultData = obj.getJSONObject("result");
		//获取分页参数，再取数，如果不是0就是要，超过数小于当前页×分页大小就不调了，否则就翻页重新调接口
		JSONObject data = resultData.getJSONObject("data");
		Integer count = data.getInteger("count");
		Integer page = data.getInteger("page");
		Integer page_size = data.getInteger("page_size");
		// Another page is requested while count reaches page*page_size; for example, count 250,
		// page 2, size 100 gives 250 >= 200, so page 3 is requested, and at page 3, 250 >= 300
		// fails and paging stops.
		if (count >= page * page_size){
			//在重新调对应的接口
			JSONObject param = customObj.getJSONObject("url_param") != null ? customObj.getJSONObject("url_param") : new JSONObject();
			param.put("page", page+1);
			param.put("page_size", "100");
			customObj.put("url_param", param);
			SpringContextUtils.getBean(InterfaceUtil.class).callInterface(elsAccount, null,customObj,custom);
		}
	}

	/**
	 * 该方法会验证有无抬头,并返回obj中的list对象
	 * @param obj
	 * @return JSONArray
	 */
	protected JSONArray handlerHeadResultListInfo(JSONObject obj) {
		// Checks run in order: a transport code other than 200 throws with its message, then a
		// result whose success flag is false throws with the full result text; a result without a
		// success key passes.
		if (obj.getIntValue("code") != 200) {
			throw new ELSBootException(obj.getString("message"));
		}
		JSONObject result = obj.getJSONObject("result");
		//请求未成功时抛出异常
		if (result.containsKey("success") && ! result.getBoolean("success")){
			throw new ELSBootException(I18nUtil.translate("i18n_alert_yVVVGN_e8b388a8", "接口请求出错") + result.toString());
		}
		JSONObject data = result.getJSONObject("data");
		return data.getJSONArray("rows");//单据列表
	}

	/**
	 * 该方法会验证有无抬头,并返回obj中的list对象
	 * @param obj
	 * @return JSONArray
	 */
	protected JSONArray handlerHeadResultListInfoV2(JSONObject obj) {
		if (obj.getIntValue("code") != 200) {
			throw new ELSBootException(obj.getString("message"));
		}
		JSONObject result = obj.getJSONObject("result");
		//错误码不为0时抛出异常
		if (result.getInteger("errcode") != 0){
			throw new ELSBootException(I18nUtil.translate("i18n_alert_yVVVGN_e8b388a8", "接口请求出错") + result.get("description").toString());
		}
		JSONObject data = result.getJSONObject("data");
		return data.getJSONArray("rows");//单据列表
	}

	/**
	 * 处理表体
	 * @param obj
	 * @return list
	 */
	protected JSONArray handlerItemResultListInfo(JSONObject obj) {
		// Only an empty object is rejected; any other object has its material_entity array
		// returned as is.
		if (obj.isEmpty()) {
			throw new ELSBootException(obj.getString("message"));
		}
		return obj.getJSONArray("material_entity");//物料明细列表
	}

	/**
	 * 组装推送参数
	 * @param headMap
	 * @param itemMap
	 * @return JSONObject
	 */
	protected JSONObject pushParameter(Map<String, Object> headMap, List<Map<String, Object>> itemMap,Map<String, List<ConnectorFieldMappingDTO>> fieldMapping) {
		JSONObject body = new JSONObject();
		Map<String, Object> head = headMap;
		List<Map<String, Object>> item = itemMap;
		// 推送物料属性
		List<ConnectorFieldMappingDTO> headMappings = fieldMapping.get(MappingTableEnum.HEAD.getValue());
		List<ConnectorFieldMappingDTO> itemMappings = fieldMapping.get(MappingTableEnum.ITEM.getValue());
		// The head is converted with index 0 and each item row with i+1, all into the same body;
		// for example, two items use indexes 1 and 2.
		ThirdUtil.pushConvertObject(body, head, headMappings, 0);
		// 行对象转换并赋值
		for(int i=0;i<item.size();i++) {
			ThirdUtil.pushConvertObject(body, item.get(i), itemMappings, i+1);
		}
		return body;
	}

	/**
	 * 字典码查询
	 * @param elsAccount
	 * @param code
	 * @param dictCode
	 * @return
	 */
	public static DictDTO getDict(String elsAccount, String code, String dictCode) {
		BaseRpcService baseRpcService = SpringContextUtils.getBean(BaseRpcService.class);
		List<DictDTO> dictDTOS = baseRpcService.queryDictItemsByCode(code, elsAccount);
		if(CollectionUtils.isEmpty(dictDTOS))
			return null;
		// Indexes dictionary entries by value, where a repeated value makes toMap throw; null is
		// returned when there are no entries or none matches dictCode.
		Map<String, DictDTO> dictDTOMap = dictDTOS.stream().collect(Collectors.toMap(DictDTO::getValue, Functions.identity()));
		DictDTO dictDTO = dictDTOMap.get(dictCode);
		if(null == dictDTO)
			return null;
		return dictDTO;
	}

	/**
	 * 指定税码方法
	 * @param elsAccount
	 * @param taxValue
	 */
	protected String getTaxCode(String elsAccount, String taxValue) {
		// An empty or null account falls back to the tenant "100000" before the cached lookup.
		if (StringUtils.isEmpty(elsAccount)){
			// 未传租户时使用默认租户
			elsAccount = "100000";
		}
		return getAccountTaxCode(elsAccount, taxValue);
	}

	protected Map<String, DictItemDTO> findDBDictCodeMap(String elsAccount, String dictCode){
		List<DictItemDTO> byDictCode = SpringContextUtils.getBean(BaseRpcService.class).findByDictCode(elsAccount, dictCode);
		// Keyed by third-party id, so a repeated id makes toMap throw IllegalStateException.
		return byDictCode.stream().collect(Collectors.toMap(DictItemDTO::getThirdPartyId, Function.identity()));
	}

	/**
	 * 按租户缓存税率对应的taxCode
	 * @param elsAccount
	 * @param taxValue
	 * @return taxCode
	 */
	protected String getAccountTaxCode(String elsAccount, String taxValue){
		ElsTaxRpcService taxRpcService = SpringContextUtils.getBean(ElsTaxRpcService.class);
		String redisKey = "sys:jopXc:taxCode:" + elsAccount;
		Map<String,ElsTaxDTO> redisMaps = (Map<String, ElsTaxDTO>) redisUtil.get(redisKey);
		// The cached map is used only when it is non-empty; an empty or missing map causes a fresh
		// RPC load.
		if(null != redisMaps && redisMaps.size() > 0){
			return redisMaps.get(taxValue).getTaxCode();
		}
		List<ElsTaxDTO> elsTaxs = taxRpcService.findListByElsAccount(elsAccount);
		if(CollectionUtils.isEmpty(elsTaxs)){
			// An account with no tax records fails here instead of caching an empty map.
			throw new ELSBootException("编码不存在");
		}
		// Keys are rates normalized with stripTrailingZeros().toPlainString(), so 13.00 becomes
		// "13" and 0.060 becomes "0.06"; taxValue must use that same form to match.
		Map<String, ElsTaxDTO> dtoMap = elsTaxs.stream().collect(Collectors.toMap(item -> item.getTaxRate().stripTrailingZeros().toPlainString(), Function.identity()));
		redisUtil.set(redisKey, dtoMap, 10 * 60);

		return dtoMap.get(taxValue).getTaxCode();

	}
}
