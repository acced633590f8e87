/*
 * Publishes JSON messages to Spring Cloud Stream output bindings through a StreamBridge taken from
 * the Spring context, and tags each message with a generated id in the "KEYS" header. Log and
 * operate-event messages are sent on the caller's thread. Integration, business and order-callback
 * messages go to a thread pool, where a record is saved through InvokeBaseRpcService before the
 * message is sent, so a failed save also skips the send. The typed overloads only build the JSON
 * body (tenant, login user, receivers) and pass it to the string overloads, which do the sending.
 * Failures inside the pooled tasks and in sendLogMsg are logged, not rethrown.
 */
package com.selbelor.common.util;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.selbelor.common.system.vo.LoginUser;
import com.selbelor.common.system.vo.MsgParamsVO;
import com.selbelor.config.mybatis.TenantContext;
import com.selbelor.modules.account.api.dto.ElsSubAccountDTO;
import com.selbelor.rpc.service.InvokeAccountRpcService;
import com.selbelor.rpc.service.InvokeBaseRpcService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cloud.stream.function.StreamBridge;
import org.springframework.messaging.support.MessageBuilder;

/**
 * 消息队列生产端简易工具类
 */
public class MqUtil {

    private static final Logger log = LoggerFactory.getLogger(MqUtil.class);
    /**
     * Shared pool for sendIntegrateDataMsg and sendBusMsg. A SynchronousQueue holds no waiting
     * tasks: the first five submissions get core threads, and later ones run on an idle thread or
     * on a new one, up to 20. Past that, submit throws RejectedExecutionException under the
     * default abort policy, and the caller sees it because submit sits outside each task's try
     * block. Threads above the core five end after 60 idle seconds.
     */
    private static ExecutorService THREAD_POOL = new ThreadPoolExecutor(5, 20, 60L, TimeUnit.SECONDS,  new SynchronousQueue<Runnable>());
    public static void sendLogMsg(String msgBody) {
        try {
            // Blank bodies are dropped, with nothing sent and nothing logged.
            if (StrUtil.isBlank(msgBody)) {
                return;
            }
            // Each log message gets a fresh id for the KEYS header; no record is saved for log
            // messages.
            String key = IdWorker.getIdStr();
            StreamBridge source =  SpringContextUtils.getBean(StreamBridge.class);
            // When the lookup gives null, the message is skipped and nothing is logged.
            if (source != null) {
                log.info("msgBody:" + msgBody);
                source.send("inputLog-out-0",(MessageBuilder.withPayload(msgBody).setHeader("KEYS", key).build()));
            }
        } catch (Exception e) {
            log.error("sendLogMsg_failed:", e);
        }
    }

    /**
     * Builds the log body from the given fields, the caller's IP and, when a login user exists,
     * that user's sub account and real name.
     */
    public static void sendLogMsg(String elsAccount, String logContent, Integer logType, Integer operateType) {
        JSONObject object = new JSONObject();
        object.put("elsAccount", elsAccount);
        object.put("logContent",logContent);
        object.put("logType", logType);
        object.put("operateType", operateType);
        // The request and user lookups can throw. Any exception is swallowed, so the message still
        // goes out with the four base fields, plus ip if it was already set.
        try {
            HttpServletRequest request = SpringContextUtils.getHttpServletRequest();
            object.put("ip",IPUtils.getIpAddr(request));
            LoginUser sysUser = SysUtil.getLoginUser();
            if(sysUser != null) {
                object.put("userid",sysUser.getSubAccount());
                object.put("username",sysUser.getRealname());
            }
        } catch (Exception  e) {

        }
        sendLogMsg(object.toJSONString());
    }

