package com.selbelor.modules.handler;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.plugins.handler.DataPermissionHandler;
import com.selbelor.common.system.vo.LoginUser;
import com.selbelor.common.util.SpringContextUtils;
import com.selbelor.common.util.SysUtil;
import com.selbelor.modules.account.api.dto.PermissionDataDTO;
import com.selbelor.modules.annotation.DataPermission;
import com.selbelor.modules.service.PermitConfigDao;

import java.util.ArrayList;
import java.util.List;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.Parenthesis;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 条件sql处理器
 */
@Component
public class MyDataPermissionHandler implements DataPermissionHandler {
	
	private static final Logger log = LoggerFactory.getLogger(MyDataPermissionHandler.class);
	/**
	 * 拼接 in 条件的取值，形如 'a','b'
	 * 
	 * @param list
	 * @return
	 */
	public static String getInCond(List<String> list) {
		// Quotes each value and joins them with commas, e.g. [a, b] gives 'a','b' and an empty
		// list gives an empty string.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			if (i == list.size() - 1) {               //这里是拼接sql
				sb.append("'" + list.get(i) + "'");
			} else {
				sb.append("'" + list.get(i) + "',");
			}
		}
		return sb.toString();
	}
	
	@Override
	public Expression getSqlSegment(Expression where, String mappedStatementId) {
		//这里对注解进行拦截
		try{
			// The statement id is the mapper's fully qualified class name, a dot, then the method
			// name, so cutting at the last dot gives the class. An id with no dot makes substring
			// throw.
			Class<?> clazz = Class.forName(mappedStatementId.substring(0, mappedStatementId.lastIndexOf(".")));
			// Returning null adds no condition, so mappers without @DataPermission run unchanged.
			if (!clazz.isAnnotationPresent(DataPermission.class)) {
				return null;
			}
			DataPermission dacPermission = clazz.getAnnotation(DataPermission.class);
			String fieldName = dacPermission.fieldName();
			log.info("fieldName:{}",fieldName);
			PermitConfigDao permitConfigDao = SpringContextUtils.getBean(PermitConfigDao.class);
			List<String> orgList = new ArrayList<String>();
			// the values of the user's rules on this field (a rule names the field in camel case, a value may list "a,b"); none without a user
			LoginUser loginUser = SysUtil.getLoginUser();
			List<PermissionDataDTO> dataList = loginUser == null ? null : permitConfigDao.getPermissionDataList(loginUser.getElsAccount(), loginUser.getSubAccount(), dacPermission.businessType());
			if (dataList != null) {
				dataList.stream().filter(d -> fieldName.equals(StrUtil.toUnderlineCase(d.getPermissionField()))).forEach(d -> orgList.addAll(StrUtil.split(d.getPermissionValue(), ",")));
			}
			// no values: IN (NULL) matches no row
			String filterSql = "EXISTS (SELECT 1  where "+fieldName+" in (" + (orgList.isEmpty() ? "NULL" : getInCond(orgList)) + ") )";
			Expression sqlSegmentExpression = CCJSqlParserUtil.parseCondExpression(filterSql);		// 构建新条件
			// The built condition is the whole WHERE of a statement without one, and is joined to
			// an existing WHERE with AND.
			if( null == where ) {
				return  sqlSegmentExpression;
			}
			log.debug("原 where : " + where);
		    return new AndExpression(new Parenthesis(where), sqlSegmentExpression);
		}catch (JSQLParserException e){
			// A condition that fails to parse is logged and rethrown unchecked, which fails the
			// statement instead of running it without the filter.
			log.error("设置权限过滤sql出错", e);
			throw new RuntimeException(e);
		} catch (ClassNotFoundException e) {
			// A missing mapper class is rethrown unchecked, which fails the statement instead of
			// skipping the filter.
			throw new RuntimeException(e);
		}
	}
	
}
