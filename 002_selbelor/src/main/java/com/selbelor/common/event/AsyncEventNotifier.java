/*
 * Static entry points that wrap a payload in an AsyncEvent and publish it through the Spring
 * context held by SpringContextUtils. Most overloads build an AsyncEventMessage and differ in
 * where the party fields come from: explicit arguments, the logged-in user, or only the company
 * account. The type is stored both in the message and on the event, and the listener dispatches on
 * the event's copy.
 */
package com.selbelor.common.event;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.system.vo.LoginUser;
import com.selbelor.common.util.SpringContextUtils;
import com.selbelor.common.util.SysUtil;

public class AsyncEventNotifier {

    /**
     * Publishes the given object as is; the listener casts the source to AsyncEventMessage, so
     * pass one.
     */
    public static void notify(Object source, AsyncEventType type) {
        AsyncEvent event = new AsyncEvent(source, type);
        SpringContextUtils.getApplicationContext().publishEvent(event);
    }
    
    public static void notify(String dataId, String accountId, String elsAccount, String subAccount, AsyncEventType type) {
    	AsyncEventMessage source = new AsyncEventMessage();
    	source.setAccountId(accountId);
    	source.setElsAccount(elsAccount);
    	source.setSubAccount(subAccount);
    	source.setType(type);
    	source.setDataId(dataId);
        AsyncEvent event = new AsyncEvent(source, type);
        SpringContextUtils.getApplicationContext().publishEvent(event);
    }

    /**
     * Same as the logged-in-user overload, with no business type.
     */
    public static void notify(String dataId, AsyncEventType type) {
        notify(dataId, null, type);
    }

    public static void notify(String dataId, String businessType, AsyncEventType type) {
        // Party fields come from the current login user, so this needs a logged-in context.
        LoginUser loginUser = SysUtil.getLoginUser();
        AsyncEventMessage source = new AsyncEventMessage();
        source.setAccountId(loginUser.getId());
        source.setElsAccount(loginUser.getElsAccount());
        source.setSubAccount(loginUser.getSubAccount());
        source.setType(type);
        source.setDataId(dataId);
        source.setBusinessType(businessType);
        AsyncEvent event = new AsyncEvent(source, type);
        SpringContextUtils.getApplicationContext().publishEvent(event);
    }

    public static void notify(
            String dataId,
            String elsAccount,
            AsyncEventType type,
            String businessType,
            String businessTypeName,
            JSONObject additional) {

        // Leaves accountId and subAccount null; only the company account identifies the party.
        AsyncEventMessage source = new AsyncEventMessage();
        source.setElsAccount(elsAccount);
        source.setType(type);
        source.setDataId(dataId);
        source.setBusinessType(businessType);
        source.setBusinessTypeName(businessTypeName);
        source.setAdditional(additional);
        AsyncEvent event = new AsyncEvent(source, type);
        SpringContextUtils.getApplicationContext().publishEvent(event);
    }

    /**
     * Builds a one-entry JSON object for the additional argument.
     */
    public static JSONObject buildAdditional(String name, Object val) {

        JSONObject jsonObject = new JSONObject();

        jsonObject.put(name, val);

        return jsonObject;
    }

}
