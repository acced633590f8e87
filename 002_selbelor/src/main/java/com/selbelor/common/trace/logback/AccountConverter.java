/*
 * Logback converter that renders the current login user as elsAccount_subAccount, or NoUser when
 * SysUtil returns no user; for example, account 100 with sub-account 2 logs as 100_2.
 */
package com.selbelor.common.trace.logback;

import ch.qos.logback.classic.pattern.ClassicConverter;
import ch.qos.logback.classic.spi.ILoggingEvent;

import com.selbelor.common.system.vo.LoginUser;
import com.selbelor.common.util.SysUtil;

/**
 * 获取用户账号转换器
 */
public class AccountConverter extends ClassicConverter {

    private static final String DEFAULT = "NoUser";

    @Override
    public String convert(ILoggingEvent event) {
        LoginUser loginUser = SysUtil.getLoginUser();
        return null == loginUser ? DEFAULT : (loginUser.getElsAccount() + "_" + loginUser.getSubAccount());
    }
}