    /**
     * Sends the envelope {"dataType":"integrateData","data":{...}}. Here data.jsonData holds
     * jsonObject as an escaped JSON string, not as a nested object.
     */
    public static void sendIntegrateDataMsg(String integratedId, String businessType,
                                            String businessId, String businessDataType, JSONObject jsonObject) {
        JSONObject object = new JSONObject();

        object.put("integratedId", integratedId);
        object.put("businessType", businessType);
        object.put("businessId", businessId);
        object.put("businessDataType", businessDataType);
        // Changes the caller's jsonObject: if it has no elsAccount, the current tenant is written
        // into it before serialising.
        if (!jsonObject.containsKey("elsAccount")) {
            jsonObject.put("elsAccount", TenantContext.getTenant());
        }
        object.put("jsonData", jsonObject.toJSONString());
        JSONObject objectdata = new JSONObject();
        objectdata.put("dataType", "integrateData");
        objectdata.put("data", object);
        sendIntegrateDataMsg(objectdata.toJSONString());
    }

    /**
     * Sends one link record in the same integrateDataLink envelope the list overload uses, wrapped
     * in a one-element jsonArray.
     */
    public static void sendIntegrateDataLinkMsg(String integratedId, String businessType,
                                                String businessParentType, String businessId, String businessParentId, String businessDataType) {
        JSONObject object = new JSONObject();
        LoginUser loginUser = SysUtil.getLoginUser();
        object.put("integratedId", integratedId);
        object.put("elsAccount", TenantContext.getTenant());
        // A login user must be present here. createBy and updateBy are both subAccount_realname;
        // for example, sub account "s1" and real name "r1" give "s1_r1".
        object.put("createBy", loginUser.getSubAccount() + "_" + loginUser.getRealname());
        object.put("updateBy", loginUser.getSubAccount() + "_" + loginUser.getRealname());
        object.put("businessType", businessType);
        object.put("businessParentType", businessParentType);
        object.put("businessId", businessId);
        object.put("businessParentId", businessParentId);
        object.put("businessDataType", businessDataType);
        JSONObject objectdata = new JSONObject();
        objectdata.put("dataType", "integrateDataLink");
        JSONArray jsonArray = new JSONArray();
        jsonArray.add(object);
        objectdata.put("jsonArray", jsonArray);
        sendIntegrateDataMsg(objectdata.toJSONString());
    }

    /**
     * Lets one message carry new link rows plus deleted item and head ids. A null or empty
     * argument leaves its key out of the JSON.
     */
    public static void sendIntegrateDataLinkMsg(JSONArray  jsonArray,List<String> delItemStringList,List<String> delHeadStringList) {
        JSONObject objectdata = new JSONObject();
        objectdata.put("dataType", "integrateDataLink");
        if(null != jsonArray) objectdata.put("jsonArray", jsonArray);
        if(!CollectionUtils.isEmpty(delItemStringList))objectdata.put("delItemStringList",delItemStringList);
        if(!CollectionUtils.isEmpty(delHeadStringList))objectdata.put("delHeadStringList",delHeadStringList);
        sendIntegrateDataMsg(objectdata.toJSONString());
    }

