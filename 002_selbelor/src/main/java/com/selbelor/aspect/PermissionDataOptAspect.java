/*
 * Guards methods annotated PermissionDataOpt. The first argument, a BaseEntity or a String id,
 * gives the id of the stored record, which is loaded through the IService bean named by beanClass
 * and rejected if its elsAccount differs from the current tenant. Admins skip the remaining
 * checks. When dataPermissionOpt is "1" and businessType is in permissionScope, the aspect builds
 * operation rules the same way the view aspect does. It then checks both the stored record and the
 * incoming entity with checkPermission, which throws ELSBootException on any failure.
 */
package com.selbelor.aspect;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.service.IService;
import com.selbelor.common.aspect.annotation.PermissionDataOpt;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.common.system.base.entity.BaseEntity;
import com.selbelor.common.system.util.JwtUtil;
import com.selbelor.common.system.vo.LoginUser;
import com.selbelor.common.util.AdminFlagUtil;
import com.selbelor.common.util.I18nUtil;
import com.selbelor.common.util.SpringContextUtils;
import com.selbelor.common.util.SysUtil;
import com.selbelor.config.mybatis.TenantContext;
import com.selbelor.modules.account.api.dto.PermissionDataDTO;
import com.selbelor.rpc.service.InvokeAccountRpcService;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * 数据操作权限拦截器
 */
@Aspect
@Component
public class PermissionDataOptAspect {

	private static final Logger log = LoggerFactory.getLogger(PermissionDataOptAspect.class);

	/**
	 * Resolved lazily on first use, like the view aspect's RPC service.
	 */
	@Resource
	@Lazy
	private InvokeAccountRpcService accountDubboService;

	@Pointcut("@annotation(com.selbelor.common.aspect.annotation.PermissionDataOpt)")
	public void pointCut() {
	}

	@SuppressWarnings("unused")
	@Around("pointCut()")
	public Object arround(ProceedingJoinPoint point) throws Throwable {
		HttpServletRequest request = SpringContextUtils.getHttpServletRequest();
		// 获取拦截的方法名
		MethodSignature signature = (MethodSignature) point.getSignature();
		// 获取拦截的方法
		Method method = signature.getMethod();
		PermissionDataOpt permissionDataOpt = method.getAnnotation(PermissionDataOpt.class);
		String account = JwtUtil.getUserNameByToken(request);
		String businessType = permissionDataOpt.businessType();

		// 服务类
		Class beanClass = permissionDataOpt.beanClass();
		// 判断第一个参数是否为BaseEntity
		Object param = point.getArgs()[0];
		// 数据库数据ID,参数数据
		String dataId = null;
		JSONObject paramObj = null, dbObj = null;
		// 判断参数类型
		if (param instanceof BaseEntity) {
			paramObj = getJsonByObejct(param);
			dataId = paramObj.getString("id");
		} else if (param instanceof String) {
			dataId = (String) param;
		}
		if (StrUtil.isNotBlank(dataId)) {
			// beanClass must resolve to an IService bean; an unknown id makes getById return null,
			// leaving dbObj null.
			IService<Object> iService = (IService) SpringContextUtils.getBean(beanClass);
			Object obj = iService.getById(dataId);
			if (obj != null) {
				dbObj = getJsonByObejct(obj);
			}
		}
		// 验证租户账号是不是一致
		if (dbObj != null && !TenantContext.getTenant().equals(dbObj.getString("elsAccount"))) {
			throw new ELSBootException(
					I18nUtil.translate("i18n_alert_uhVV_4678aea2", "非法请求！"));
		}
		
		// 如果是管理员身份,则忽略数据权限，直接返回结果
		String adminFlag=AdminFlagUtil.getAdminFlag();
		// An admin flag of "1" skips the whole rule check.
		if("1".equals(adminFlag)) {
			return point.proceed();
		}
		
		String permissionScope = null;
		boolean optFlag = false;
		LoginUser user = SysUtil.getLoginUser();
		if (user != null) {
			JSONObject companySet = user.getCompanySet();
			if (companySet != null) {
				// 判断是否开启数据操作权限
				String flag = companySet.getString("dataPermissionOpt");
				// 权限业务范围
				permissionScope = companySet.getString("permissionScope");
				if ("1".equals(flag)) {
					optFlag = true;
				}
			}
		}
		// The gating matches the view aspect but reads dataPermissionOpt instead of
		// dataPermissionShow.
		if (optFlag && !StrUtil.isBlank(permissionScope)) {
			List<String> scopeList = StrUtil.split(permissionScope, ",");
			if (scopeList.contains(businessType)) {
				// 判断该业务类型数据视图权限是否维护数据操作权限
				List<PermissionDataDTO> dataList = accountDubboService.getPermissionDataList(user.getId(), businessType);
				// 没有 只能看到自己或者自己下属的数据
				if (dataList.isEmpty()) {
					// Unlike the view aspect, each subordinate gets its own createBy rule with
					// operation "1": ["u1","u2"] gives two rules.
					List<String> list = accountDubboService.getAccountListByLeader(account.split("_")[0], SysUtil.getSubAccountByAccount(account));
					for (String value : list) {
						PermissionDataDTO dataDTO = new PermissionDataDTO();
						dataDTO.setPermissionField("createBy");
						dataDTO.setPermissionValue(value);
						dataDTO.setOperation("1");
						dataList.add(dataDTO);
					}
				} else {
					// 有 则按照维护的权限
					// 判断是否自动关联本级部门或本级主体
					Map<String, String> userOrgMap = accountDubboService.getUserOrg(user.getId());
					Map<String, Object> paramsMap = new HashMap<>();
					BeanUtil.copyProperties(userOrgMap, paramsMap);
					for (PermissionDataDTO dataDTO : dataList) {
						// 判断是否需要自动关联
						if ("1".equals(dataDTO.getAutoRelation())) {
							// 获取人员对应的部门或主体
							String userOrg = userOrgMap.get(dataDTO.getPermissionField());
							if (StrUtil.isNotBlank(userOrg)) {
								if(StrUtil.isNotBlank(dataDTO.getPermissionValue())) {
									dataDTO.setPermissionValue(dataDTO.getPermissionValue() + "," + userOrg);
								}else {
									dataDTO.setPermissionValue(userOrg);
								}
							}
						}
						// A blank rule gets "not_permission", so in checkPermission it only
						// matches a field value that equals that marker.
						if(StrUtil.isBlank(dataDTO.getPermissionValue())) {
							dataDTO.setPermissionValue("not_permission");
						}
					}
				}
				// 没有功能权限
				if (dataList == null || dataList.isEmpty()) {
					// This is reached when no rules were configured and the leader lookup returned
					// no accounts.
					throw new ELSBootException(I18nUtil.translate("i18n_alert_LjeyBjERrESAcjWFtkbWWVKHRvjW_d6954df8", "您的账号没有配置该业务类型的数据操作权限，请联系管理员!"));
				}
				// Both the stored record and the incoming entity must pass, so an update must be
				// allowed for the record as it is and as it would become.
				if (dbObj != null) {
					checkPermission(dataList, dbObj);
				}
				if (paramObj != null) {
					checkPermission(dataList, paramObj);
				}
				return point.proceed();
			}else {
				return point.proceed();
			}
		}else {
			return point.proceed();
		}
	}

