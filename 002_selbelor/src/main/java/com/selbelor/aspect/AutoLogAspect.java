/*
 * Wraps every method annotated with AutoLog. It times the call and then builds one JSON log record
 * from the annotation, the arguments, the return value, the tenant, the HTTP request and the
 * logged-in user. saveSysLog(joinPoint, ...) fills the shared fields: module, operation name, log
 * content with SpEL pieces resolved, operate type, response JSON and a business number. It then
 * picks a business id from the first argument and hands the record to the per-id saveSysLog, which
 * adds request, client and user data and sends the JSON string with MqUtil.sendLogMsg. The same
 * JSONObject is reused and re-sent once per element when the first argument is an ArrayList.
 */
package com.selbelor.aspect;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.useragent.UserAgent;
import cn.hutool.http.useragent.UserAgentUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.selbelor.common.api.vo.Result;
import com.selbelor.common.aspect.annotation.AutoLog;
import com.selbelor.common.aspect.annotation.BusinessModule;
import com.selbelor.common.aspect.annotation.BusinessNumber;
import com.selbelor.common.excel.poi.excel.ExcelPublicUtil;
import com.selbelor.common.system.vo.LoginUser;
import com.selbelor.common.util.AopElUtils;
import com.selbelor.common.util.IPUtils;
import com.selbelor.common.util.MqUtil;
import com.selbelor.common.util.SpringContextUtils;
import com.selbelor.common.util.SysUtil;
import com.selbelor.config.mybatis.TenantContext;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;
import org.springframework.expression.EvaluationContext;
import org.springframework.expression.Expression;
import org.springframework.expression.spel.support.StandardEvaluationContext;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 系统日志，切面处理类
 */
@Aspect
@Component
@Order(3)
public class AutoLogAspect {
	private static final Logger log = LoggerFactory.getLogger(AutoLogAspect.class);
	private static final String EL = "#";
	private static final String ID_EL = "#id";
	/**
	 * 定义切点Pointcut
	 */
	@Pointcut("@annotation(com.selbelor.common.aspect.annotation.AutoLog)")
	public void logPointCut() { 
	}

	/**
	 * A record is written only after proceed returns; if the target throws, the exception leaves
	 * before saveSysLog and nothing is logged. The duration covers only the target call, and
	 * logging runs before the result is handed back to the caller.
	 */
	@Around("logPointCut()")
	public Object around(ProceedingJoinPoint point) throws Throwable {
		long beginTime = System.currentTimeMillis();
		//执行方法
		Object result = point.proceed();
		//执行时长(毫秒)
		long time = System.currentTimeMillis() - beginTime;
		saveSysLog(point, time,result);
		return result;
	}

