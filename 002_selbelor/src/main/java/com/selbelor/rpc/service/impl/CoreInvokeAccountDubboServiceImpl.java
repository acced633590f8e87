package com.selbelor.rpc.service.impl;

import com.selbelor.account.api.dto.ElsSubAccountDTO;
import com.selbelor.account.api.dto.LoginUserDTO;
import com.selbelor.account.api.dto.PermissionDataDTO;
import com.selbelor.account.api.dto.PersonalSettingDTO;
import com.selbelor.account.api.dto.ThirdAccountDTO;
import com.selbelor.account.api.service.AccountRpcService;
import com.selbelor.rpc.service.InvokeAccountRpcService;

import java.util.List;
import java.util.Set;

import org.apache.dubbo.config.annotation.DubboReference;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service("coreInvokeAccountServiceImpl")
public class CoreInvokeAccountDubboServiceImpl implements InvokeAccountRpcService {

    @DubboReference
    @Lazy
    private AccountRpcService accountDubboService;

    /**
     * 根据account_id查询第三方账号
     *
     * @param accountId
     * @param thirdType
     * @return
     */
    @Override
    public List<ThirdAccountDTO> getThirdAccount(String accountId, String thirdType) {
        return accountDubboService.getThirdAccount(accountId, thirdType);
    }

    /**
     * 查询用户个人设置
     *
     * @param elsAccount
     * @param subAccount
     * @return
     */
    @Override
    public List<PersonalSettingDTO> getPersonalSetting(String elsAccount, String subAccount) {
        return accountDubboService.getPersonalSetting(elsAccount, subAccount);
    }

    /**
     * 通过账号、主子账号查询账号信息
     *
     * @param elsAccount
     * @param subAccount
     * @return
     */
    @Override
    public ElsSubAccountDTO getAccount(String elsAccount, String subAccount) {
        return accountDubboService.getAccount(elsAccount, subAccount);
    }

    @Override
    public ElsSubAccountDTO getAccountById(String id) {
        return accountDubboService.getAccountById(id);
    }

    /**
     * 查询LoginUser
     *
     * @param account
     * @return
     */
    @Override
    public LoginUserDTO getLoginUser(String account) {
        return accountDubboService.getLoginUser(account);
    }

    /**
     * 查询用户角色
     *
     * @param elsAccount
     * @param subAccount
     * @return
     */
    @Override
    public Set<String> getUserRolesSet(String elsAccount, String subAccount) {
        return accountDubboService.getUserRolesSet(elsAccount, subAccount);
    }

    /**
     * 查询用户页面权限
     *
     * @param elsAccount
     * @param subAccount
     * @return
     */
    @Override
    public Set<String> getUserPermissionsSet(String elsAccount, String subAccount) {
        return accountDubboService.getUserPermissionsSet(elsAccount, subAccount);
    }

    /**
     * 查询所有页面权限
     *
     * @return
     */
    @Override
    public Set<String> getAllOptPermission() {
        return accountDubboService.getAllOptPermission();
    }

    /**
     * 查询用户数据权限
     *
     * @param elsAccount
     * @param subAccount
     * @param code
     * @return
     */
    @Override
    public List<PermissionDataDTO> getPermissionDataList(String elsAccount, String subAccount, String code) {
        return accountDubboService.getPermissionDataList(elsAccount, subAccount, code);
    }

    /**
     * 查询用户账号列表
     *
     * @param elsAccount
     * @param subAccounts
     * @return
     */
    @Override
    public List<ElsSubAccountDTO> getAccountList(String elsAccount, List<String> subAccounts) {
        return accountDubboService.getAccountList(elsAccount, subAccounts);
    }
}
