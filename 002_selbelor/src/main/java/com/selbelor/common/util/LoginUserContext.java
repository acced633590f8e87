/*
 * Keeps the logged-in user per thread so code on the same thread can read it without passing it
 * along.
 */
package com.selbelor.common.util;

import com.selbelor.common.system.vo.LoginUser;

/**
 *
 * @Description: 登录用户上下文工具
 */
public class LoginUserContext {

    private static ThreadLocal<LoginUser> currentUser = new ThreadLocal<LoginUser>();

    public static void setUser(LoginUser user) {
        currentUser.set(user);
    }

    public static LoginUser getUser() {
        return currentUser.get();
    }

    /**
     * `remove` rather than `set(null)` drops the thread's entry, so a reused pooled thread starts
     * without the previous user.
     */
    public static void clear() {
        currentUser.remove();
    }

}