	/**
	 * Collects the fields common to every message for this call, then sends one message for a
	 * scalar or object first argument, or one message per element of an ArrayList first argument.
	 */
	private void saveSysLog(ProceedingJoinPoint joinPoint, long time, Object result) {
		MethodSignature signature = (MethodSignature) joinPoint.getSignature();
		Method method = signature.getMethod();
		JSONObject logObj = new JSONObject();
		logObj.put("elsAccount", TenantContext.getTenant());

		AutoLog syslog = method.getAnnotation(AutoLog.class);
		
		// Without the annotation on the resolved method, no record is built or sent.
		if (syslog != null) {
			logObj.put("logType", syslog.logType());
			//注解上的描述,操作日志内容
			String[] values = syslog.value().split("-");
			String businessType = syslog.businessType();
			// Module precedence is the businessType attribute, then the class-level
			// BusinessModule.module, then the busModule attribute, and last the first "-" piece of
			// the value.
			if (CharSequenceUtil.isNotEmpty(businessType)) {
				logObj.put("busModule", businessType);
			} else {
				BusinessModule businessModule = (BusinessModule) joinPoint.getSignature().getDeclaringType().getAnnotation(BusinessModule.class);
				if (null != businessModule) {
					logObj.put("busModule", businessModule.module());
				} else if(StrUtil.isNotBlank(syslog.busModule())){
					logObj.put("busModule", syslog.busModule());

				}else {
					logObj.put("busModule", values[0]);
				}
			}
			if (values.length>1){
				logObj.put("operateName", values[1]);
			}else if (values.length == 1){
				logObj.put("operateName", values[0]);

			}
		} else {
			return;
		}
		// 获取入参和spel 对象
		Map<String, Object> paramMap = AopElUtils.getParameters(joinPoint);
		EvaluationContext context =AopElUtils.buildContext(joinPoint, paramMap);

		String value= StrUtil.blankToDefault(syslog.value(), "") ;
		// The value is cut on "+" and each piece starting with "#" is evaluated as SpEL. With
		// "Delete order+#id" and id 5, the content becomes "Delete order5". A piece that fails to
		// evaluate is appended as raw text, and a "#" that is not at the start of a piece is left
		// as text.
		if(value.contains(EL)){
			List<String> split = StrUtil.split(value, "+");
			StringBuffer sb=new StringBuffer();
			for (String str:split) {
				if(str.startsWith(EL)){
					try {
						Expression sourceEl = AopElUtils.getExpressionByKey(str);
						sb.append(sourceEl.getValue(context, String.class));
					}catch (Exception e){
						sb.append(str);
					}

				}else{
					sb.append(str);
				}
			}
			value = sb.toString();
		}
		//请求的类名、方法名
		String className = joinPoint.getTarget().getClass().getName();
		// The class name comes from the target object's runtime class, not from the declaring type
		// of the signature.
		String methodName = signature.getName();
		logObj.put("method", className + "." + methodName + "()");

		// The whole value goes into the log content, including any "-" parts that were also used
		// for module and operation name.
		logObj.put("logContent", value);

		// An explicit annotation value above 0 wins. Otherwise the type is inferred from the
		// method-name prefix, so "editUser" gives 3 and an unmatched name gives 1. The type is
		// stored only for logType 2.
		int operateType = getOperateType(methodName, syslog.operateType());
		if (syslog.logType() == 2) {
			logObj.put("operateType", operateType);
		}
		String responseParamStr = null;
		// The response is always serialized because the string also feeds the result.id fallback
		// in the per-id save. needResponseParam only controls whether it is stored. A
		// serialization failure leaves the string null.
		try {
			ObjectMapper mapper = new ObjectMapper();
			responseParamStr = mapper.writeValueAsString(result);
			if(syslog.needResponseParam()){
				logObj.put("responseParam", responseParamStr);
			}
		} catch (Exception ex) {
		}

		JSONObject paramObj = null;
		String businessId = null;
		Object[] args = joinPoint.getArgs();

		// Only the first argument is inspected. With no arguments, a bare Object is used; Jackson
		// cannot serialize it, so getJsonByObejct returns "{}" and businessId stays null.
		Object param = args.length > 0 ? joinPoint.getArgs()[0] : new Object();
		try {
			//导出操作不构造业务编号
			if (operateType != 6&&syslog.logType() == 2){
				buildBusinessType(context,joinPoint,method,logObj,result,syslog,operateType,param);
			}
		}catch (Exception e){
		}
		// A String argument is taken as the id only when it has at most 20 characters. A longer
		// one is cleared, so the per-id save falls back to result.id from the response.
		if (param instanceof String){
			businessId = (String) param;
			if (businessId.length()>20){
				businessId = null;
			}
			saveSysLog(time, method, logObj, paramMap, responseParamStr, businessId);
		}else if(param instanceof ArrayList){
			JSONArray params = getJsonArrayByObejct(param);
			for(int i=0;i<params.size();i++){
				String id="";
				try{
					// Object elements supply their "id" field; if reading the element as an object
					// throws, the element's string form is used as the id.
					JSONObject baseObject = params.getJSONObject(i);
					id = baseObject.getString("id");
				}catch (Exception e){
					id = params.getString(i);
				}
				saveSysLog(time, method, logObj, paramMap, responseParamStr, id);
			}
		}else {
			try {
				paramObj = getJsonByObejct(param);
				// For an object argument the id is its "id" property, and if that is blank, its
				// "businessId" property.
				businessId = paramObj.getString("id");
				if(StrUtil.isBlank(businessId)){
					businessId = paramObj.getString("businessId");
				}
			} catch (Exception e) {
			}
			saveSysLog(time, method, logObj, paramMap, responseParamStr, businessId);
		}
	}

	/**
	 * 业务标志符生成
	 */