    /**
     * Asynchronous: the method returns as soon as the task is submitted.
     */
    public  static void sendIntegrateDataMsg(String msgBody) {
        if(StrUtil.isBlank(msgBody)){
            return;
        }
        String key = IdWorker.getIdStr();
        // Key and tenant are fixed on the calling thread before submit, so the task stores the
        // record under the caller's tenant and sends with the same key it stored.
        String elsAccount = TenantContext.getTenant();
        THREAD_POOL.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The record is saved under group "integrateMessage" before the send. If
                    // saving throws, the catch below logs the error and the message is never sent.
                    InvokeBaseRpcService service = SpringContextUtils.getBean(InvokeBaseRpcService.class);
                    //落库
                    service.saveRecord(elsAccount, key, msgBody, "integrateMessage");

                    StreamBridge sourceIntegratedData =  SpringContextUtils.getBean(StreamBridge.class);
                    if(sourceIntegratedData != null) {
                        log.info("IntegrateData msgBody:" + msgBody);
                        sourceIntegratedData.send("inputIntegratedData-out-0", (MessageBuilder.withPayload(msgBody).setHeader("KEYS", key).build()));
                    }
                } catch (Exception e) {
                    log.error("sendBusMsg_failed:", e);
                }
            }
        });
    }
    /**
     * Same flow as sendIntegrateDataMsg, but it saves under "busMessage", sends on input-out-0 and
     * logs an error when no StreamBridge is found.
     */
    public static void sendBusMsg(String msgBody) {
        if(StrUtil.isBlank(msgBody)){
            return;
        }
        String key = IdWorker.getIdStr();
        String elsAccount = TenantContext.getTenant();
        THREAD_POOL.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    InvokeBaseRpcService service = SpringContextUtils.getBean(InvokeBaseRpcService.class);
                    //落库
                    service.saveRecord(elsAccount, key, msgBody, "busMessage");

                    StreamBridge source =  SpringContextUtils.getBean(StreamBridge.class);
                    if (source == null) {
                        log.error(":::MqUtil source is null");
                    } else {
                        source.send("input-out-0",(MessageBuilder.withPayload(msgBody).setHeader("KEYS", key).build()));
                        log.info("sendBusMsg over");
                    }
                } catch (Exception e) {
                    log.error("sendBusMsg_failed:", e);
                }
            }
        });
    }


    /**
     * With no login user, the sender becomes sub account "1001" of purchaseAccount. It is fetched
     * by RPC and copied into a LoginUser by a JSON round trip, which keeps only the properties
     * whose names match.
     */
    public static void sendBusMsg(String purchaseAccount, String businessType, String optType, MsgParamsVO msgParamsVO) {
        LoginUser loginUser = SysUtil.getLoginUser();
        if (loginUser == null) {
            InvokeAccountRpcService invokeAccountRpcService = SpringContextUtils.getBean(InvokeAccountRpcService.class);
            ElsSubAccountDTO account = invokeAccountRpcService.getAccount(purchaseAccount, "1001");
            loginUser = JSONObject.parseObject(JSON.toJSONString(account), LoginUser.class);
            log.info("not find loginUser or get admin user : " + loginUser);
        }
        sendBusMsg(purchaseAccount, businessType, optType, msgParamsVO, loginUser);
    }


    /**
     * msgKey is its own id, separate from the KEYS header id that sendBusMsg(String) generates
     * later, so the two values differ.
     */
    public static void sendBusMsg(String purchaseAccount, String businessType, String optType, MsgParamsVO msgParamsVO, LoginUser loginUser) {
        JSONObject msgObj = new JSONObject();
        msgObj.put("msgKey", IdWorker.getIdStr());
        msgObj.put("busAccount", purchaseAccount);
        msgObj.put("businessType", businessType);
        msgObj.put("operateType", optType);
        msgObj.put("businessObj", SysUtil.objectToJSON(msgParamsVO.getParams()));
        msgObj.put("sendObj", loginUser);
        Map<String, List<ElsSubAccountDTO>> accountMap = msgParamsVO.getReceiverMap();
        JSONArray array = new JSONArray();
        // Adds one receiveList entry per receiver account, in the map's key order. Each entry
        // holds that account's sub-account list and a urlParam built from the account's entry in
        // receiveParamMap, or "" when there is no map or no entry.
        for (String elsAccount : accountMap.keySet()) {
            List<ElsSubAccountDTO> list = accountMap.get(elsAccount);

            JSONObject receiveObj = new JSONObject();
            receiveObj.put("toElsAccount", elsAccount);

            // Entries are cast to JSONObject, so a value of any other type fails here with
            // ClassCastException.
            JSONObject object = msgParamsVO.getReceiveParamMap() != null
                    ? (JSONObject) msgParamsVO.getReceiveParamMap().get(elsAccount)
                    : null;
            String urlParam = object == null ? "" : SysUtil.getUrlParamByJson(object);
            receiveObj.put("urlParam", urlParam);

            // The round trip through JSON text turns the DTO list into a JSONArray of plain JSON
            // objects.
            receiveObj.put("toSubAccountList", JSONObject.parseArray(JSON.toJSONString(list)));
            array.add(receiveObj);
        }

        msgObj.put("receiveList", array);
        sendBusMsg(msgObj.toJSONString());
    }

    /**
     * 发送操作事件消息
     */
    public static void sendOperateEventMsg(String msg) {
        // Runs synchronously with no try block, so exceptions from the bean lookup or the send
        // reach the caller, unlike in sendLogMsg.
        if (StrUtil.isBlank(msg)) return;
        StreamBridge source =  SpringContextUtils.getBean(StreamBridge.class);
        log.info("MqUtil: " + msg + "   source:" + JSONObject.toJSONString(source));
        if (source != null) source.send("inputOperateEvent-out-0",(MessageBuilder.withPayload(msg).setHeader("KEYS", IdWorker.getIdStr()).build()));

    }

    /**
     * businessObj is serialised to a JSON string inside the body, so consumers must parse it
     * twice.
     */
    public static void sendOperateEventMsg(String elsAccount, String businessType, String optType, String operateMethod, Object businessObj) {
        JSONObject msgObj = new JSONObject();
        msgObj.put("msgKey", IdWorker.getIdStr());
        msgObj.put("elsAccount", elsAccount);
        msgObj.put("businessType", businessType);
        msgObj.put("operateType", optType);
        msgObj.put("operateMethod", operateMethod);
        msgObj.put("businessObj", JSON.toJSONString(businessObj));
        sendOperateEventMsg(msgObj.toJSONString());
    }

    public static void sendOrderInstanceCallBack(String msgBody) {
        // Creates a new pool on every call, shadowing the static field. The shutdown at the end
        // lets the one submitted task finish and then lets its threads end.
        ExecutorService THREAD_POOL = new ThreadPoolExecutor(5, 20, 60L, TimeUnit.SECONDS,  new SynchronousQueue<Runnable>());
        if (StrUtil.isBlank(msgBody)) {
            return;
        }
        THREAD_POOL.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Expects a body like {"level":n,"data":{"id":...,"elsAccount":...}}. data.id
                    // becomes the message key, data.elsAccount the tenant for the record, and
                    // level the DELAY header. A body without "data" throws inside the try and is
                    // only logged.
                    JSONObject json = JSON.parseObject(msgBody);
                    JSONObject data = json.getJSONObject("data");
                    String key = data.getString("id");
                    //租户账号
                    String elsAccount = data.getString("elsAccount");
                    //延迟级别
                    Integer level = json.getInteger("level");
                    //落库
                    saveRecord(elsAccount, key, msgBody, "busMessage");
                    // The private saveRecord used above stores the body only when no record with
                    // this id exists or its status is "0". A repeated callback with the same id is
                    // sent again but stored again only while the status is still "0".
                    StreamBridge source = SpringContextUtils.getBean(StreamBridge.class);
                    if (source == null) {
                        log.error(":::MqUtil source is null");
                    } else {
                        // 发送消息
                        source.send("orderInstanceCallBack-out-0", (MessageBuilder.withPayload(msgBody).setHeader("KEYS", key).setHeader("DELAY", level).build()));
                        log.info("sendBusMsg over");
                    }
                } catch (Exception e) {
                    log.error("sendBusMsg_failed:", e);
                }
            }
        });
        // 任务执行完后释放该临时线程池的线程
        THREAD_POOL.shutdown();
    }
    /**
     * 保存消息记录：消息未存储或状态为"0"时落库
     *
     * @param elsAccount 当前主账户
     * @param msgId      消息id
     * @param msgBody    消息内容
     * @param msgGroup   消息分组（未使用，固定按busMessage保存）
     */
    private static void saveRecord(String elsAccount, String msgId, String msgBody,
                                   String msgGroup) {
        InvokeBaseRpcService service = SpringContextUtils.getBean(InvokeBaseRpcService.class);
        String msgStatus = service.getMsgStatusById(msgId);
        //消息未存储
        if (null == msgStatus || "0".equals(msgStatus)) {
            service.saveRecord(elsAccount, msgId, msgBody, "busMessage");
        }
    }
}
