/*
 * Static helpers shared across services: filling audit fields between entities and DTOs, reading
 * the logged-in user, copying objects, turning beans into JSON or query strings, building tokened
 * callback URLs, and reading settings from the StaticConfig bean. Every user lookup goes through
 * getLoginUser, which tries the Shiro subject first and then LoginUserContext, so getCurrentBy,
 * getCurrentId and getUserRealName all follow that order. The config-driven methods fetch
 * StaticConfig from SpringContextUtils on each call, so they need a running Spring context. The
 * BeanCopier cache is the mutable static state, keyed by source and target class names.
 */
package com.selbelor.common.util;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.incrementer.DefaultIdentifierGenerator;
import com.baomidou.mybatisplus.core.incrementer.IdentifierGenerator;
import com.selbelor.api.dto.BaseDTO;
import com.selbelor.common.constant.CommonConstant;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.common.system.base.entity.BaseEntity;
import com.selbelor.common.system.util.JwtUtil;
import com.selbelor.common.system.vo.LoginUser;
import com.selbelor.config.StaticConfig;
import com.selbelor.config.mybatis.TenantContext;
import com.selbelor.modules.account.api.dto.ElsSubAccountDTO;
import com.selbelor.modules.base.api.dto.DictDTO;
import com.selbelor.rpc.service.InvokeBaseRpcService;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import net.sf.cglib.beans.BeanCopier;

import org.apache.shiro.SecurityUtils;

public class SysUtil {

	/**
	 * Holds one cglib BeanCopier per source and target class pair, keyed by getKey. It is a
	 * ConcurrentHashMap, so concurrent callers can read and insert.
	 */
	private static final Map<String, BeanCopier> BEAN_COPIER_CACHE = new ConcurrentHashMap<>();

	private static final String AUDIT_PASS_URL = "/els/elsUflo/audit/completeByOut";

	private static final String AUDIT_REJECT_URL = "/els/elsUflo/audit/rejectByOut";
	
	private static final String SALE_ORDER_CONFIRM_URL = "/els/order/saleOrderHead/confirmOrderByOut";

	/**
	 * Copies the tenant and audit fields. Create fields are set only when the target has none;
	 * update fields are always overwritten. A null source value falls back to "els" or the current
	 * time, and the deleted flag is reset to DEL_FLAG_0.
	 */
	public static void setSysParam(BaseEntity targetObj, BaseEntity sourceObj) {
		targetObj.setElsAccount(sourceObj.getElsAccount());
		// createBy counts as unset when blank, but the source value is checked only for null, so a
		// blank source createBy is copied as it is.
		if (StrUtil.isBlank(targetObj.getCreateBy())) {
			targetObj.setCreateBy(sourceObj.getCreateBy() == null ? "els" : sourceObj.getCreateBy());
		}
		if (targetObj.getCreateTime() == null) {
			targetObj.setCreateTime(sourceObj.getCreateTime() == null ? new Date() : sourceObj.getCreateTime());
		}
		targetObj.setUpdateBy(sourceObj.getUpdateBy() == null ? "els" : sourceObj.getUpdateBy());
		targetObj.setUpdateTime(sourceObj.getUpdateTime() == null ? new Date() : sourceObj.getUpdateTime());
		targetObj.setDeleted(CommonConstant.DEL_FLAG_0);
	}

	/**
	 * Same rules as the entity-to-entity overload, with a DTO as the target.
	 */
	public static void setSysParam(BaseDTO targetObj, BaseEntity sourceObj) {
		targetObj.setElsAccount(sourceObj.getElsAccount());
		if (StrUtil.isBlank(targetObj.getCreateBy())) {
			targetObj.setCreateBy(sourceObj.getCreateBy() == null ? "els" : sourceObj.getCreateBy());
		}
		if (targetObj.getCreateTime() == null) {
			targetObj.setCreateTime(sourceObj.getCreateTime() == null ? new Date() : sourceObj.getCreateTime());
		}

		targetObj.setUpdateBy(sourceObj.getUpdateBy() == null ? "els" : sourceObj.getUpdateBy());
		targetObj.setUpdateTime(sourceObj.getUpdateTime() == null ? new Date() : sourceObj.getUpdateTime());
		targetObj.setDeleted(CommonConstant.DEL_FLAG_0);
	}