	private void buildBusinessType(EvaluationContext context,ProceedingJoinPoint joinPoint,Method method,JSONObject logObj,Object result,AutoLog autoLog,int operateType,Object param) {
		// resultType is "obj" or "collection". listBusinessNumber holds SpEL templates whose "%s"
		// later receives an index such as "[0]". collectionSize is the number of elements those
		// templates are expanded over.
		String resultType="obj";
		boolean simpleClass =false;
		int collectionSize = 0;
		List<String> listBusinessNumber = new ArrayList<>();
		String businessNumber = StrUtil.blankToDefault(autoLog.businessNumber(), "");
		// When the annotation gives no businessNumber, templates are derived: from the return
		// value for adds (type 2), otherwise from the method parameters.
		if (CharSequenceUtil.isEmpty(businessNumber) ){
			if (2 == operateType) {
				// A fresh context replaces the parameter context, so templates in this branch can
				// use only what buildContext binds from the result.
				context=new StandardEvaluationContext();
				Class<?> resultClass;
				// A Result wrapper is unwrapped. A null payload, an empty collection or a null
				// first element all set businessNumber to "" and stop.
				if (result instanceof Result){
					if(null==((Result) result).getResult()){
						logObj.put("businessNumber", "");
						return;
					}
					AopElUtils.buildContext(context, ((Result) result).getResult());
					resultClass = ((Result) result).getResult().getClass();
					resultType="obj";
					if (((Result) result).getResult() instanceof Collection){
						Collection collectionResult = (Collection) ((Result) result).getResult();
						resultType="collection";
						collectionSize =collectionResult.size();
						if (collectionSize == 0){
							logObj.put("businessNumber", "");
							return;
						}
						Object obj = CollectionUtil.get(collectionResult, 0);
						if (null == obj) {
							logObj.put("businessNumber", "");
							return;
						}
						resultClass=obj.getClass();
					}
			}else{
					resultClass=result.getClass();
					AopElUtils.buildContext(context, result);
					resultType="obj";
					if (ExcelPublicUtil.isCollection(resultClass)){
						Collection collectionResult = (Collection) result;
						resultType="collection";
						collectionSize = collectionResult.size();
						if (collectionSize == 0){
							logObj.put("businessNumber", "");
							return;
						}
						Object obj = CollectionUtil.get(collectionResult, 0);
						if (null == obj) {
							logObj.put("businessNumber", "");
							return;
						}
						resultClass=obj.getClass();
					}
				}
				// A primitive-like type is logged as "#result" itself. Otherwise its
				// BusinessNumber fields give the templates, and ".id" is the fallback. For a
				// collection of a class whose "code" field is annotated, the template is
				// "#result%s.code", later evaluated as "#result[0].code", "#result[1].code" and so
				// on.
				simpleClass = ExcelPublicUtil.isPrimitive(resultClass);
				if (simpleClass){
					businessNumber="#result";
					listBusinessNumber.add(businessNumber);
				}else{
					Field[] classFields = ExcelPublicUtil.getClassFields(resultClass);
					String format = "collection".equals(resultType) ? "%s" : "";

					for (Field f:classFields) {
						BusinessNumber annotation = f.getAnnotation(BusinessNumber.class);
						if (null != annotation){
                            businessNumber= "#result"+format+"."+f.getName();
							setListIndex(listBusinessNumber, annotation.order(),businessNumber);

						}
					}
					if (listBusinessNumber.isEmpty()){
						businessNumber= "#result"+format+".id";
						listBusinessNumber.add(businessNumber);
					}
				}
			}else {
				int parameterCount = method.getParameterCount();
				// Templates accumulate across all parameters, but the ".id" fallback applies only
				// while the list is still empty. For (String code, Order o), "#code" is added and
				// an unannotated Order then adds nothing. simpleClass and resultType end up
				// reflecting the last parameter examined.
				for (int i = 0; i < parameterCount; i++) {
					Class<?> parameterType = method.getParameterTypes()[i];
					Class<?> clazz=null;
					// Only a collection parameter with a non-primitive generic element type is
					// bound to the context and switches to collection mode, with its own size. A
					// collection of primitives keeps the previous resultType.
					if (ExcelPublicUtil.isCollection(parameterType)){
						Type type = method.getGenericParameterTypes()[i];
						if (type instanceof ParameterizedType){
							Type[] actualTypeArguments = ParameterizedType.class.cast(type).getActualTypeArguments();
							if(null==actualTypeArguments||actualTypeArguments.length==0){
								continue;
							}
							clazz = (Class<?>) actualTypeArguments[0];
							if (!ExcelPublicUtil.isPrimitive(clazz)){
								Collection arg = (Collection) joinPoint.getArgs()[i];
								AopElUtils.buildContext(context,method.getParameters()[i].getName(),"%s", arg);
								resultType="collection";
								collectionSize=arg.size();
							}
						}
					}else{
						clazz= (Class<?>) method.getParameters()[i].getParameterizedType();
						resultType="obj";
					}
					if (null!=clazz){
						simpleClass = ExcelPublicUtil.isPrimitive(clazz);
						if (simpleClass){
							businessNumber="#"+method.getParameters()[i].getName();
							listBusinessNumber.add(businessNumber);
						}else{
							Field[] classFields = ExcelPublicUtil.getClassFields(clazz);
							String format = "collection".equals(resultType) ? "%s" : "";
							for (Field f:classFields) {
								BusinessNumber annotation = f.getAnnotation(BusinessNumber.class);
								if (null != annotation){
									businessNumber= "#"+method.getParameters()[i].getName()+format+"."+f.getName();
									setListIndex(listBusinessNumber, annotation.order(),businessNumber);
								}
							}
							if (listBusinessNumber.isEmpty()){
								businessNumber= "#"+method.getParameters()[i].getName()+format+".id";
								listBusinessNumber.add(businessNumber);
							}

						}
					}
				}
			}
		}else {
			// With an explicit businessNumber on an add that does not mention result, every piece
			// is rebased onto the returned value. For example, "#orderNo+#lineNo" becomes
			// "#result%s.orderNo+#result%s.lineNo".
			if (2 == operateType){
				// For an explicit businessNumber on an add, the return value is bound, and the
				// collection size and element kind come from the Result payload or the raw
				// collection. An empty raw collection gives a null first element from
				// CollectionUtil.get and ends with "".
				if (result instanceof Result){
					AopElUtils.buildContext(context, ((Result) result).getResult());
					resultType="obj";
					if (((Result) result).getResult() instanceof Collection){
						Collection collection = (Collection) ((Result) result).getResult();
						collectionSize=collection.size();
						resultType="collection";
						if (collectionSize == 0){
							logObj.put("businessNumber", "");
							return;
						}
						Object obj = CollectionUtil.get(collection, 0);
						if (null == obj) {
							logObj.put("businessNumber", "");
							return;
						}
						simpleClass = ExcelPublicUtil.isPrimitive(obj.getClass());
					}
				}else{
					AopElUtils.buildContext(context, result);
					resultType="obj";
					if (ExcelPublicUtil.isCollection(result.getClass())){
						resultType="collection";
						collectionSize=((Collection)result).size();
						Object obj = CollectionUtil.get((Collection)result, 0);
						if (null == obj) {
							logObj.put("businessNumber", "");
							return;
						}
						simpleClass = ExcelPublicUtil.isPrimitive(obj.getClass());
					}
				}
				// Templates that already mention "result" are kept as written.
				if (!businessNumber.contains("result")){
					businessNumber=businessNumber.replace("#","#result%s.");
				}
				listBusinessNumber = CharSequenceUtil.split(businessNumber, "+");
			}else {
				resultType = "obj";
				// A List first argument puts the explicit templates into collection mode over that
				// list's size.
				if (param instanceof List){
					collectionSize=((List)param).size();
					resultType="collection";
					Object obj = CollectionUtil.get((Collection)param, 0);
					if (null == obj) {
						logObj.put("businessNumber", "");
						return;
					}
					simpleClass = ExcelPublicUtil.isPrimitive(obj.getClass());
					listBusinessNumber = CharSequenceUtil.split(businessNumber, "+");
				}else {
					listBusinessNumber = CharSequenceUtil.split(businessNumber, "+");
					// For a non-list argument, the size comes from the first path segment
					// containing "[%s]". With "#p.lines[%s].sku", the field "lines" is read
					// reflectively from the argument's own class and its size is used. If the
					// lookup fails, the size stays 0 and the result is an empty string.
					Optional<String> optionalS = listBusinessNumber.stream().filter(x -> x.contains("[%s]")).findFirst();
					if (optionalS.isPresent()){
						businessNumber = optionalS.get();
						List<String> businessNumberCmd = CharSequenceUtil.split(businessNumber, ".");
						Optional<String> first = businessNumberCmd.stream().filter(x -> x.contains("[%s]")).findFirst();
						if (first.isPresent()){
							String listField = first.get();
							try {
								Field field =param.getClass().getDeclaredField(listField.replace("[%s]", ""));
								field.setAccessible(true);
								collectionSize =((Collection)field.get(param)).size();
							}catch (Exception e){
							}
						}
					}
				}
			}
		}
		// With no templates, businessNumber is not written to the record at all.
		if (listBusinessNumber.isEmpty()){
			return;
		}
		List<String> vaule =new ArrayList<>();
		// Collection mode with non-primitive elements: for each index i, "[%s]" is collapsed to
		// "%s" and then filled with "[i]". Per-element values are joined by "_" and elements by
		// ",". For example, templates "#result%s.code+#result%s.name" over two elements give
		// "A1_x,A2_y". A null or empty value becomes "".
		if (!simpleClass&&!"obj".equals(resultType)){
			for (int i = 0; i <collectionSize ; i++) {
				List<String> v= new ArrayList<>(collectionSize);
				for (String bn :listBusinessNumber) {
					bn=bn.replace("[%s]","%s");
					Expression sourceEl = AopElUtils.getExpressionByKey(String.format(bn,"["+i+"]"));
					v.add(CharSequenceUtil.emptyToDefault(sourceEl.getValue(context, String.class),""));
				}
				String collect = String.join("_", v);
				vaule.add(collect);
			}
			logObj.put("businessNumber", String.join(",",vaule));
			return;
		}
		long count = listBusinessNumber.stream().filter(x -> x.contains("[%s]")).count();
		// Index mode: only templates containing "[%s]" receive "[i]", while the others are
		// evaluated unchanged on every iteration. For "#p.lines[%s].sku+#p.no" with 2 lines, the
		// result is "S1_N,S2_N".
		if(count>0){
			//[index]模式
			for (int i = 0; i <collectionSize ; i++) {
				List<String> v= new ArrayList<>(collectionSize);
				for (String bn :listBusinessNumber) {
					Expression sourceEl;
					if (bn.contains("[%s]")){
						sourceEl = AopElUtils.getExpressionByKey(bn.replace("[%s]","["+i+"]"));
					}else {
						bn=bn.replace("[%s]","%s");
						sourceEl = AopElUtils.getExpressionByKey(String.format(bn,""));
					}
					v.add(CharSequenceUtil.emptyToDefault(sourceEl.getValue(context, String.class),""));
				}
				String collect = String.join("_", v);
				vaule.add(collect);
			}
			logObj.put("businessNumber", String.join(",",vaule));
			return;
		}else{
			for (String bn :listBusinessNumber) {
				// Plain mode: each template has "%s" removed and is evaluated once, and the values
				// are joined by ",".
				Expression sourceEl = AopElUtils.getExpressionByKey(String.format(bn,""));
				vaule.add(CharSequenceUtil.emptyToDefault(sourceEl.getValue(context, String.class),""));
			}
			logObj.put("businessNumber", String.join(",",vaule));
		}
		return;
	}



