/*
 * Generic MyBatis-Plus service base that adds handler reassignment, a reflective update able to
 * write nulls, default-value filling and publishing of business messages to a queue. The
 * null-aware update reads the entity's annotated fields, turns them into a chain of .set(...)
 * calls, renders that into a classpath template, compiles the text through a Groovy factory and
 * runs it against this service. Default filling asks a base RPC service for a field-name-to-value
 * map keyed by account, template number and version, then converts each value to the field's type.
 * The many sendMsg and sendMessage variants each build a JSON envelope with a generated key,
 * sender data and receivers, and pass its text to MqUtil; each one catches and logs its own
 * failures instead of throwing.
 */
package com.selbelor.common.system.base.service.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.selbelor.api.dto.BaseDTO;
import com.selbelor.common.aspect.annotation.UpdateNull;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.common.groovy.EnhanceGroovyFactory;
import com.selbelor.common.system.base.entity.BaseEntity;
import com.selbelor.common.system.base.service.BaseService;
import com.selbelor.common.system.vo.LoginUser;
import com.selbelor.common.util.ConvertUtils;
import com.selbelor.common.util.MqUtil;
import com.selbelor.common.util.SpringContextUtils;
import com.selbelor.common.util.SysUtil;
import com.selbelor.common.util.TemplateParseUtil;
import com.selbelor.config.mybatis.TenantContext;
import com.selbelor.modules.account.api.dto.ElsSubAccountDTO;
import com.selbelor.modules.account.api.dto.LoginUserDTO;
import com.selbelor.rpc.service.CoreInvokeSupplierRpcService;
import com.selbelor.rpc.service.InvokeAccountRpcService;
import com.selbelor.rpc.service.InvokeBaseRpcService;

import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.io.IOUtils;
import org.apache.ibatis.logging.Log;
import org.apache.ibatis.logging.LogFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

/**
 * M is the mapper bound to entity T; update, updateById and the wrapper calls below all run
 * through the inherited ServiceImpl plumbing for that mapper, and T must be a BaseEntity.
 */