	/**
	 * Same rules again, with a DTO as the source.
	 */
	public static void setSysParam(BaseEntity targetObj, BaseDTO sourceObj) {
		targetObj.setElsAccount(sourceObj.getElsAccount());
		if (StrUtil.isBlank(targetObj.getCreateBy())) {
			targetObj.setCreateBy(sourceObj.getCreateBy() == null ? "els" : sourceObj.getCreateBy());
		}
		if (targetObj.getCreateTime() == null) {
			targetObj.setCreateTime(sourceObj.getCreateTime() == null ? new Date() : sourceObj.getCreateTime());
		}

		targetObj.setUpdateBy(sourceObj.getUpdateBy() == null ? "els" : sourceObj.getUpdateBy());
		targetObj.setUpdateTime(sourceObj.getUpdateTime() == null ? new Date() : sourceObj.getUpdateTime());
		targetObj.setDeleted(CommonConstant.DEL_FLAG_0);
	}

	/**
	 * Accepts an optional leading minus followed by digits with at most one point. There is no
	 * plus sign, exponent or whitespace, since trim is used only for the blank check. For example
	 * "-1.5" is true, "1.2.3" fails at the second point, "-" fails because i equals sz, and " 1"
	 * fails on the space.
	 */
	public static boolean isBigDecimal(String str) {
		if (str == null || str.trim().length() == 0) {
			return false;
		}
		char[] chars = str.toCharArray();
		int sz = chars.length;
		// i skips the sign so the later checks start at the first digit.
		int i = chars[0] == '-' ? 1 : 0;
		if (i == sz) {
			return false;
		}

		// 小数点不能在首位
		if (chars[i] == '.') {
			return false;
		}

		boolean radixPoint = false;
		for (; i < sz; i++) {
			if (chars[i] == '.') {
				if (radixPoint) {
					return false;
				}
				radixPoint = true;
			} else if (chars[i] < '0' || chars[i] > '9') {
				return false;
			}
		}
		return true;
	}

	public static String getUserRealName() {
		LoginUser user = getLoginUser();
		if (user == null) {
			return null;
		}
		// Joins sub-account and real name with an underscore, e.g. "1001" and "Admin" give
		// "1001_Admin".
		return user.getSubAccount() + "_" + user.getRealname();
	}

	/**
	 * 获取当前操作员
	 * 
	 * @return
	 */
	public static String getCurrentBy() {
		LoginUser user = getLoginUser();
		if (user == null) {
			// Falls back to "system" when neither Shiro nor LoginUserContext yields a user.
			return "system";
		}
		return user.getSubAccount();
	}

	/**
	 * 获取用户
	 * 
	 * @return
	 */
	public static LoginUser getLoginUser() {
		LoginUser user;
		// getSubject throws when no Shiro security manager is available to the thread. Both the
		// catch and the null check fall back to LoginUserContext.
		try {
			user = (LoginUser) SecurityUtils.getSubject().getPrincipal();
		} catch (Exception x) {
			user = LoginUserContext.getUser();
		}
		if (user == null) {
			user = LoginUserContext.getUser();
		}
		return user;
	}

	public static String getCurrentId() {
		LoginUser user = getLoginUser();
		if (user == null) {
			// Returns a fixed ID when no user is found.
			return "1569993026415587330";
		}
		return user.getId();
	}

	/**
	 * 清除创建人和创建时间
	 * 
	 * @param t
	 */
	public static void setNullCreate(BaseEntity t) {
		t.setCreateBy(null);
		t.setCreateTime(null);
	}