	/**
	 * Runs once per business id and sends one message. It overwrites businessId, elsAccount and
	 * the other request-level fields on the shared logObj before sending.
	 */
	private void saveSysLog(long time, Method method, JSONObject logObj, Map<String, Object> paramMap, String responseParamStr, String id) {
		String businessId = id;
		// A blank id falls back to result.id in the serialized response. When that parse or lookup
		// fails, businessId stays blank.
		if (StrUtil.isBlank(businessId)) {
			//从结果中取值
			try {
				JSONObject jsonObject = JSONObject.parseObject(responseParamStr);
				 businessId = jsonObject.getJSONObject("result").getString("id");
			} catch (Exception e) {
			}

		}
		logObj.put("businessId", businessId);
		logObj.put("elsAccount", TenantContext.getTenant());

		try {
			String params = JSONObject.toJSONString(paramMap);
			AutoLog syslog = method.getAnnotation(AutoLog.class);
			// Request parameters are stored only when needRequestParam is set on the annotation.
			if(syslog != null&& syslog.needRequestParam()){
				logObj.put("requestParam", params);
			}
		} catch (Exception ex) {
		}

		// Browser, version and operating system are added only when there is a current request
		// with a non-empty User-Agent header.
		HttpServletRequest request = SpringContextUtils.getHttpServletRequest();
		String agent = request == null ? null : request.getHeader("User-Agent");
		if (CharSequenceUtil.isNotEmpty(agent)){
			UserAgent parse = UserAgentUtil.parse(agent);
			logObj.put("browser", parse.getBrowser().getName());
			logObj.put("browserVersion", parse.getVersion());
			logObj.put("operatingSystem", parse.getPlatform().getName());
		}
		logObj.put("ip", IPUtils.getIpAddr(request));
		LoginUser sysUser = SysUtil.getLoginUser();
		if (sysUser != null) {
			// userid takes the login user's sub-account and username takes the real name; both are
			// left out when no user is logged in.
			logObj.put("userid", sysUser.getSubAccount());
			logObj.put("username", sysUser.getRealname());
		}
        logObj.put("costTime", time);

		logObj.put("requestType", getRequestType(method));
		MqUtil.sendLogMsg(logObj.toJSONString());
	}