public class BaseServiceImpl<M extends BaseMapper<T>, T extends BaseEntity> extends ServiceImpl<M, T>
		implements BaseService<T> {

	/**
	 * MyBatis-style static logger; the static sendMsgToSubAccount overload has no instance, so it
	 * logs through this field.
	 */
	protected static Log logger = LogFactory.getLog(BaseServiceImpl.class);

	/**
	 * Static SLF4J logger, used where parameterized {} messages are logged, such as the info
	 * traces of the single-receiver sendMsg overloads.
	 */
	protected static Logger log4g = LoggerFactory.getLogger(BaseServiceImpl.class);

	/**
	 * Bulk reassignment: every row of this entity's table whose current_by_id equals sourceUserId
	 * gets targetUserId; if none match, nothing changes. Column names are raw strings, so the
	 * table needs a current_by_id column.
	 */
	@Override
	public void workDeliverTo(String sourceUserId, String targetUserId) {
		// A fresh wrapper each call, so no conditions leak between calls.
		UpdateWrapper<T> updateWrapper = new UpdateWrapper<>();
		update(updateWrapper.set("current_by_id", targetUserId).eq("current_by_id", sourceUserId));
	}

	/**
	 * Reassigns exactly one row, chosen by the id column, to targetUserId, whatever its current
	 * handler is.
	 */
	@Override
	public void businessDeliverTo(String businessId, String targetUserId) {
		UpdateWrapper<T> updateWrapper = new UpdateWrapper<>();
		update(updateWrapper.set("current_by_id", targetUserId).eq("id", businessId));
	}

	/**
	 * Builds subAccount_realname from the session user, e.g. sub-account 1001 and real name Li
	 * give 1001_Li; it expects SysUtil to return a logged-in user.
	 */
	protected String getLoginSubAndName() {
		LoginUser loginUser = SysUtil.getLoginUser();
		return loginUser.getSubAccount() + "_" + loginUser.getRealname();
	}

	/**
	 * 根据ID更新
	 *
	 * @param updateAll true: 按 UpdateNull 注解更新空值，  false：只更新非空值
	 * @return true:更新成功， false:更新失败
	 */
	protected boolean updateById(T entity, boolean updateAll) {
		// With updateAll false the inherited updateById is used unchanged; the generated Groovy
		// path below is taken only when @UpdateNull columns may have to be written as null.
		if (!updateAll) {
			return super.updateById(entity);
		}
		JSONObject msgMap = new JSONObject();
		// A fresh IdWorker id makes every generated class name distinct, e.g. UpdateServiceImpl
		// followed by a long numeric id, and the same name is later passed to the template parser
		// as the template name.
		msgMap.put("className", "UpdateServiceImpl" + IdWorker.getIdStr());
		// Fields come from ConvertUtils and are read reflectively; each one is checked in the
		// steps below.
		Field[] fields = ConvertUtils.getAllFields(entity);
		StringBuilder setField = new StringBuilder();
		for (Field field : fields) {
			Object val = null;
			try {
				// If reading throws IllegalAccessException, val stays null and the field is
				// handled as null: an id field then aborts the update and an @UpdateNull field is
				// set to null.
				field.setAccessible(true);
				val = field.get(entity);
			} catch (IllegalAccessException e) {
				log.error("反射异常: ", e);
			}
			// 过滤主键, 主键不可以为空
			TableId id = field.getAnnotation(TableId.class);
			if (id != null) {
				if (val == null) {
					return false;
				} else {
					msgMap.put("id", val);
				}
				continue;
			}
			// Fields without @TableField are skipped, so a column mapped only by naming convention
			// is never written on this path.
			TableField tableField = field.getAnnotation(TableField.class);
			if (tableField == null) {
				continue;
			}
			// 非数据库字段
			if (!tableField.exist()) {
				continue;
			}
			// The column name is the @TableField value, not the Java field name.
			String dbFieldName = tableField.value();
			UpdateNull updateNull = field.getAnnotation(UpdateNull.class);
			// With @UpdateNull, a null value emits .set("col", null) so the column is cleared; a
			// non-null value is stringified, escaped and quoted, e.g. a remark of He said "hi"
			// becomes .set("remark", "He said \"hi\"").
			if (updateNull != null) {
				if (val == null) {
					setField.append(".set(\"").append(dbFieldName).append("\", ").append("null)");
				} else {
					// Every non-null value, numbers and dates included, goes into the script as a
					// quoted string literal.
					val = escapeGroovyString(getValueString(val));
					setField.append(".set(\"").append(dbFieldName).append("\", \"").append(val).append("\")");
				}
			} else {
				// Without @UpdateNull a null is left out, so that column keeps its stored value.
				if (val != null) {
					val = escapeGroovyString(getValueString(val));
					setField.append(".set(\"").append(dbFieldName).append("\", \"").append(val).append("\")");
				}
			}
		}
		// setField holds the whole chain in field order; when no column qualifies it is empty.
		msgMap.put("setField", setField.toString());
		String updateServiceMsg = "";
		// The template text is read from the classpath as UTF-8; on IOException the error is
		// logged and the empty string is rendered.
		try (InputStream in = this.getClass().getClassLoader().getResourceAsStream("templates/UpdateServiceImpl.ftl")) {
			updateServiceMsg = IOUtils.toString(in, "utf-8");
		} catch (IOException e) {
			log.error("IO异常:", e);
		}
		// Fills the template with className, id and setField from msgMap.
		String templateString = TemplateParseUtil.getTemplateText(msgMap.getString("className"), updateServiceMsg,
				msgMap);
		// The full generated source is logged at warn level on each call.
		log.warn(templateString);
		// The factory compiles the rendered source into an update service and runs it with this
		// service as its argument; that boolean is the method's result.
		return EnhanceGroovyFactory.getInstance().getUpdateServiceFromCode(templateString).updateByGroovy(this);
	}

	/**
	 * Turns a value into script text: Date uses DateUtil.formatDateTime, i.e. yyyy-MM-dd HH:mm:ss;
	 * BigDecimal uses toPlainString, so 1E+3 becomes 1000 and not scientific notation; Integer and
	 * all other types use their string form. Callers pass only non-null values.
	 */
	private String getValueString(Object val){
		if (val instanceof String){
			return (String) val;
		} else if (val instanceof Date){
			return DateUtil.formatDateTime((Date) val);
		} else if (val instanceof BigDecimal){
			return ((BigDecimal) val).toPlainString();
		} else if(val instanceof Integer){
			return String.valueOf(val);
		}
		return val.toString();
	}

	// 值会拼入生成的 Groovy 字符串字面量，需转义
	private String escapeGroovyString(String val) {
		// Backslash is doubled first so the backslashes added for quotes and dollars are not
		// doubled again; escaping $ stops Groovy from reading ${...} in a double-quoted literal as
		// interpolation. Example: a"b$c becomes a\"b\$c.
		return val.replace("\\", "\\\\").replace("\"", "\\\"").replace("$", "\\$")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * @Description: 处理字段默认值
	 * @param: [model]
	 * @return: void
	 */
	protected void setHeadDefaultValue(T model) {
		// Reads properties through a map so any entity works, whether or not it has template
		// fields.
		Map<String, Object> modelMap = BeanUtil.beanToMap(model);
		// String.valueOf turns a missing key into the text "null", and that text is what reaches
		// the RPC for template number or version.
		String templateNumber = String.valueOf(modelMap.get("templateNumber"));
		String templateVersion = String.valueOf(modelMap.get("templateVersion"));
		String busAccount;
		// templateAccount wins over busAccount when present.
		if(modelMap.get("templateAccount") == null){
			busAccount = String.valueOf(modelMap.get("busAccount"));
		} else{
			busAccount = String.valueOf(modelMap.get("templateAccount"));
		}

		// A blank or "null" account falls back to busAccount, or else elsAccount. Example: with no
		// templateAccount and no busAccount, the first pick is "null", and the fallback then takes
		// elsAccount.
		if (StrUtil.isBlank(busAccount) || "null".equals(busAccount)) {
			if(modelMap.get("busAccount") == null){
				busAccount = String.valueOf(modelMap.get("elsAccount"));
			} else{
				busAccount = String.valueOf(modelMap.get("busAccount"));
			}
		}

		// The RPC bean is looked up from the Spring context at call time, not injected.
		InvokeBaseRpcService invokeBaseRpcService = SpringContextUtils.getBean(InvokeBaseRpcService.class);
		// The result maps field names to default values as text.
		Map<String, String> defaultMap = invokeBaseRpcService.getDefaultVauleMap(busAccount, templateNumber, templateVersion);
		Field[] fields = ConvertUtils.getAllFields(model);
		for (Field f : fields) {
			// 默认值处理
			try {
				f.setAccessible(true);
				Object o = f.get(model);
				// Only a field whose value is null or whose toString is blank, and that has an
				// entry in the map, gets a default; existing values are never overwritten.
				if ((o == null || StrUtil.isBlank(o.toString())) && defaultMap.containsKey(f.getName())) {
					f.set(model, defaultValueToType(f, defaultMap.get(f.getName())));
					// Accessibility is reset only on this branch, after a default was written.
					f.setAccessible(false);
				}
			} catch (Exception e) {
				log.error("反射异常" + e.getMessage());
			}
		}

	}

	/**
	 * Converts default text to the field's declared type; only boxed Integer, Long and Double,
	 * Date and BigDecimal are converted, and any other type gets the text unchanged.
	 */
	private Object defaultValueToType(Field field, String defaultValue) {
		final Class<?> type = field.getType();
		if (type.equals(Integer.class)) {
			return Integer.valueOf(defaultValue);
		} else if (type.equals(Long.class)) {
			return Long.valueOf(defaultValue);
		} else if (type.equals(Double.class)) {
			return Double.valueOf(defaultValue);
		} else if (type.equals(Date.class)) {
			// Length picks the pattern: a 10-character value is parsed as yyyy-MM-dd, anything
			// longer as yyyy-MM-dd HH:mm:ss.
			String pattern = defaultValue.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
			return DateUtil.parse(defaultValue, pattern);
		} else if (type.equals(BigDecimal.class)) {
			return new BigDecimal(defaultValue);
		} else {
			return defaultValue;
		}
	}


	/**
	 * @param: model 对象
	 * @param: fieldList 需要设置为空的字段
	 */
	protected void setFieldValueNull(Object model, Collection<String> fieldList) {
		// Sets to null every field of model whose name is in fieldList; names that match no field
		// are ignored, and a field that rejects null, such as a primitive, causes an exception
		// that is caught and logged.
		Field[] fields = ConvertUtils.getAllFields(model);
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				String fieldName = field.getName();
				if (fieldList.contains(fieldName)) {
					field.set(model, null);
				}
				// Accessibility is reset for every field, matched or not.
				field.setAccessible(false);
			} catch (Exception e) {
				log.error("反射异常" + e.getMessage());
			}
		}
	}

	/**
	 * Collects the names of readable bean properties whose getter returns null, found through
	 * Spring's BeanWrapper; the HashSet leaves the order unspecified, and a bean with no null
	 * properties gives an empty array.
	 */
	public static String[] getNullPropertyNames(Object source) {
		final BeanWrapper src = new BeanWrapperImpl(source);
		PropertyDescriptor[] pds = src.getPropertyDescriptors();
		Set<String> emptyNames = new HashSet<String>();
		for (PropertyDescriptor pd : pds) {
			Object srcValue = src.getPropertyValue(pd.getName());
			if (srcValue == null)
				emptyNames.add(pd.getName());
		}
		String[] result = new String[emptyNames.size()];
		return emptyNames.toArray(result);
	}

	/**
	 * 该方法作废
	 * @param purchaseElsAccount 发送者平台账号
	 * @param toElsAccountList   接收者平台账号
	 * @param object             业务对象
	 * @param url                查看url，不含参数
	 * @param businessType       业务类型
	 * @param operationType      操作类型
	 */
	@Deprecated
	@Override
	public void sendMsg(String purchaseElsAccount, List<String> toElsAccountList, Object object, String url, String businessType, String operationType) {
		// Envelope layout shared by the deprecated senders: msgKey, busAccount, businessType,
		// operateType, businessObj and sendObj, plus receiveList with one entry per receiver
		// account holding toElsAccount, urlParam and toSubAccountList.
		try {
			LoginUser loginUser = SysUtil.getLoginUser();
			CoreInvokeSupplierRpcService supplierService = SpringContextUtils.getBean(CoreInvokeSupplierRpcService.class);

			// The contacts lookup decides both which accounts receive the message and their
			// sub-account lists.
			Map<String, Object> receiverMap = supplierService.getSupplierContacts(purchaseElsAccount, toElsAccountList, businessType, operationType);
			JSONObject msgObj = new JSONObject();
			msgObj.put("msgKey", IdWorker.getIdStr());
			msgObj.put("busAccount", purchaseElsAccount);
			msgObj.put("businessType", businessType);
			msgObj.put("operateType", operationType);
			msgObj.put("businessObj", SysUtil.objectToJSON(object));
			msgObj.put("sendObj", loginUser);
			JSONArray array = new JSONArray();
			// The loop runs over the RPC result, not the requested list, so a requested account
			// with no entry in the result gets no receiver entry.
			for (String toElsAccount : receiverMap.keySet()) {
				// Each contacts value is serialized and re-parsed so the envelope holds plain JSON
				// arrays.
				JSONArray toSubAccountArray = JSONArray.parseArray(JSON.toJSONString(receiverMap.get(toElsAccount)));
				JSONObject receiveObj = new JSONObject();
				receiveObj.put("toElsAccount", toElsAccount);
				receiveObj.put("urlParam", url);
				receiveObj.put("toSubAccountList", toSubAccountArray);
				array.add(receiveObj);
			}
			msgObj.put("receiveList", array);
			MqUtil.sendBusMsg(msgObj.toJSONString());
		} catch (Exception e) {
			log.error("sendMsg failed:", e);
		}
	}

	/**
	 * 该方法作废
	 *
	 * @param purchaseElsAccount 发送者平台账号
	 * @param toElsAccount       接收者平台账号
	 * @param object             业务对象
	 * @param url                查看url，不含参数
	 * @param businessType       业务类型
	 * @param operationType      操作类型
	 */
	@Deprecated
	@Override
	public void sendMsg(String purchaseElsAccount, String toElsAccount, Object object, String url, String businessType, String operationType) {
		// Wraps the single account in a list and delegates to the list overload.
		List<String> toElsAccountList = new ArrayList<>();
		toElsAccountList.add(toElsAccount);
		sendMsg(purchaseElsAccount, toElsAccountList, object, url, businessType, operationType);
	}

	/**
	 * 该方法作废
	 * @param purchaseElsAccount    发送者平台账号
	 * @param receiveElsAccountMap  接收者<平台账号,子账号>
	 * @param object                业务对象
	 * @param urlParam              查看url，不含参数
	 * @param businessType          业务类型
	 * @param operationType         操作类型
	 */
	@Deprecated
	@Override
	public void sendMsg(String purchaseElsAccount, Map<String, List<String>> receiveElsAccountMap, Object object, String urlParam, String businessType, String operationType) {
		// Same envelope as the list overload, but the caller also names sub-accounts per receiver
		// account.
		try {
			LoginUser loginUser = SysUtil.getLoginUser();
			log.trace("::: 发送消息:::loginUser is null : {}" + (null == loginUser));
			List<String> keys = new ArrayList<>(receiveElsAccountMap.keySet());
			CoreInvokeSupplierRpcService supplierService = SpringContextUtils.getBean(CoreInvokeSupplierRpcService.class);
			Map<String, Object> receiverMap = supplierService.getSupplierContacts(purchaseElsAccount, keys, businessType, operationType);
			// Second lookup resolves the caller's named sub-accounts; its result is keyed by
			// receiver account.
			Map<String, Object> receiveSubAccountMap = supplierService.getSupplierContactsAccount(receiveElsAccountMap);

			JSONObject msgObj = new JSONObject();
			msgObj.put("msgKey", IdWorker.getIdStr());
			msgObj.put("busAccount", purchaseElsAccount);
			msgObj.put("businessType", businessType);
			msgObj.put("operateType", operationType);
			msgObj.put("businessObj", SysUtil.objectToJSON(object));
			msgObj.put("sendObj", loginUser);
			JSONArray array = new JSONArray();
			// Receivers again come from the contacts result, so accounts it leaves out are
			// dropped.
			for (String toElsAccount : receiverMap.keySet()) {
				Object subAccountList = receiveSubAccountMap.get(toElsAccount);
				JSONArray toSubAccountArray = JSONArray.parseArray(JSON.toJSONString(receiverMap.get(toElsAccount)));
				// Where the named-sub-account lookup has an entry for the account, it replaces the
				// default contacts.
				if (null != subAccountList) {
					toSubAccountArray = JSONArray.parseArray(JSON.toJSONString(subAccountList));
				}
				JSONObject receiveObj = new JSONObject();
				receiveObj.put("toElsAccount", toElsAccount);
				receiveObj.put("urlParam", urlParam);
				receiveObj.put("toSubAccountList", toSubAccountArray);
				array.add(receiveObj);
			}
			msgObj.put("receiveList", array);
			MqUtil.sendBusMsg(msgObj.toJSONString());
		} catch (Exception e) {
			log.error(":::sendMsg failed:{}", e);
		}
	}

	/**
	 * Groups the sub-account DTOs by elsAccount; each group is serialized as that account's
	 * toSubAccountList, while the contacts lookup only decides which accounts are included.
	 */
	@Deprecated
	@Override
	public void sendMsgToSubAccount(String purchaseElsAccount, List<ElsSubAccountDTO> accountDTOList, Object params, String urlParam, String businessType, String operationType) {
		try {
			LoginUser loginUser = SysUtil.getLoginUser();
			log4g.trace("::: 发送消息:::loginUser is null : {}" + (null == loginUser));
			Map<String, List<ElsSubAccountDTO>> receiveElsAccountMap = accountDTOList.stream().collect(Collectors.groupingBy(BaseDTO::getElsAccount));

			List<String> keys = new ArrayList<>(receiveElsAccountMap.keySet());
			CoreInvokeSupplierRpcService supplierService = SpringContextUtils.getBean(CoreInvokeSupplierRpcService.class);
			Map<String, Object> receiverMap = supplierService.getSupplierContacts(purchaseElsAccount, keys, businessType, operationType);

			JSONObject msgObj = new JSONObject();
			msgObj.put("msgKey", IdWorker.getIdStr());
			msgObj.put("busAccount", purchaseElsAccount);
			msgObj.put("businessType", businessType);
			msgObj.put("operateType", operationType);
			msgObj.put("businessObj", SysUtil.objectToJSON(params));
			msgObj.put("sendObj", loginUser);
			JSONArray array = new JSONArray();
			for (String toElsAccount : receiverMap.keySet()) {
				// For an account returned by the lookup but absent from the groups, get returns
				// null.
				List<ElsSubAccountDTO> stringList = receiveElsAccountMap.get(toElsAccount);
				JSONObject receiveObj = new JSONObject();
				receiveObj.put("toElsAccount", toElsAccount);
				receiveObj.put("urlParam", urlParam);
				receiveObj.put("toSubAccountList", JSONArray.parseArray(JSON.toJSONString(stringList)));
				array.add(receiveObj);
			}
			msgObj.put("receiveList", array);
			MqUtil.sendBusMsg(msgObj.toJSONString());
		} catch (Exception e) {
			log.error(":::sendMsg failed:{}", e);
		}
	}


	/**
	 * Static form: the sender is the LoginUserDTO argument instead of the session user, and
	 * failures go to the static logger with only the exception message.
	 */
	@Deprecated
	public static void sendMsgToSubAccount(String purchaseElsAccount, Map<String, List<String>> receiveElsAccountMap, Object object, String urlParam, String businessType, String operationType, LoginUserDTO loginUser) {
		try {
			List<String> keys = new ArrayList<>(receiveElsAccountMap.keySet());
			CoreInvokeSupplierRpcService supplierService = SpringContextUtils.getBean(CoreInvokeSupplierRpcService.class);
			Map<String, Object> receiverMap = supplierService.getSupplierContacts(purchaseElsAccount, keys, businessType, operationType);
			Map<String, Object> receiveSubAccountMap = supplierService.getSupplierContactsAccount(receiveElsAccountMap);

			JSONObject msgObj = new JSONObject();
			msgObj.put("msgKey", IdWorker.getIdStr());
			msgObj.put("busAccount", purchaseElsAccount);
			msgObj.put("businessType", businessType);
			msgObj.put("operateType", operationType);
			msgObj.put("businessObj", SysUtil.objectToJSON(object));
			msgObj.put("sendObj", loginUser);
			JSONArray array = new JSONArray();
			for (String toElsAccount : receiverMap.keySet()) {
				Object subAccountList = receiveSubAccountMap.get(toElsAccount);
				JSONArray toSubAccountArray = JSONArray.parseArray(JSON.toJSONString(receiverMap.get(toElsAccount)));
				if (null != subAccountList) {
					toSubAccountArray = JSONArray.parseArray(JSON.toJSONString(subAccountList));
				}
				JSONObject receiveObj = new JSONObject();
				receiveObj.put("toElsAccount", toElsAccount);
				receiveObj.put("urlParam", urlParam);
				receiveObj.put("toSubAccountList", toSubAccountArray);
				array.add(receiveObj);
			}
			msgObj.put("receiveList", array);
			MqUtil.sendBusMsg(msgObj.toJSONString());
		} catch (Exception e) {
			logger.error("repeatLoginNotification 发送消息失败:{}" + e.getMessage());
		}

	}

	/**
	 * 该方法作废
	 * @param purchaseElsAccount    发送者平台账号
	 * @param receiveElsAccountMap  接受方平台账号->子账号列表
	 * @param object                业务对象
	 * @param urlParam              查看url，不含参数
	 * @param businessType          业务类型
	 * @param operationType         操作类型
	 */
	@Deprecated
	@Override
	public void sendMsgToSubAccount(String purchaseElsAccount, Map<String, List<String>> receiveElsAccountMap, Object object, String urlParam, String businessType, String operationType) {
		// Same envelope, receiver selection and sub-account precedence as the Map-based sendMsg
		// with urlParam.
		try {
			LoginUser loginUser = SysUtil.getLoginUser();
			List<String> keys = new ArrayList<>(receiveElsAccountMap.keySet());
			CoreInvokeSupplierRpcService supplierService = SpringContextUtils.getBean(CoreInvokeSupplierRpcService.class);
			Map<String, Object> receiverMap = supplierService.getSupplierContacts(purchaseElsAccount, keys, businessType, operationType);
			Map<String, Object> receiveSubAccountMap = supplierService.getSupplierContactsAccount(receiveElsAccountMap);

			JSONObject msgObj = new JSONObject();
			msgObj.put("msgKey", IdWorker.getIdStr());
			msgObj.put("busAccount", purchaseElsAccount);
			msgObj.put("businessType", businessType);
			msgObj.put("operateType", operationType);
			msgObj.put("businessObj", SysUtil.objectToJSON(object));
			msgObj.put("sendObj", loginUser);
			JSONArray array = new JSONArray();
			for (String toElsAccount : receiverMap.keySet()) {
				Object subAccountList = receiveSubAccountMap.get(toElsAccount);
				JSONArray toSubAccountArray = JSONArray.parseArray(JSON.toJSONString(receiverMap.get(toElsAccount)));
				if (null != subAccountList) {
					toSubAccountArray = JSONArray.parseArray(JSON.toJSONString(subAccountList));
				}
				JSONObject receiveObj = new JSONObject();
				receiveObj.put("toElsAccount", toElsAccount);
				receiveObj.put("urlParam", urlParam);
				receiveObj.put("toSubAccountList", toSubAccountArray);
				array.add(receiveObj);
			}
			msgObj.put("receiveList", array);
			MqUtil.sendBusMsg(msgObj.toJSONString());
		} catch (Exception e) {
			log.error("sendMsg failed:", e);
		}
	}

	/**
	 * 该方法作废
	 * @param purchaseElsAccount    发送者平台账号
	 * @param toElsAccount          接受方平台账号
	 * @param toElsSubAccount       接受方子账号
	 * @param object                业务对象
	 * @param businessType          业务类型
	 * @param operationType         操作类型
	 */
	@Deprecated
	@Override
	public void sendMsg(String purchaseElsAccount, String toElsAccount, String toElsSubAccount, Object object, String urlParam, String businessType, String operationType) {
		// A sub-account written as two parts joined by an underscore is cut to one part: if the
		// first part equals the sender or receiver account, the second is kept, otherwise the
		// first. Example: sender 100, receiver 200, value 200_1001 gives 1001; 1001_x gives 1001.
		Map<String, List<String>> stringListHashMap = new HashMap<>();
		List<String> toElsAccountList = new ArrayList<>();
		if (toElsSubAccount.contains("_")) {
			String[] splitAccount = toElsSubAccount.split("_");
			if (purchaseElsAccount.equals(splitAccount[0]) || toElsAccount.equals(splitAccount[0])) {
				toElsSubAccount = splitAccount[1];
			} else {
				toElsSubAccount = splitAccount[0];
			}
		}
		// The result is sent as the only sub-account for toElsAccount.
		toElsAccountList.add(toElsSubAccount);
		stringListHashMap.put(toElsAccount, toElsAccountList);
		sendMsg(purchaseElsAccount, stringListHashMap, object, urlParam, businessType, operationType);
	}

	/**
	 * 该方法作废
	 * @param purchaseElsAccount    发送者平台账号
	 * @param toElsAccount          接受方平台账号
	 * @param toElsSubAccount       接受方子账号
	 * @param object                业务对象
	 * @param urlParam              查看url，不含参数
	 * @param businessType          业务类型
	 * @param operationType         操作类型
	 */
	@Deprecated
	@Override
	public void sendMsg(String purchaseElsAccount, String toElsAccount, List<String> toElsSubAccount, Object object, String urlParam, String businessType, String operationType) {
		Map<String, List<String>> stringListHashMap = new HashMap<>();
		// The same underscore rule is applied to each item; collect(toList) keeps the input order
		// even though the stream is parallel.
		List<String> collect = toElsSubAccount.parallelStream().map(item -> {
			if (item.contains("_")) {
				String[] splitAccount = item.split("_");
				if (purchaseElsAccount.equals(splitAccount[0]) || toElsAccount.equals(splitAccount[0])) {
					return splitAccount[1];
				} else {
					return splitAccount[0];
				}
			} else return item;
		}).collect(Collectors.toList());
		stringListHashMap.put(toElsAccount, collect);
		sendMsg(purchaseElsAccount, stringListHashMap, object, urlParam, businessType, operationType);
	}

	/**
	 * 该方法作废
	 * @param purchaseElsAccount    发送者平台账号
	 * @param receiveElsAccountMap  接收者<平台账号,子账号>
	 * @param object                业务对象
	 * @param businessType          业务类型
	 * @param operationType         操作类型
	 */
	@Deprecated
	@Override
	public void sendMsg(String purchaseElsAccount, Map<String, List<String>> receiveElsAccountMap, Object object, String businessType, String operationType) {
		// Keys are copied through an array into a fixed-size list before the lookups.
		try {
			LoginUser loginUser = SysUtil.getLoginUser();
			List<String> keys = Arrays.asList(receiveElsAccountMap.keySet().toArray(new String[]{}));
			CoreInvokeSupplierRpcService supplierService = SpringContextUtils.getBean(CoreInvokeSupplierRpcService.class);
			Map<String, Object> receiverMap = supplierService.getSupplierContacts(purchaseElsAccount, keys, businessType, operationType);
			Map<String, Object> receiveSubAccountMap = supplierService.getSupplierContactsAccount(receiveElsAccountMap);

			JSONObject msgObj = new JSONObject();
			msgObj.put("msgKey", IdWorker.getIdStr());
			msgObj.put("busAccount", purchaseElsAccount);
			msgObj.put("businessType", businessType);
			msgObj.put("operateType", operationType);
			msgObj.put("businessObj", SysUtil.objectToJSON(object));
			msgObj.put("sendObj", loginUser);

			JSONArray array = new JSONArray();
			for (String toElsAccount : receiverMap.keySet()) {
				Object subAccountList = receiveSubAccountMap.get(toElsAccount);
				// Default contacts are used unless the named-sub-account lookup has an entry for
				// the account.
				JSONArray toSubAccountArray = JSONArray.parseArray(JSON.toJSONString(receiverMap.get(toElsAccount)));
				if (null != subAccountList) {
					toSubAccountArray = JSONArray.parseArray(JSON.toJSONString(subAccountList));
				}
				JSONObject receiveObj = new JSONObject();
				receiveObj.put("toElsAccount", toElsAccount);
				// This overload has no url argument, so every receiver entry carries an empty
				// urlParam.
				receiveObj.put("urlParam", "");
				receiveObj.put("toSubAccountList", toSubAccountArray);
				array.add(receiveObj);
			}
			msgObj.put("receiveList", array);
			MqUtil.sendBusMsg(msgObj.toJSONString());
		} catch (Exception e) {
			log.error("sendMsg failed:", e);
		}
	}

	/**
	 * 该方法作废
	 *
	 * @param purchaseElsAccount 发送者平台账号
	 * @param toElsAccount       接受方平台账号
	 * @param toElsSubAccount    接受方子账号
	 * @param object             业务对象
	 * @param businessType       业务类型
	 * @param operationType      操作类型
	 */
	@Deprecated
	@Override
	public void sendMsg(String purchaseElsAccount, String toElsAccount, String toElsSubAccount, Object object, String businessType, String operationType) {
		// Wraps one sub-account in a single-entry map and delegates to the no-url Map overload,
		// without the underscore rule the url overloads apply.
		Map<String, List<String>> stringListHashMap = new HashMap<>();
		List<String> toElsAccountList = new ArrayList<>();
		toElsAccountList.add(toElsSubAccount);
		stringListHashMap.put(toElsAccount, toElsAccountList);
		sendMsg(purchaseElsAccount, stringListHashMap, object, businessType, operationType);
	}

	/**
	 * 该方法作废
	 *
	 * @param purchaseElsAccount 发送者平台账号
	 * @param toElsAccount       接受方平台账号
	 * @param toElsSubAccount    接受方子账号
	 * @param object             业务对象
	 * @param businessType       业务类型
	 * @param operationType      操作类型
	 */
	@Deprecated
	@Override
	public void sendMsg(String purchaseElsAccount, String toElsAccount, List<String> toElsSubAccount, Object object, String businessType, String operationType) {
		// The caller's list goes into the map as given, with no underscore splitting.
		Map<String, List<String>> stringListHashMap = new HashMap<>();
		stringListHashMap.put(toElsAccount, toElsSubAccount);
		sendMsg(purchaseElsAccount, stringListHashMap, object, businessType, operationType);
	}

	/**
	 * 该方法作废
	 *
	 * @param purchaseElsAccount 发送者平台账号
	 * @param toElsAccountList   接收者平台账号
	 * @param object             业务对象
	 * @param receiveParamMap    接收者平台账号对应的参数
	 * @param businessType       业务类型
	 * @param operationType      操作类型
	 */
	@Deprecated
	@Override
	public void sendMsg(String purchaseElsAccount, List<String> toElsAccountList, Object object, Map<String, JSONObject> receiveParamMap, String businessType, String operationType) {
		// Receivers come from the contacts lookup; each receiver's url parameters are taken from
		// receiveParamMap.
		try {
			LoginUser loginUser = SysUtil.getLoginUser();
			CoreInvokeSupplierRpcService supplierService = SpringContextUtils.getBean(CoreInvokeSupplierRpcService.class);
			Map<String, Object> receiverMap = supplierService.getSupplierContacts(purchaseElsAccount, toElsAccountList, businessType, operationType);

			JSONObject msgObj = new JSONObject();
			msgObj.put("msgKey", IdWorker.getIdStr());
			msgObj.put("busAccount", purchaseElsAccount);
			msgObj.put("businessType", businessType);
			msgObj.put("operateType", operationType);
			msgObj.put("businessObj", SysUtil.objectToJSON(object));
			InvokeAccountRpcService accountService = SpringContextUtils.getBean(InvokeAccountRpcService.class);
			// Without a session user, the sender becomes the result of accountService.getAccount
			// for purchaseElsAccount and "admin".
			msgObj.put("sendObj", loginUser == null ? accountService.getAccount(purchaseElsAccount, "admin") : loginUser);

			JSONArray array = new JSONArray();
			for (String toElsAccount : receiverMap.keySet()) {
				JSONArray toSubAccountArray = JSONArray.parseArray(JSON.toJSONString(receiverMap.get(toElsAccount)));
				JSONObject receiveObj = new JSONObject();
				receiveObj.put("toElsAccount", toElsAccount);
				// SysUtil turns that account's JSON parameters into the urlParam text; an account
				// missing from receiveParamMap passes null.
				receiveObj.put("urlParam", SysUtil.getUrlParamByJson(receiveParamMap.get(toElsAccount)));
				receiveObj.put("toSubAccountList", toSubAccountArray);
				array.add(receiveObj);
			}
			msgObj.put("receiveList", array);
			MqUtil.sendBusMsg(msgObj.toJSONString());
		} catch (Exception e) {
			log.error("sendMsg failed:", e);
		}
	}

	/**
	 * 该方法作废
	 *
	 * @param purchaseElsAccount 发送者平台账号
	 * @param toElsAccount       接收者平台账号
	 * @param object             业务对象
	 * @param receiveParamMap    接收者平台账号对应的参数
	 * @param businessType       业务类型
	 * @param operationType      操作类型
	 */
	@Deprecated
	@Override
	public void sendMsg(String purchaseElsAccount, String toElsAccount, Object object, Map<String, JSONObject> receiveParamMap, String businessType, String operationType) {
		// Logs the inputs at info, then wraps the single account in a list and delegates to the
		// list overload.
		log4g.info("消息发送构建=》操作类型:{},业务类型:{},发送者:{},接收者:{},参数对象:{}", operationType, businessType, purchaseElsAccount, toElsAccount, receiveParamMap);
		List<String> toElsAccountList = new ArrayList<>();
		toElsAccountList.add(toElsAccount);
		sendMsg(purchaseElsAccount, toElsAccountList, object, receiveParamMap, businessType, operationType);
	}

	/**
	 * 该方法作废
	 *
	 * @param purchaseElsAccount   发送者平台账号
	 * @param receiveElsAccountMap 接收者平台账号和子账号
	 * @param object               业务对象
	 * @param receiveParamMap      接收者平台账号对应的参数
	 * @param businessType         业务类型
	 * @param operationType        操作类型
	 */
	@Deprecated
	@Override
	public void sendMsg(String purchaseElsAccount, Map<String, List<String>> receiveElsAccountMap, Object object, Map<String, JSONObject> receiveParamMap, String businessType, String operationType) {
		// Map variant with per-account url parameters.
		try {
			LoginUser loginUser = SysUtil.getLoginUser();
			List<String> keys = new ArrayList<>(receiveElsAccountMap.keySet());
			CoreInvokeSupplierRpcService supplierService = SpringContextUtils.getBean(CoreInvokeSupplierRpcService.class);
			Map<String, Object> receiverMap = supplierService.getSupplierContacts(purchaseElsAccount, keys, businessType, operationType);
			Map<String, Object> receiveSubAccountMap = supplierService.getSupplierContactsAccount(receiveElsAccountMap);

			JSONObject msgObj = new JSONObject();
			msgObj.put("msgKey", IdWorker.getIdStr());
			msgObj.put("busAccount", purchaseElsAccount);
			msgObj.put("businessType", businessType);
			msgObj.put("operateType", operationType);
			msgObj.put("businessObj", SysUtil.objectToJSON(object));
			msgObj.put("sendObj", loginUser);
			JSONArray array = new JSONArray();
			// Unlike the other Map overloads, this loop runs over the caller's keys, so every
			// requested account gets a receiver entry even when the contacts lookup returned
			// nothing for it.
			for (String toElsAccount : receiveElsAccountMap.keySet()) {
				Object subAccountList = receiveSubAccountMap.get(toElsAccount);
				// receiverMap.get gives null for an account the contacts lookup did not return.
				JSONArray toSubAccountArray = JSONArray.parseArray(JSON.toJSONString(receiverMap.get(toElsAccount)));
				if (null != subAccountList) {
					toSubAccountArray = JSONArray.parseArray(JSON.toJSONString(subAccountList));
				}
				JSONObject receiveObj = new JSONObject();
				receiveObj.put("toElsAccount", toElsAccount);
				receiveObj.put("urlParam", SysUtil.getUrlParamByJson(receiveParamMap.get(toElsAccount)));
				receiveObj.put("toSubAccountList", toSubAccountArray);
				array.add(receiveObj);
			}
			msgObj.put("receiveList", array);
			MqUtil.sendBusMsg(msgObj.toJSONString());
		} catch (Exception e) {
			log.error("sendMsg failed:", e);
		}
	}

	/**
	 * 该方法作废
	 *
	 * @param purchaseElsAccount 发送者平台账号
	 * @param toElsAccount       接收者平台账号
	 * @param toElsSubAccount    接受方子账号
	 * @param object             业务对象
	 * @param receiveParamMap    接收者平台账号对应的参数
	 * @param businessType       业务类型
	 * @param operationType      操作类型
	 */
	@Deprecated
	@Override
	public void sendMsg(String purchaseElsAccount, String toElsAccount, String toElsSubAccount, Object object, Map<String, JSONObject> receiveParamMap, String businessType, String operationType) {
		// Logs the inputs, applies the underscore rule to the one sub-account and delegates with a
		// single-entry map.
		log4g.info("消息发送构建=》操作类型:{},业务类型:{},发送者:{},接收者:{},子账号:{}，参数对象:{}", operationType, businessType, purchaseElsAccount, toElsAccount, toElsSubAccount, receiveParamMap);
		Map<String, List<String>> stringListHashMap = new HashMap<>(1);
		List<String> toElsAccountList = new ArrayList<>();
		if (toElsSubAccount.contains("_")) {
			String[] splitAccount = toElsSubAccount.split("_");
			if (purchaseElsAccount.equals(splitAccount[0]) || toElsAccount.equals(splitAccount[0])) {
				toElsSubAccount = splitAccount[1];
			} else {
				toElsSubAccount = splitAccount[0];
			}
		}
		toElsAccountList.add(toElsSubAccount);
		stringListHashMap.put(toElsAccount, toElsAccountList);
		sendMsg(purchaseElsAccount, stringListHashMap, object, receiveParamMap, businessType, operationType);
	}

	/**
	 * 该方法作废
	 *
	 * @param purchaseElsAccount 发送者平台账号
	 * @param toElsAccount       接收者平台账号
	 * @param toElsSubAccount    接受方子账号
	 * @param object             业务对象
	 * @param receiveParamMap    接收者平台账号对应的参数
	 * @param businessType       业务类型
	 * @param operationType      操作类型
	 */
	@Deprecated
	@Override
	public void sendMsg(String purchaseElsAccount, String toElsAccount, List<String> toElsSubAccount, Object object, Map<String, JSONObject> receiveParamMap, String businessType, String operationType) {
		Map<String, List<String>> stringListHashMap = new HashMap<>(1);
		// Same underscore rule per item, here on a sequential stream, then delegates to the Map
		// overload with per-account parameters.
		List<String> collect = toElsSubAccount.stream().map(item -> {
			if (item.contains("_")) {
				String[] splitAccount = item.split("_");
				if (purchaseElsAccount.equals(splitAccount[0]) || toElsAccount.equals(splitAccount[0])) {
					return splitAccount[1];
				} else {
					return splitAccount[0];
				}
			} else return item;
		}).collect(Collectors.toList());

		stringListHashMap.put(toElsAccount, collect);
		sendMsg(purchaseElsAccount, stringListHashMap, object, receiveParamMap, businessType, operationType);
	}

	/**
	 * 该方法作废
	 *
	 * @param purchaseElsAccount 发送者平台账号
	 * @param subAccount         接受方子账号
	 * @param urlParam           查看url，不含参数
	 * @param object             业务对象
	 * @param businessType       业务类型
	 * @param operationType      操作类型
	 */
	@Deprecated
	@Override
	public void sendMsg(String purchaseElsAccount, ElsSubAccountDTO subAccount, String urlParam, Object object, String businessType, String operationType) {
		// No RPC lookup here: the given sub-account is the only receiver, its properties are
		// copied into a JSONObject, and its elsAccount becomes toElsAccount.
		try {
			JSONObject msgObj = new JSONObject();
			msgObj.put("msgKey", IdWorker.getIdStr());
			msgObj.put("busAccount", purchaseElsAccount);
			msgObj.put("businessType", businessType);
			msgObj.put("operateType", operationType);
			msgObj.put("businessObj", SysUtil.objectToJSON(object));
			msgObj.put("sendObj", SysUtil.getLoginUser());
			JSONArray array = new JSONArray();
			JSONArray toSubAccountArray = new JSONArray();
			JSONObject toSubAccount = new JSONObject();
            BeanUtil.copyProperties(subAccount, toSubAccount);
            toSubAccountArray.add(toSubAccount);
			JSONObject receiveObj = new JSONObject();
			receiveObj.put("toElsAccount", subAccount.getElsAccount());
			receiveObj.put("urlParam", urlParam);
			// The list is re-parsed from its JSON text, so it holds parsed JSON values.
			receiveObj.put("toSubAccountList", JSONObject.parseArray(JSON.toJSONString(toSubAccountArray)));
			array.add(receiveObj);
			msgObj.put("receiveList", array);
			MqUtil.sendBusMsg(msgObj.toJSONString());
		} catch (Exception e) {
			log.error("sendMsg failed:", e);
		}
	}


	/**
	 * 业务消息发送(参考业务消息模块)
	 *
	 * @param busAccount        发起方账号（自己）
	 * @param businessType      业务类型
	 * @param operateType       操作类型
	 * @param businessId        业务ID
	 * @param businessBean      业务bean name
	 * @param toElsAccountList  接收方账号
	 */
	@Override
	public void sendMessage(String busAccount, String businessType, String operateType, String businessId, String businessBean, List<String> toElsAccountList) {
		// Sends identifiers instead of resolved contacts: businessId, businessBean, the raw
		// receiver accounts and the tenant; no contact lookup is done here.
		try {
			// Any blank required string or a null or empty receiver list logs an error and returns
			// without sending.
			if (StrUtil.isBlank(busAccount) || toElsAccountList == null || toElsAccountList.isEmpty() || StrUtil.isBlank(businessId) || StrUtil.isBlank(businessBean) || StrUtil.isBlank(businessType) || StrUtil.isBlank(operateType)) {
				log.error("sendMessage_failed:缺少必要参数！");
				return;
			}
			JSONObject msgObj = new JSONObject();
			// This envelope uses msgId as its key field, not msgKey as in the deprecated senders.
			msgObj.put("msgId", IdWorker.getIdStr());
			msgObj.put("busAccount", busAccount);
			// elsAccount is the current tenant from TenantContext and can differ from busAccount.
			msgObj.put("elsAccount", TenantContext.getTenant());
			msgObj.put("businessType", businessType);
			msgObj.put("operateType", operateType);
			msgObj.put("businessId", businessId);
			msgObj.put("businessBean", businessBean);
			msgObj.put("sendObj", SysUtil.getLoginUser());
			msgObj.put("toElsAccountList", JSONArray.parseArray(JSON.toJSONString(toElsAccountList)));
			MqUtil.sendBusMsg(msgObj.toJSONString());
		} catch (Exception e) {
			log.error("sendMessage_failed:", e);
		}
	}

	/**
	 * 业务消息发送(参考业务消息模块)
	 * @param busAccount        发起方账号（自己）
	 * @param businessType      业务类型
	 * @param operateType       操作类型
	 * @param businessId        业务ID
	 * @param businessBean      业务bean name
	 * @param toElsAccountList  接收方账号
	 * @param isHasSubAccount   是否含子账号
	 */
	public void sendMessage(String busAccount, String businessType, String operateType, String businessId, String businessBean, List<String> toElsAccountList, String isHasSubAccount) {
		// Same checks and envelope as the six-argument sendMessage, plus isHasSubAccount passed
		// through as given, without validation.
		try {
			if (StrUtil.isBlank(busAccount) || toElsAccountList == null || toElsAccountList.isEmpty() || StrUtil.isBlank(businessId) || StrUtil.isBlank(businessBean) || StrUtil.isBlank(businessType) || StrUtil.isBlank(operateType)) {
				log.error("sendMessage_failed:缺少必要参数！");
				return;
			}
			JSONObject msgObj = new JSONObject();
			msgObj.put("msgId", IdWorker.getIdStr());
			msgObj.put("busAccount", busAccount);
			msgObj.put("elsAccount", TenantContext.getTenant());
			msgObj.put("businessType", businessType);
			msgObj.put("operateType", operateType);
			msgObj.put("businessId", businessId);
			msgObj.put("businessBean", businessBean);
			msgObj.put("sendObj", SysUtil.getLoginUser());
			msgObj.put("toElsAccountList", JSONArray.parseArray(JSON.toJSONString(toElsAccountList)));
			msgObj.put("isHasSubAccount", isHasSubAccount);
			MqUtil.sendBusMsg(msgObj.toJSONString());
		} catch (Exception e) {
			log.error("sendMessage_failed:", e);
		}
	}

	/**
	 * Always throws ELSBootException, so a service that needs batch column inserts must override
	 * it.
	 */
	@Override
	public int insertBatchSomeColumn(List<T> entityList) {
		throw new ELSBootException("请重写方法实现");
	}

}