	/**
	 * Copies deeply by fastjson serialization, so fields match by JSON name and the parser
	 * converts types. A null source yields null.
	 */
	public static <T> T copyProperties(Object source, Class<T> clazz) {
		if (source == null) {
			return null;
		}
		String string = JSON.toJSONString(source);
		return JSON.parseObject(string, clazz);
	}

	/**
	 * A null or empty list yields a new empty list rather than null.
	 */
	public static <T> ArrayList<T> copyProperties(List<?> source, Class<T> clazz) {
		if (source == null || source.isEmpty()) {
			return new ArrayList<T>();
		}
		String string = JSON.toJSONString(source);
		return (ArrayList<T>) JSON.parseArray(string, clazz);
	}

	/**
	 * 对象拷贝
	 *
	 * @param source
	 * @param target
	 */
	public static void copyProperties(Object source, Object target) {
		// Uses cglib BeanCopier without a converter, so only properties with the same name and
		// type are copied. source and target must be non-null because getClass is called on both.
		String key = getKey(source.getClass(), target.getClass());
		BeanCopier beanCopier;
		// Reuses the copier stored for this class pair; otherwise it creates one and stores it for
		// later calls.
		if (BEAN_COPIER_CACHE.containsKey(key)) {
			beanCopier = BEAN_COPIER_CACHE.get(key);
		} else {
			beanCopier = BeanCopier.create(source.getClass(), target.getClass(), false);
			BEAN_COPIER_CACHE.put(key, beanCopier);
		}
		beanCopier.copy(source, target, null);
	}

	private static String getKey(Class<?> srcClass, Class<?> tarClass) {
		return srcClass.getName() + "_" + tarClass.getName();
	}

	/**
	 * Rounds half-up to scale, multiplies by 60 and truncates to int. For example, 1.25 with scale
	 * 1 becomes 1.3, then 78.0, then 78. Null gives 0.
	 */
	public static int minuteToSecond(BigDecimal minute, int scale) {
		if (minute != null) {
			return minute.setScale(scale, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(60)).intValue();
		}
		return 0;
	}

	/**
	 * Joins the entries as key=value pairs separated by "&", in the JSONObject's iteration order,
	 * without URL encoding. For example {a:1,b:"x"} gives "a=1&b=x". Null input gives "".
	 */
	public static String getUrlParamByJson(JSONObject jsonParam) {
		StringBuilder param = new StringBuilder();
		if (jsonParam == null) {
			return param.toString();
		}
		Iterator<Map.Entry<String, Object>> iterator = jsonParam.entrySet().iterator();
		Map.Entry<String, Object> next;
		while (iterator.hasNext()) {
			next = iterator.next();
			if (param.length() == 0) {
				param.append(next.getKey()).append("=").append(next.getValue());
			} else {
				param.append("&").append(next.getKey()).append("=").append(next.getValue());
			}
		}
		return param.toString();
	}

	/**
	 * Copies bean properties into a map with Hutool, then wraps each non-null value as an object
	 * with color and value. Dates are formatted as date-time and cut to the first 10 characters,
	 * the date part, when the text holds 00:00:00.
	 */
	public static JSONObject getWxFormatParam(Object param) {
		Map<String, Object> paramsMap = new HashMap<>(16);
		BeanUtil.copyProperties(param, paramsMap);
		JSONObject result = new JSONObject();
		for (String key : paramsMap.keySet()) {
			JSONObject item = new JSONObject();
			item.put("color", "#173177");
			Object obj = paramsMap.get(key);
			// The item is built before this check, but it is only stored after it, so null
			// properties leave no key in the result.
			if (obj == null) {
				continue;
			}
			if (obj instanceof Date) {
				String value = DateUtil.formatDateTime((Date) obj);
				if (value.contains("00:00:00")) {
					value = value.substring(0, 10);
				}
				item.put("value", value);
			} else {
				item.put("value", obj);
			}
			result.put(key, item);
		}
		return result;
	}

