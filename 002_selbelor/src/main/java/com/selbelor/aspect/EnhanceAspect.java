/*
 * Wraps each method annotated with Enhance. When the annotation names an enhancement point, it
 * looks up that point's config for the current account through InvokeBaseRpcService and builds an
 * EnhanceService from the config's code with EnhanceGroovyFactory. That service then either runs
 * around the original method or replaces it. If there is no point, no config, blank code or no
 * service, the original method runs unchanged.
 */
package com.selbelor.aspect;

import cn.hutool.core.util.StrUtil;

import com.selbelor.common.aspect.annotation.Enhance;
import com.selbelor.common.groovy.EnhanceGroovyFactory;
import com.selbelor.common.service.EnhanceService;
import com.selbelor.common.util.SpringContextUtils;
import com.selbelor.config.mybatis.TenantContext;
import com.selbelor.modules.base.api.dto.EnhanceConfigDTO;
import com.selbelor.rpc.service.InvokeBaseRpcService;

import java.lang.reflect.Method;

import javax.annotation.Resource;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class EnhanceAspect {

	@Resource
	private InvokeBaseRpcService invokeBaseRpcService;

	@Pointcut("@annotation(com.selbelor.common.aspect.annotation.Enhance)")
	public void pointCut() {
	}

	@Around("pointCut()")
	public Object arround(ProceedingJoinPoint point) throws Throwable {
		// 获取拦截的方法名
		MethodSignature signature = (MethodSignature) point.getSignature();
		// 获取拦截的方法
		Method method = signature.getMethod();

		// 取注解上的值
		Enhance enhance = method.getAnnotation(Enhance.class);
		// A blank enhancePoint skips every lookup, and control falls through to the plain proceed
		// at the end.
		String enhancePoint = enhance.enhancePoint();
		if (StrUtil.isNotBlank(enhancePoint)) {
			// This needs a current HTTP request; an explicit busAccount parameter takes precedence
			// over the tenant held in TenantContext.
			String busAccount = SpringContextUtils.getHttpServletRequest().getParameter("busAccount");
			if(StrUtil.isBlank(busAccount)) {
				busAccount = TenantContext.getTenant();
			}
			// 查询业务扩展规则
			EnhanceConfigDTO configDTO = invokeBaseRpcService.findEnhanceConfig(busAccount, enhancePoint);
			// A config with a blank enhanceBean counts as no config and falls through to the plain
			// proceed.
			if (configDTO != null && StrUtil.isNotBlank(configDTO.getEnhanceBean())) {
				EnhanceService service = EnhanceGroovyFactory.getInstance()
						.getEnhanceServiceFromCode(configDTO.getEnhanceBean());
				if (service != null) {
					// In wrap mode the before hook runs, then the original method, then the after
					// hook with its result, and the original result is what the caller gets.
					if (service.isEnhance()) {
						service.executeBefore(point.getArgs());
						Object result = point.proceed();
						service.executeAfter(point.getArgs(), result);
						return result;
					} else {
						// In replace mode the original method never runs; the service's return
						// value goes straight to the caller.
						return service.execute(point.getArgs());
					}
				}
			}
		}
		return point.proceed();
	}
}
