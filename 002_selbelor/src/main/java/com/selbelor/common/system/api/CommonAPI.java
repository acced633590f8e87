package com.selbelor.common.system.api;

import com.selbelor.common.system.vo.ComboModel;
import com.selbelor.common.system.vo.DictModel;
import com.selbelor.common.system.vo.LoginUser;

import java.sql.SQLException;
import java.util.List;

public interface CommonAPI {
    /**
     * 保存日志
     * @param logContent
     * @param logType
     * @param operatetype
     */
    void addLog(String logContent, Integer logType, Integer operatetype);

    /**
     * 根据账户id查询用户信息
     * @param username
     * @return
     */
    LoginUser getUserByAccount(String username);

    /**
     * 根据id查询用户信息
     * @param userId
     * @return
     */
    LoginUser getUserById(String userId);

    /**
     * 根据用户名获取用户角色
     * @param username
     * @param elsAccount
     * @return
     */
    List<String> getRolesByUsername(String username, String elsAccount);

    /**
     * 获取字典配置数据库类型
     * @return
     * @throws SQLException
     */
    String getDatabaseType() throws SQLException;

    /**
     * 查询字典配置数据
     * @param dictCode
     * @return
     */
    List<DictModel> queryDictItemsByCode(String dictCode);

    /**
     * 查询字典配置所有数据
     * @return
     */
    List<DictModel> queryAllDict();

    /**
     * 获取数据库快捷配置数据
     * @param table
     * @param text
     * @param code
     * @return
     * @throws Exception
     */
    List<DictModel> queryTableDictItemsByCode(String table, String text, String code) throws Exception;

    /**
     * 所有部门
     * @return
     */
    List<DictModel> queryAllDepartBackDictModel();

    /**
     * 查询过滤后的字典配置数据 用于前台查询过滤数据字典
     * @param table
     * @param text
     * @param code
     * @param filterSql
     * @return
     */
    List<DictModel> queryFilterTableDictInfo(String table, String text, String code, String filterSql);

    /**
     * 获取所有用户
     * @return
     */
    List<ComboModel> queryAllUser();

    /**
     * 获取所有用户
     * @param els  for  小企业  多个用户会出现同名的情况
     * @return
     */
    List<ComboModel> queryAllUser(String[] els);

    /**
     * 获取所有角色集合
     * @return
     */
    List<ComboModel> queryAllRole();

    /**
     * 获取所有角色集合
     * @return
     */
    List<ComboModel> queryAllRole(String[] els);

    /**
     * 根据用户名获取角色ID
     * @param username
     * @param elsAccount
     * @return
     */
    List<String> getRoleIdsByUsername(String username, String elsAccount);
}