	/**
	 * Does the same conversion as getWxFormatParam but puts each value in directly instead of
	 * wrapping it.
	 */
	public static JSONObject objectToJSON(Object param) {
		Map<String, Object> paramsMap = new HashMap<>(16);
		BeanUtil.copyProperties(param, paramsMap);
		JSONObject result = new JSONObject();
		for (String key : paramsMap.keySet()) {
			//防止为null导致转换异常
			Object obj = paramsMap.get(key);
			if (obj == null) {
				continue;
			}
			if (obj instanceof Date) {
				String value = DateUtil.formatDateTime((Date) obj);
				//如果时分秒为0，就是日期
				if (value.contains("00:00:00")) {
					value = value.substring(0, 10);
				}
				result.put(key, value);
			} else {
				result.put(key, obj);
			}
		}
		return result;
	}

	/**
	 * Builds the external audit-pass link; getOutAuditRejectUrl differs only in the path constant.
	 */
	public static String getOutAuditPassUrl(ElsSubAccountDTO elsSubAccount, String processRootId, String businessType, String businessId) {
		return getAuditUrl(AUDIT_PASS_URL, elsSubAccount, processRootId, businessType, businessId).toString();
	}
	
	public static String getOutAuditRejectUrl(ElsSubAccountDTO elsSubAccount, String processRootId, String businessType, String businessId) {
		return getAuditUrl(AUDIT_REJECT_URL, elsSubAccount, processRootId, businessType, businessId).toString();
	}
	
	/**
	 * 获取 sale order 确认订单
	 * @param elsSubAccount
	 * @param id
	 * @return
	 */
	public static StringBuilder getSaleOrderConfirm(ElsSubAccountDTO elsSubAccount, String id) {
		// The token subject is "elsAccount_subAccount", signed with the sub-account password. The
		// base address comes from the service.address config key.
		String token = JwtUtil.getOutToken(elsSubAccount.getElsAccount() + "_" + elsSubAccount.getSubAccount(), elsSubAccount.getPassword());
		StringBuilder url = new StringBuilder(SpringContextUtils.getBean(StaticConfig.class).getConfig().get("service.address"));
		url.append(SALE_ORDER_CONFIRM_URL)
				.append("?token=").append(token)
				.append("&id=").append(id);
		return url;
	}

	/**
	 * Shared by the pass and reject links. It appends the token, then rootProcessInstanceId,
	 * businessId and businessType as unencoded query parameters.
	 */
	private static StringBuilder getAuditUrl(String optUrl, ElsSubAccountDTO elsSubAccount, String processRootId, String businessType, String businessId) {
		String token = JwtUtil.getOutToken(elsSubAccount.getElsAccount() + "_" + elsSubAccount.getSubAccount(), elsSubAccount.getPassword());
		StringBuilder url = new StringBuilder(SpringContextUtils.getBean(StaticConfig.class).getConfig().get("service.address"));
		url.append(optUrl)
				.append("?token=").append(token)
				.append("&rootProcessInstanceId=").append(processRootId)
				.append("&businessId=").append(businessId)
				.append("&businessType=").append(businessType);
		return url;
	}

	/**
	 * One generator instance serves every call. getAssignId replaces a null argument with a new
	 * Object before passing it to nextId.
	 */
	private static IdentifierGenerator identifierGenerator = new DefaultIdentifierGenerator();

	public static String getAssignId(Object obj) {
		return identifierGenerator.nextId(obj == null ? new Object() : obj).toString();
	}

	/**
	 * 获取部署方式
	 * @return
	 */
	public static String getDeployWay() {
		// A missing or blank deployWay setting yields "local".
		String way = SpringContextUtils.getBean(StaticConfig.class).getConfig().get("deployWay");
		if (StrUtil.isNotBlank(way)) {
			return way;
		}
		return "local";
	}

