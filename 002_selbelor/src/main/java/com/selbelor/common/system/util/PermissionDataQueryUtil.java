/*
 * Prepares data-permission filters for the logged-in user and one business type.
 * initPermissionData reads the user's company settings. Only when dataPermissionShow is 1 and
 * permissionScope lists the business type does it fetch permission rows through the account RPC
 * service. It then hands those rows, the flag 1 and the business type to PermissionDataUtil,
 * PermissionFlagUtil and BusinessTypeUtil. getAccountBusinessType builds the
 * tenant_subAccount-businessType key that initPermissionData parses.
 */
package com.selbelor.common.system.util;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.system.vo.LoginUser;
import com.selbelor.common.util.BusinessTypeUtil;
import com.selbelor.common.util.PermissionDataUtil;
import com.selbelor.common.util.PermissionFlagUtil;
import com.selbelor.common.util.SysUtil;
import com.selbelor.config.mybatis.TenantContext;
import com.selbelor.modules.account.api.dto.PermissionDataDTO;
import com.selbelor.rpc.service.InvokeAccountRpcService;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
public class PermissionDataQueryUtil {
    private static final Logger log = LoggerFactory.getLogger(PermissionDataQueryUtil.class);

    @Resource
    @Lazy
    private InvokeAccountRpcService accountDubboService;

    public void initPermissionData(String accountBusinessType){
        if(StringUtils.isBlank(accountBusinessType)){
            return;
        }
        // The input must contain a hyphen, or the [1] index throws. Example: t1_u01-order gives
        // account t1_u01 and businessType order, and account.split("_")[0] below gives the tenant
        // t1.
        String account = accountBusinessType.split("-")[0];
        String businessType = accountBusinessType.split("-")[1];
        boolean optFlag=false;
        LoginUser user = SysUtil.getLoginUser();
        String permissionScope = null;
        if(null != user){
            JSONObject companySet = user.getCompanySet();
            if(null != companySet){
                String flag = companySet.getString("dataPermissionShow");
                permissionScope = companySet.getString("permissionScope");
                if("1".equals(flag)){
                    optFlag = true;
                }
            }
        }

        // Without a login user, company settings or a dataPermissionShow of 1, nothing is set.
        if(!optFlag){
           return;
        }
        if(StrUtil.isBlank(permissionScope)){
           return;
        }
        // The business type must equal one comma-separated entry, or the method ends without
        // setting anything.
        List<String> scopeList = StrUtil.split(permissionScope, ",");
        if (scopeList.contains(businessType)){
            List<PermissionDataDTO> dataList = accountDubboService.getPermissionDataList(account.split("_")[0],SysUtil.getSubAccountByAccount(account),businessType);
            // With no configured rows, the user falls back to records created by the accounts from
            // getAccountListByLeader, joined as one createBy value such as u01,u02.
            if(dataList.isEmpty()){
                List<String> list = accountDubboService.getAccountListByLeader(account.split("_")[0],SysUtil.getSubAccountByAccount(account));
                PermissionDataDTO dataDTO = new PermissionDataDTO();
                dataDTO.setPermissionField("createBy");
                dataDTO.setPermissionValue(StringUtils.join(list, ","));
                dataList.add(dataDTO);
            }
            PermissionDataUtil.setData(dataList);
            PermissionFlagUtil.setPermissionFlag("1");
            BusinessTypeUtil.setBusinessType(businessType);
        }
    }

    public String getAccount(String accountBusinessType){
        LoginUser loginUser = SysUtil.getLoginUser();
        return loginUser.getSubAccount();
    }
    public String getAccountAll(String accountBusinessType){
        LoginUser loginUser = SysUtil.getLoginUser();
        // Joins the sub-account and the real name with an underscore, for example u01_name.
        return loginUser.getSubAccount()+"_"+loginUser.getRealname();
    }

    public String getName(String accountBusinessType){
        LoginUser loginUser = SysUtil.getLoginUser();
        return loginUser.getRealname();
    }

    public String getAccountBusinessType(String businessType){
        String accountBusinessType=null;
        if(StringUtils.isNotBlank(businessType)){
            accountBusinessType=TenantContext.getTenant()+"_"+SysUtil.getLoginUser().getSubAccount()+"-"+businessType;
        }
        return  accountBusinessType;
    }
}
