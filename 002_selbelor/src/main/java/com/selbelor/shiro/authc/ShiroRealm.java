/*
 * Authenticates requests that carry a JwtToken and builds their roles and permissions.
 * Authentication reads the account from the JWT and loads the user over the account RPC service.
 * After a status check it consults Redis: a repeat-login marker forces sign-out, a cached JWT that
 * no longer verifies is re-signed with extended expiry, and a missing cache entry rejects the
 * token. On success it sets the admin flag and tenant through AdminFlagUtil and TenantContext,
 * then returns a LoginUser copy. Authorization later casts that copy back from the principals to
 * fetch roles and either all permissions or user-specific ones.
 */
package com.selbelor.shiro.authc;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.constant.CommonConstant;
import com.selbelor.common.exception.ELSBootSignOutException;
import com.selbelor.common.system.base.service.impl.BaseServiceImpl;
import com.selbelor.common.system.util.JwtUtil;
import com.selbelor.common.system.util.RepeatLoginNotificationBuilder;
import com.selbelor.common.system.vo.LoginUser;
import com.selbelor.common.util.AdminFlagUtil;
import com.selbelor.common.util.ConvertUtils;
import com.selbelor.common.util.I18nUtil;
import com.selbelor.common.util.PermissionDataUtil;
import com.selbelor.common.util.PermissionFlagUtil;
import com.selbelor.common.util.RedisUtil;
import com.selbelor.common.util.SpringContextUtils;
import com.selbelor.common.util.SysUtil;
import com.selbelor.config.mybatis.TenantContext;
import com.selbelor.modules.account.api.dto.LoginUserDTO;
import com.selbelor.rpc.service.InvokeAccountRpcService;
import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * 用户登录鉴权和获取用户授权
 */
@Component
public class ShiroRealm extends AuthorizingRealm {

    private static final Logger log = LoggerFactory.getLogger(ShiroRealm.class);

    @Resource(name = "coreInvokeAccountServiceImpl")
    @Lazy
    private InvokeAccountRpcService invokeAccountRpcService;


    @Autowired
    @Lazy
    private RedisUtil redisUtil;


    @Override
    public boolean supports(AuthenticationToken token) {
        // Only JwtToken instances reach this realm; Shiro skips it for every other token type.
        return token instanceof JwtToken;
    }

    /**
     * 获取用户角色和权限
     */
    @Override
    protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
        log.info("===============Shiro权限认证开始============ [ roles、permissions]==========");
        // Both stay null when principals is null, and are then passed as nulls to the RPC role and
        // permission lookups.
        String elsAccount = null;
        String subAccount = null;

        if (principals != null) {
            LoginUser sysUser = (LoginUser) principals.getPrimaryPrincipal();
            elsAccount = sysUser.getElsAccount();
            subAccount = sysUser.getSubAccount();

        }

        // 设置用户拥有的角色集合，比如“admin,test”
        SimpleAuthorizationInfo info = new SimpleAuthorizationInfo();
        Set<String> roleSet = invokeAccountRpcService.getUserRolesSet(elsAccount, subAccount);
        info.setRoles(roleSet);
        //根据公司获取是否启用岗位
        boolean optFlag = false;
        // The company setting comes from the current login user rather than from principals;
        // without a user, a companySet or a permissionOpt of "1", optFlag stays false.
        LoginUser user = SysUtil.getLoginUser();
        if (user != null) {
            JSONObject companySet = user.getCompanySet();
            if (companySet != null) {
                String flag = companySet.getString("permissionOpt");
                if ("1".equals(flag)) {
                    optFlag = true;
                }

            }

        }