	/**
	 * 获取token过期时间基数
	 * @return
	 */
	public static int getExpireTimeBase() {
		// Falls back to 4 both when tokenExpireTimeBase is blank and when it does not parse as an
		// int, e.g. "abc".
		String tokenExpireTimeBase = SpringContextUtils.getBean(StaticConfig.class).getConfig().get("tokenExpireTimeBase");
		if (StrUtil.isNotBlank(tokenExpireTimeBase)) {
			try {
				return Integer.parseInt(tokenExpireTimeBase);
			} catch (Exception e) {
				return 4;
			}
		}
		return 4;
	}
	
	/**
	 * 获取采购方账号
	 * @return
	 */
	public static String getPurchaseAccount() {
		// A missing or blank purchaseAccount setting yields "100000".
		String purchaseAccount = SpringContextUtils.getBean(StaticConfig.class).getConfig().get("purchaseAccount");
		if (StrUtil.isNotBlank(purchaseAccount)) {
			return purchaseAccount;
		}
		return "100000";
	}

	/**
	 * 做文件上传格式控制
	 *
	 * @param fileName
	 */
	@SuppressWarnings("all")
	public static void checkFileType(String fileName) {
		// Blank file names pass without any check.
		if (StrUtil.isBlank(fileName)) {
			return;
		}
		String lastName = fileName;
		// The extension keeps its leading dot and is lower-cased before the whitelist lookup. For
		// example "a.PDF" is compared as ".pdf", so dictionary values must include the dot and be
		// in lower case to match. A name without a dot is compared whole.
		int last = lastName.lastIndexOf(".");
		if (last != -1) {
			lastName = lastName.substring(last, lastName.length());
		}
		//配置为0时不进行格式校验
		String fileTypeCheck = SpringContextUtils.getBean(StaticConfig.class).getConfig().get("fileTypeCheck");
		// fileTypeCheck set to "0" turns the check off. The extension is computed before this but
		// is not used in that case.
		if ("0".equals(fileTypeCheck)) {
			return;
		}
		// The whitelist is the current tenant's attachmentExtension dictionary, fetched over RPC
		// on each call.
		List<DictDTO> attachmentExtension = SpringContextUtils.getBean(InvokeBaseRpcService.class)
				.queryDictItemsByCode("attachmentExtension", TenantContext.getTenant());
		List<String> fileTypeWhiteList = attachmentExtension.stream().map(DictDTO::getValue).collect(Collectors.toList());
		// An empty dictionary is treated as an error rather than as allowing every type.
		if (fileTypeWhiteList.isEmpty()) {
			throw new ELSBootException(I18nUtil.translate("i18n_alert_VGRQIXVAcWRJCJCAoL[attachmentExtension]_a8f3fc17","请设置文件上传类型限制字典，字典编码为[attachmentExtension]"));
		}
		if (!fileTypeWhiteList.contains(lastName.toLowerCase())) {
			throw new ELSBootException(I18nUtil.translate("i18n_alert_QIXVHRuIIQImK_780a03fb","文件上传仅支持以下文件格式:") + fileTypeWhiteList);
		}
	}

	/**
	 * 根据账号获取子账号
	 * @param account
	 * @return
	 */
	public static String getSubAccountByAccount(String account) {
		// Returns the text after the first underscore, e.g. "100000_1001" gives "1001". Blank
		// input or no underscore gives "".
		if (StrUtil.isBlank(account)) {
			return "";
		}
		if (!account.contains("_")) {
			return "";
		}
		return account.substring(account.indexOf("_") + 1, account.length());
	}
	
	/**
	 * 获取json
	 */
	public static JSONObject getJsonByObejct(Object param) {
		// Serializes with a new Jackson ObjectMapper, then parses with fastjson. If Jackson fails,
		// the error is dropped and the result is an empty JSONObject.
		ObjectMapper mapper = new ObjectMapper();
		String json = "{}";
		try {
			json = mapper.writeValueAsString(param);
		} catch (JsonProcessingException e) {
			//ignore Exception
		}
		return JSONObject.parseObject(json);
	}
}