	/**
	 * Converts the argument through Jackson and then fastjson; a Jackson serialization failure
	 * yields an empty JSONObject.
	 */
	private JSONObject getJsonByObejct(Object param){
		ObjectMapper mapper = new ObjectMapper();
		String json="{}";
		try {
			json = mapper.writeValueAsString(param);
		} catch (JsonProcessingException e) {
		}
		return JSONObject.parseObject(json);
	}
	/**
	 * Same conversion for arrays; a Jackson serialization failure yields an empty JSONArray.
	 */
	private JSONArray getJsonArrayByObejct(Object param){
		ObjectMapper mapper = new ObjectMapper();
		String json="[]";
		try {
			json = mapper.writeValueAsString(param);
		} catch (JsonProcessingException e) {
		}
		return JSONArray.parseArray(json);
	}

	/**
	 * 获取请求封装
	 */
	private String getRequestType(Method targetMethod) {
		final Annotation[] annotations = targetMethod.getAnnotations();
		String type = "";
		// The loop stops at the first annotation from Spring's web.bind.annotation package. A
		// RequestMapping gives its methods joined by ",", which is "" when none are listed. Any
		// other annotation from that package that is not among the listed mappings gives "".
		for (Annotation anno : annotations) {
			if (anno.annotationType().getName().startsWith(RequestMapping.class.getPackage().getName())) {
				if (anno instanceof RequestMapping) {
					RequestMethod[] method = ((RequestMapping) anno).method();
					type = Arrays.stream(method).map(Enum::name).collect(Collectors.joining(","));
				} else if (anno instanceof GetMapping) {
					type = "GET";
				} else if (anno instanceof PostMapping) {
					type = "POST";
				} else if (anno instanceof PutMapping) {
					type = "PUT";
				} else if (anno instanceof PatchMapping) {
					type = "PATCH";
				} else if (anno instanceof DeleteMapping) {
					type = "DELETE";
				}
				break;
			}
		}
		return type;
	}

	/**
	 * Codes: 1 list (also the default), 2 add, 3 edit, 4 delete, 5 import, 6 export.
	 */
	private int getOperateType(String methodName, int operateType){
		if(operateType > 0){
			return operateType;
		}
		if(methodName.startsWith("list")){
			return 1;
		}
		if(methodName.startsWith("add")){
			return 2;
		}
		if(methodName.startsWith("edit")){
			return 3;
		}
		if(methodName.startsWith("delete")){
			return 4;
		}
		if(methodName.startsWith("import")){
			return 5;
		}
		if(methodName.startsWith("export")){
			return 6;
		}
		return 1;
	}

	/**
	 * Places a template by its BusinessNumber order. An index inside the list inserts at that
	 * position, except that 0 appends. An index at or past the end appends. Orders 0 then 0 give
	 * [a, b]; orders 2 then 1 on an empty list also give [a, b].
	 */
	public void setListIndex(List<String> list,int index,String businessNumber){
		if (index<list.size()){
			if (index==0) {
				list.add(businessNumber);
			}else {
				list.add(index,businessNumber);
			}
		}else{
			list.add(businessNumber);
		}
	}

}