        // Example: permissionOpt "1" with an admin flag other than "1" takes the per-user lookup,
        // while permissionOpt absent or an admin flag of "1" loads every operation permission.
        Set<String> permissionSet;
        // 获取管理员标识
        String adminFlag = AdminFlagUtil.getAdminFlag();
        //管理员
        if (!optFlag || "1".equals(adminFlag)) {
            permissionSet = invokeAccountRpcService.getAllOptPermission();
        } else {
            //普通用户
            permissionSet = invokeAccountRpcService.getUserPermissionsSet(elsAccount, subAccount);
        }
        // 设置用户拥有的权限集合
        info.addStringPermissions(permissionSet);
        log.info("===============Shiro权限认证成功==============");
        return info;
    }

    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken authenticationToken) throws AuthenticationException {

        // The credentials are cast to String, so a JwtToken must carry the raw JWT string here or
        // a ClassCastException is thrown.
        String token = (String) authenticationToken.getCredentials();
        if (token == null) {
            log.info("——————————身份认证失败——————————IP地址:  " + ConvertUtils.getIpAddrByRequest(SpringContextUtils.getHttpServletRequest()));
            throw new AuthenticationException(I18nUtil.translate("i18n_alert_WWWWWLVW_bf685408", "token为空!"));
        }

        LoginUser loginUser = checkUserTokenIsEffect(token);

        // The LoginUser becomes the primary principal that doGetAuthorizationInfo casts back, and
        // the token string is the stored credential.
        return new SimpleAuthenticationInfo(loginUser, token, getName());
    }

    /**
     * 校验token的有效性
     *
     * @param token
     * @return
     */
    public LoginUser checkUserTokenIsEffect(String token) throws AuthenticationException {

        // A null account from the JWT rejects the token before any RPC or Redis access.
        String account = JwtUtil.getAccount(token);
        if (account == null) {
            throw new AuthenticationException(I18nUtil.translate("i18n_alert_WWWWWuhSXW_88a8eac9", "token非法无效!"));
        }


        LoginUserDTO loginUser = invokeAccountRpcService.getLoginUser(account);
        if (loginUser == null) {
            throw new AuthenticationException(I18nUtil.translate("i18n_alert_jDxMKW_782540b3", "用户不存在!"));
        }


        // 判断用户状态
        if (loginUser.getStatus() == null || loginUser.getStatus() != 1) {
            // Reached for a null status or any value other than 1.
            throw new AuthenticationException(I18nUtil.translate("i18n_alert_eyIqdIWVKHRvjW_42c9dc43", "账号已被锁定,请联系管理员!"));
        }
        // 校验token是否超时失效 & 或者账号密码是否错误
        if (!jwtTokenRefresh(token, account, loginUser.getPassword(), loginUser)) {
            log.info("———Token失效，请重新登录!———————");
            throw new AuthenticationException(I18nUtil.translate("i18n_alert_WWWWWKXWVVVEHW_8bdef769", "Token失效，请重新登录!"));
        }

        //获取管理员标识
        String adminFlag = (String) redisUtil.get("sys:token:role:" + token);
        // The flag is looked up in Redis by token and may be null when no entry exists;
        // doGetAuthorizationInfo reads it back through AdminFlagUtil and grants all permissions
        // only for "1".
        AdminFlagUtil.setAdminFlag(adminFlag);
        // 清除权限信息
        PermissionFlagUtil.clear();
        // Both permission holders are cleared on every successful token check.
        PermissionDataUtil.clear();

        LoginUser user = new LoginUser();
        // Properties with matching names are copied from the RPC DTO into a new LoginUser, the
        // principal type this realm returns.
        BeanUtils.copyProperties(loginUser, user);

        // Sets the full elsAccount from the DTO, replacing the underscore prefix that
        // jwtTokenRefresh set just before.
        TenantContext.setTenant(loginUser.getElsAccount());
        return user;
    }

    /**
     * JWTToken刷新生命周期 （解决用户一直在线操作，提供Token失效问题）
     * 1、若该Token已被标记为重复登录，则通知该子账号并强制退出
     * 2、若该Token在缓存中存在，但缓存中的JWT已校验不通过，则重新生成JWTToken并覆盖缓存值，缓存生命周期重新计算
     * 3、若该Token在缓存中不存在，则表示用户信息已失效，需要重新登录
     *
     * @param token
     * @param account
     * @param passWord
     * @param loginUser
     * @return
     */
    private boolean jwtTokenRefresh(String token, String account, String passWord, LoginUserDTO loginUser) {
        // The repeat-login marker is checked before the cache, so a flagged token is signed out
        // even while its cache entry is still valid.
        String repeatLoginToken = (String) redisUtil.get("sys:token:repeat:" + token);
        if (StrUtil.isNotBlank(repeatLoginToken)) {
            try {
                Map<String, List<String>> subAccountMap = new HashMap<>();
                subAccountMap.put(loginUser.getElsAccount(), Lists.newArrayList(loginUser.getSubAccount()));
                // 不能将密码暴露在报文 故而清理数据
                loginUser.setPassword(null);
                // The notice goes only to this user's own sub-account under its elsAccount; any
                // failure is just logged.
                BaseServiceImpl.sendMsgToSubAccount(loginUser.getElsAccount(), subAccountMap,
                        RepeatLoginNotificationBuilder.builder(loginUser),
                        "", "userSystemSecurity", "repeatLoginNotification", loginUser);
            } catch (Exception e) {
                log.error("repeatLoginNotification:{}", e.getMessage());
            }
            // Thrown outside the try, so sign-out happens whether or not the notice was sent; the
            // message is the sign-out status code as text.
            throw new ELSBootSignOutException(CommonConstant.SC_ELS_SIGN_OUT + "");
        }
        Object cachedValue = redisUtil.get("sys:token:" + token);
        // A non-null cached value of any type is turned into a string with String.valueOf.
        String cacheToken = cachedValue == null ? null : String.valueOf(cachedValue);
        // An empty or absent cache entry means the session has expired, and the method returns
        // false.
        if (ConvertUtils.isNotEmpty(cacheToken)) {
            // 校验token有效性
            if (!JwtUtil.verify(cacheToken, account, passWord)) {
                // The client's original token stays the cache key and only the JWT stored under it
                // is replaced, so the client can keep sending the same token.
                String newAuthorization = JwtUtil.sign(account, passWord);
                // 设置超时时间
                redisUtil.set("sys:token:" + token, newAuthorization);
                // TTL in seconds is 3600000 ms times the expire-time base, divided by 1000; with a
                // base of 2 that is 7,200,000 / 1000 = 7200 seconds.
                redisUtil.expire("sys:token:" + token, 3600000L * SysUtil.getExpireTimeBase() / 1000L);
                // A second key by account holds the same new JWT with the same TTL.
                redisUtil.set("sys:token:" + account, newAuthorization);
                redisUtil.expire("sys:token:" + account, 3600000L * SysUtil.getExpireTimeBase() / 1000L);

                log.info("——————————用户在线操作，更新token保证不掉线——————————jwtTokenRefresh———————");
                // 当前门店
                if (redisUtil.hasKey(String.format("%s::%s", "sys:cache:store", account))) {
                    // The store-selection key and the key named by the stored store number both
                    // get the refreshed TTL, so the current store expires with the session.
                    redisUtil.expire(String.format("%s::%s", "sys:cache:store", account), 3600000L * SysUtil.getExpireTimeBase() / 1000L);
                    String storeNumber = (String) redisUtil.get(String.format("%s::%s", "sys:cache:store", account));
                    redisUtil.expire(storeNumber, 3600000L * SysUtil.getExpireTimeBase() / 1000L);
                }
            }
            // The tenant is the part of account before the first underscore, e.g. "100001_2" gives
            // "100001"; an account without an underscore is used whole.
            String elsAccount = account.split("_")[0];
            // 设置登录用户租户为当前租户
            TenantContext.setTenant(elsAccount);
            return true;
        }
        return false;
    }

    /**
     * 清除缓存
     */
    @Override
    public void clearCache(PrincipalCollection principals) {
        // Delegates unchanged to AuthorizingRealm, which clears the authentication and
        // authorization caches for these principals.
        super.clearCache(principals);
    }


}