	/**
	 * Rules are grouped by field. Each field that has a non-empty value in the object needs at
	 * least one matching rule whose operation is not "0". Fields that are absent or empty in the
	 * object are skipped.
	 */
	private void checkPermission(List<PermissionDataDTO> dataOptList, JSONObject dbObj) {
		// 没有功能权限
		if (dataOptList.isEmpty()) {
			throw new ELSBootException(I18nUtil.translate("i18n_alert_LjeyBjERrESAcjWFtkbWWVKHRvjW_d6954df8", "您的账号没有配置该业务类型的数据操作权限，请联系管理员！"));
		}
		// 根据权限字段分组
		Map<String, List<PermissionDataDTO>> optMap = dataOptList.parallelStream()
				.collect(Collectors.groupingBy(PermissionDataDTO::getPermissionField));
		// 循环权限字段
		for (String permissionField : optMap.keySet()) {
			// 获取数据中对应字段的值
			String dataValue = dbObj.getString(permissionField);
			if (StrUtil.isEmpty(dataValue)) {
				continue;
			}
			List<PermissionDataDTO> dataList = optMap.get(permissionField);
			boolean checkFlag=false;
			// 遍历配置的权限数据
			for (PermissionDataDTO data : dataList) {
				String permissionValue = data.getPermissionValue();
				// 不允许增删改
				if ("0".equals(data.getOperation())) {
					continue;
				}
				// 如果包含all 则直接退出（all 为其中一项，而非某个值的一部分）
				if (Arrays.asList(permissionValue.split("[,|]")).contains("all")) {
					checkFlag=true;
					break;
				} else if (permissionValue.contains("|")) {
					String[] array = permissionValue.split("\\|");
					for (String item : array) {
						if (dataValue.contains(item)) {
							checkFlag=true;
							break;
						}
					}
				} else {
					// Otherwise each comma item must equal the field value exactly: "d1,d2"
					// rejects "d12".
					String[] array = permissionValue.split(",");
					for (String item : array) {
						if (item.equals(dataValue)) {
							checkFlag=true;
							break;
						}
					}
				}
			}
			// The message names the field and value, for example "createBy_u3".
			if (!checkFlag) {
				throw new ELSBootException(
						I18nUtil.translate("i18n_alert_LjeyBjERWWjWFtkbWWVKHRvjW_b3078ffa", "您的账号没有配置${0}的数据操作权限，请联系管理员！",permissionField+"_"+dataValue));
			}
		}
	}

	/**
	 * Jackson serializes the object and fastjson parses the result. On failure it logs the error
	 * and returns an empty object, so lookups such as "id" yield null.
	 */
	private JSONObject getJsonByObejct(Object param) {
		ObjectMapper mapper = new ObjectMapper();
		String json = "{}";
		try {
			json = mapper.writeValueAsString(param);
		} catch (JsonProcessingException e) {
			log.error("json解析失败" + e.getMessage(), e);
		}
		return JSONObject.parseObject(json);
	}
}
