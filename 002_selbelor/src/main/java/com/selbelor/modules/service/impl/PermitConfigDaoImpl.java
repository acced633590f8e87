/*
 * Builds the permission rows that decide which values the login user may see for one business
 * type. Rows come from a Redis cache keyed by account and sub-account, or else from a database
 * query, and are then extended with purchase-group rows and with rows owned by users reached by
 * walking user links level by level, starting from the login user's real name. The public lookup
 * keeps only rows whose business type is the requested one or "all". Several steps read the
 * current login user from SysUtil, so calls need a logged-in user.
 */
package com.selbelor.modules.service.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.selbelor.common.util.RedisUtil;
import com.selbelor.common.util.SysUtil;
import com.selbelor.modules.account.api.dto.PermissionDataDTO;
import com.selbelor.modules.entity.UserEntity;
import com.selbelor.modules.mapper.DacMapper;
import com.selbelor.modules.service.PermitConfigDao;

import io.netty.util.internal.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.poi.ss.formula.functions.T;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class PermitConfigDaoImpl implements PermitConfigDao{
    private static final Logger log = LoggerFactory.getLogger(PermitConfigDaoImpl.class);
    private static final String PERMISSION_DATA_KEY = "sys:permissionData:";

    @Autowired
    private DacMapper dacMapper;

    @Autowired
    private RedisUtil redisUtil;

    /**
     * Runs getList from level 0, which adds ten entities whose purchase group is not set here;
     * after "123" is added and null or empty values are dropped, the list is [123] if those groups
     * are empty, so it prints 没空啊 and then [123].
     */
    public static void main(String[] args) {
        List<UserEntity> userEntityList=new ArrayList<>();
        int i=0;
        getList(userEntityList,i);
        List<String> orgList = userEntityList.stream().map(UserEntity::getPurchaseGroup).collect(Collectors.toList());
        orgList.add("123");
        orgList = orgList.stream().filter(userEntity->!StringUtil.isNullOrEmpty(userEntity)).distinct().collect(Collectors.toList());
        if(CollectionUtil.isNotEmpty(orgList)){
            System.out.println("没空啊");
        }else {
            System.out.println("空啊");
        }
        System.out.println(orgList.toString());
    }
    /**
     * Each call builds one entity named 张 plus the level and returns at level 10 before adding it;
     * otherwise it appends the entity and recurses one level higher, so a start at 0 adds exactly
     * ten entities.
     */
    public static  void getList(List<UserEntity> userEntityList,int i){
        List<UserEntity> userEntities=new ArrayList<>();
        UserEntity userEntity=new UserEntity();
        userEntity.setRealname("张"+i);
        userEntities.add(userEntity);
        if(i==10){
            return;
        }
        if(CollectionUtil.isNotEmpty(userEntities)) {
            i++;
            userEntityList.addAll(userEntities);
            getList(userEntityList,i);
        }
    }
    /**
     * 获取权限数据，只保留当前业务类型或 all 类型的数据
     */
    @Override
    public List<PermissionDataDTO> getPermissionDataList(String elsAccount, String subAccount,String businessType) {
        List<PermissionDataDTO> dataList=permissionDataList(elsAccount,subAccount,businessType);
        if(dataList != null){
            // Rows added by the purchase-group helpers carry the requested business type, so they
            // always pass this filter; a null list is returned unchanged.
            dataList=dataList.parallelStream().filter(data -> data.getBusinessType().equals(businessType) || "all".equals(data.getBusinessType())).collect(Collectors.toList());
        }
        return dataList;
    }

    /**
     * Returns null only when nothing is cached or stored for the account, the user has no permit
     * value and no linked users are found; otherwise it returns a list, which may be empty.
     */
    public List<PermissionDataDTO> permissionDataList(String elsAccount, String subAccount,String businessType){
        String redisKey = getRedisKey(elsAccount,subAccount);
        List<PermissionDataDTO> dataList = (List)redisUtil.get(redisKey);
        List<String> accountList = new ArrayList<>();
        accountList.add(SysUtil.getUserRealName());
        List<UserEntity> userList = new ArrayList<>();
        // The user walk runs before the cache check, so it happens on every call, whether the
        // cache is hit or not.
        getUserList(elsAccount,accountList,userList);
        if(dataList==null){
            //第一次查用户下的全部权限数据
            dataList=dacMapper.selectData((Wrapper) ((QueryWrapper) new QueryWrapper()
                    .eq("els_account",elsAccount))
                    .eq("sub_account",subAccount));
            // Only a non-empty query result is cached, and it is written before any derived rows
            // are appended, so an empty result is queried again on each call.
            if(CollectionUtil.isEmpty(dataList)){
                dataList=new ArrayList<>();
                //如果第一次没查到数据，赋个空值
                String org1=dacMapper.getUserPermitData(SysUtil.getLoginUser().getId());
                if(StringUtils.isEmpty(org1)&& CollectionUtil.isEmpty(userList)){
                    return null;
                }
            }else {
                //不为空，则添加到缓存,
                redisUtil.set(redisKey,dataList);
            }
        }
        // With linked users, purchase groups and stored rows are gathered for all of them; without
        // any, only the login user's own permit value is added.
        if(CollectionUtil.isNotEmpty(userList)){
            //获取采购组权限数据
            getPurchaseGroupPermitData(userList,dataList,businessType);
            //其他字段名的权限，查创建人为登录人和上级主管的所有权限字段数据
            List<String> ids=userList.stream().map(UserEntity::getId).collect(Collectors.toList());
            // The login user's own id is included so their own stored rows are read as well.
            ids.add(SysUtil.getLoginUser().getId());
            QueryWrapper<T> eq = (QueryWrapper<T>) new QueryWrapper()
                    .eq("els_account", elsAccount);
            // Only rows marked is_deleted '0' under the same account are taken, for each listed
            // user id whatever its sub-account.
            eq.eq("is_deleted","0");
            eq.in("user_id",ids);
            List<PermissionDataDTO> permissionDataDTOS = dacMapper.selectData(eq);
            if (CollectionUtil.isNotEmpty(permissionDataDTOS)){
                dataList.addAll(permissionDataDTOS);
            }
        }else {
            purchaseGroupPermitData(dataList, businessType);
        }
        return dataList;
    }

    /**
     * Adds at most one purchaseGroup row holding the login user's permit value as stored; the SQL
     * handler later splits a value on commas, so "A,B" allows both A and B.
     */
    void purchaseGroupPermitData( List<PermissionDataDTO> dataList, String businessType) {
        //登录人的采购组权限
        String org1=dacMapper.getUserPermitData(SysUtil.getLoginUser().getId());
        if(!StringUtils.isEmpty(org1)){
            PermissionDataDTO dto = new PermissionDataDTO();
            dto.setBusinessType(businessType);
            dto.setElsAccount(SysUtil.getLoginUser().getElsAccount());
            dto.setSubAccount(SysUtil.getLoginUser().getSubAccount());
            dto.setPermissionField("purchaseGroup");
            dto.setPermissionValue(org1);
            dataList.add(dto);
        }
    }

    //逐层递归查询关联用户，直到查不到为止
    private void getUserList(String elsAccount, List<String> accountList, List<UserEntity> userList) {
        // The recursion ends when a level returns no users not reached before, so a loop in the
        // user links ends too.
        List<UserEntity> userEntityList = dacMapper.getUserPermitOrg(elsAccount, accountList);
        // Users already collected at any level are dropped by id, so each level queries only with
        // users that are new.
        userEntityList.removeIf(e -> userList.stream().anyMatch(u -> u.getId().equals(e.getId())));
        if(CollectionUtil.isNotEmpty(userEntityList)) {
            userList.addAll(userEntityList);
            // The next level's keys are sub-account and real name joined by an underscore:
            // sub-account "S" and name "N" give "S_N".
            accountList=userEntityList.stream().map(e->e.getSubAccount()+"_"+e.getRealname()).collect(Collectors.toList());
            getUserList(elsAccount,accountList,userList);
        }
    }

    /**
     * One row per distinct non-empty purchase group among linked users and the login user's permit
     * value: groups "A", null and "A" plus own "B" give [A, B] and two rows.
     */
    private void getPurchaseGroupPermitData(List<UserEntity> userList, List<PermissionDataDTO> dataList,String businessType) {
        List<String> orgList = userList.stream().map(UserEntity::getPurchaseGroup).collect(Collectors.toList());
        String org = dacMapper.getUserPermitData(SysUtil.getLoginUser().getId());
        orgList.add(org);
        orgList = orgList.stream().filter(userEntity->!StringUtil.isNullOrEmpty(userEntity)).distinct().collect(Collectors.toList());
        if(CollectionUtil.isNotEmpty(orgList)){
            orgList.forEach(entity -> {
                PermissionDataDTO dto = new PermissionDataDTO();
                dto.setBusinessType(businessType);
                dto.setElsAccount(SysUtil.getLoginUser().getElsAccount());
                dto.setSubAccount(SysUtil.getLoginUser().getSubAccount());
                dto.setPermissionField("purchaseGroup");
                dto.setPermissionValue(entity);
                dataList.add(dto);
            });
        }
    }

    /**
     * Account "E1" with sub-account "S1" gives the key sys:permissionData:E1_S1.
     */
    private String getRedisKey(String elsAccount,String subAccount){
        StringBuilder key = new StringBuilder(PERMISSION_DATA_KEY);
        key.append(elsAccount).append("_").append(subAccount);
        return key.toString();
    }
}
