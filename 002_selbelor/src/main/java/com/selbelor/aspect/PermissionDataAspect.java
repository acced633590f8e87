/*
 * Prepares row filtering for methods annotated PermissionDataView. Filtering applies when the
 * logged-in user's company settings have dataPermissionShow set to "1" and the annotation's
 * businessType is listed in the comma-separated permissionScope. It then builds PermissionDataDTO
 * rules from the account RPC service and publishes them with flag "1" and the business type
 * through PermissionDataUtil, PermissionFlagUtil and BusinessTypeUtil before the method runs. In
 * every other case the method proceeds with nothing published, and this aspect does not reset the
 * values after the call.
 */
package com.selbelor.aspect;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.oss.common.utils.StringUtils;
import com.selbelor.common.aspect.annotation.PermissionDataView;
import com.selbelor.common.system.util.JwtUtil;
import com.selbelor.common.system.vo.LoginUser;
import com.selbelor.common.util.BusinessTypeUtil;
import com.selbelor.common.util.PermissionDataUtil;
import com.selbelor.common.util.PermissionFlagUtil;
import com.selbelor.common.util.SpringContextUtils;
import com.selbelor.common.util.SysUtil;
import com.selbelor.modules.account.api.dto.PermissionDataDTO;
import com.selbelor.rpc.service.InvokeAccountRpcService;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * 数据视图权限过滤
 */
@Aspect
@Component
public class PermissionDataAspect {

	@Resource
	@Lazy
	private InvokeAccountRpcService accountDubboService;

	@Pointcut("@annotation(com.selbelor.common.aspect.annotation.PermissionDataView)")
	public void pointCut() {
	}

	@Around("pointCut()")
	public Object arround(ProceedingJoinPoint point) throws Throwable {
		// This becomes true only with a logged-in user, non-null company settings and
		// dataPermissionShow exactly "1".
		boolean optFlag = false;
		// 是否开启数据视图权限
		LoginUser user = SysUtil.getLoginUser();
		String permissionScope = null;
		if(user != null) {
			JSONObject companySet = user.getCompanySet();
			if (companySet != null) {
				String flag = companySet.getString("dataPermissionShow");
				// 权限业务范围
				permissionScope = companySet.getString("permissionScope");
				if ("1".equals(flag)) {
					optFlag = true;
				}
			}
		}
		
		// Both conditions are required, so a blank scope disables filtering even when the flag is
		// on.
		if (optFlag && !StrUtil.isBlank(permissionScope)) {
			HttpServletRequest request = SpringContextUtils.getHttpServletRequest();
			// 获取拦截的方法名
			MethodSignature signature = (MethodSignature) point.getSignature();
			// 获取拦截的方法
			Method method = signature.getMethod();
			PermissionDataView permissionDataView = method.getAnnotation(PermissionDataView.class);
			// The token's user name is split on "_" below; its first part and the sub-account
			// derived by SysUtil identify the leader.
			String account = JwtUtil.getUserNameByToken(request);
			String businessType = permissionDataView.businessType();
			// Matching is by whole item: scope "order,invoice" matches businessType "invoice" but
			// not "inv".
			List<String> scopeList = StrUtil.split(permissionScope, ",");
			if (scopeList.contains(businessType)) {
				// 判断该业务类型数据视图权限是否维护数据操作权限
				List<PermissionDataDTO> dataList = accountDubboService.getPermissionDataList(user.getId(), businessType);
				// 没有 只能看到自己或者自己下属的数据
				if (dataList.isEmpty()) {
					// With no configured rules, the user sees only rows created by accounts under
					// them as leader. The new rule is appended to the list the RPC call returned.
					List<String> list = accountDubboService.getAccountListByLeader(account.split("_")[0], SysUtil.getSubAccountByAccount(account));
					PermissionDataDTO dataDTO = new PermissionDataDTO();
					dataDTO.setPermissionField("createBy");
					// All accounts go into one comma-joined value, so ["u1","u2"] becomes "u1,u2".
					dataDTO.setPermissionValue(StringUtils.join(",", list));
					dataList.add(dataDTO);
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
						// A rule left blank gets the "not_permission" marker, so no rule is
						// published with a blank value.
						if(StrUtil.isBlank(dataDTO.getPermissionValue())) {
							dataDTO.setPermissionValue("not_permission");
						}
					}
				}
				// This is reached only when businessType is in scope. The rules, flag and business
				// type are set together just before proceeding.
				PermissionDataUtil.setData(dataList);
				PermissionFlagUtil.setPermissionFlag("1");
				BusinessTypeUtil.setBusinessType(businessType);
			}
			return point.proceed();
		}else {
			return point.proceed();
		}
	}
}
