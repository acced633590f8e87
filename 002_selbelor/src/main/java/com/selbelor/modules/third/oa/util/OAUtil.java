/*
 * Builds the request for creating an OA workflow and checks the reply. getDoCreateWorkflowRequest
 * reads the "in0" object, sets four fixed flags, gives the request level a default, turns "head"
 * into main-table field pairs and "item" into detail tables, then writes the rebuilt object back
 * into "in0". getResult and getResultFotGetData unwrap a reply envelope and throw ELSBootException
 * when the code is not 200, success is false, or "out" holds a failure value.
 */
package com.selbelor.modules.third.oa.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.modules.third.oa.build.MainTableInfoBuild;
import com.selbelor.modules.third.oa.build.TableFieldBuild;
import com.selbelor.modules.third.oa.dto.WorkflowBaseInfoDto;
import com.selbelor.modules.third.oa.dto.WorkflowDetailTableInfoDto;
import com.selbelor.modules.third.oa.dto.WorkflowDetailTableInfosDto;
import com.selbelor.modules.third.oa.dto.WorkflowMainTableInfoDto;
import com.selbelor.modules.third.oa.dto.WorkflowRequestInfoDto;
import com.selbelor.modules.third.oa.dto.WorkflowRequestTableFieldDetailDto;
import com.selbelor.modules.third.oa.dto.WorkflowRequestTableFieldDto;
import com.selbelor.modules.third.oa.dto.WorkflowRequestTableFieldsDetailDto;
import com.selbelor.modules.third.oa.dto.WorkflowRequestTableRecordDetailDto;
import com.selbelor.modules.third.oa.dto.WorkflowRequestTableRecordsDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * @desc OA工具类
 */
public class OAUtil {
    /**
     * Only getResultFotGetData uses this logger, to record the message of a reply whose success
     * flag is false.
     */
    private static final Logger log = LoggerFactory.getLogger(OAUtil.class);

    /**
     * 组装创建流程请求参数
     * @param json
     * @return
     */
    public static JSONObject getDoCreateWorkflowRequest(JSONObject json){

        // The caller's json is changed in place: it must carry an "in0" object, and the same json
        // comes back with "in0" replaced by the rebuilt request.
        JSONObject result = json.getJSONObject("in0");

        // Keys of in0 that match WorkflowRequestInfoDto properties are bound here. The head, item
        // and workflowBaseInfo parts are built separately below.
        WorkflowRequestInfoDto workflow = JSON.parseObject(result.toJSONString(), WorkflowRequestInfoDto.class);
        // 设置固定信息
        workflow.setCanEdit(true);
        workflow.setCanView(true);
        workflow.setMustInputRemark(true);
        workflow.setNeedAffirmance(true);

        // 给默认值
        if (StringUtils.isEmpty(workflow.getRequestLevel())){
            // Only a null or empty level is replaced, so a level that was given, such as "1", is
            // kept.
            workflow.setRequestLevel("2");
        }
        // 设置主表信息
        if (result.containsKey("head")) {
            // Values are turned into text in getWorkflowMainTableInfo, so a number such as 12.5
            // arrives as "12.5".
            workflow.setWorkflowMainTableInfo(getWorkflowMainTableInfo(result.getJSONObject("head")));
        }
        // 设置明细表信息
        if (result.containsKey("item")) {
            // Each key under item becomes one detail table with that key as its DB name.
            workflow.setWorkflowDetailTableInfos(setWorkflowDetailTableInfos(result.getJSONObject("item")));
        }
        // 设置流程基础信息
        if (result.containsKey("workflowBaseInfo")) {
            // Writing the generic object out as text and parsing it again converts it into the
            // typed DTO.
            workflow.setWorkflowBaseInfo(JSON.parseObject(result.getJSONObject("workflowBaseInfo").toJSONString(), WorkflowBaseInfoDto.class));
        }

        // 转json 并setting 到 json中
        json.put("in0",JSON.parseObject(JSON.toJSONString(workflow)));

        // The DTO was serialised and parsed back just above, so callers see plain JSON under in0
        // rather than the DTO.
        return json;
    }

    /**
     * 创建流程oa返回结果
     * @param json
     * @return
     */
    public static String getResult(JSONObject json){
        // The envelope is checked first, so a bad code or a false success flag throws before "out"
        // is read.
        String result = getResultFotGetData(json).getString("out");
        if (result == null) {
            throw new ELSBootException(result);
        }
        String message = null;
        // The codes "-1" to "-9" each get a fixed message that is thrown below. Any other value
        // leaves message null.
        switch (result) {
            case "-1":
                message = "创建流程失败 ";
                break;
            case "-2":
                message = "用户没有流程创建权限 ";
                break;
            case "-3":
                message = "创建流程基本信息失败";
                break;
            case  "-4":
                message = "保存表单主信息失败";
                break;
            case  "-5":
                message = "更新紧急程度失败";
                break;
            case  "-6":
                message = "流程操作者失败";
                break;
            case  "-7":
                message = "流转至下一节点失败";
                break;
            case  "-8":
                message = "节点附加操作失败";
                break;
            case  "-9":
                message = "没有设置附件上传目录";
                break;
            default:
                break;
        }
        // For example, "-3" throws with the message about failing to create the base information.
        if (org.apache.commons.lang3.StringUtils.isNotBlank(message)) {
            throw new ELSBootException(String.format("提交OA审批异常：%s", message));
        }
        // The literal "failed" is also rejected, but with no detail message.
        if ("failed".equals(result)) {
            throw new ELSBootException("提交OA审批异常");
        }
        // Any other value, such as "-10" or any string other than "failed", is returned unchanged.
        return result;
    }

    /**
     * 拼装 WorkflowMainTableInfoDto参数
     * @param json
     * @return
     */
    private static WorkflowMainTableInfoDto getWorkflowMainTableInfo(JSONObject json){
        // Every head entry becomes one field name/value pair, the value as text. Field order follows
        // HashMap iteration, not the input order.
        Map<String, Object> mainTableInfo = JSON.parseObject(json.toJSONString(), HashMap.class);
        List<WorkflowRequestTableFieldDto> fieldDto = new ArrayList<>();
        for(Map.Entry<String, Object> entery:mainTableInfo.entrySet()){
            fieldDto.add(new TableFieldBuild().fieldName(entery.getKey()).fieldValue(entery.getValue() == null ? null : entery.getValue().toString()).build());
        }
        // An empty head gives a main table whose field list is empty.
        return new MainTableInfoBuild().fieldDto(fieldDto).build();
    }

    /**
     * 拼装 WorkflowDetailTableInfosDto 参数
     * @param json
     * @return
     */
    private static WorkflowDetailTableInfosDto setWorkflowDetailTableInfos(JSONObject json){
        // item maps each table DB name to one object of field name/value pairs. For example,
        // {"dt1":{"qty":3}} gives table dt1 with a single record whose field qty is "3". Tables
        // come out in HashMap iteration order.
        Map<String, Object> detailTableInfo = JSON.parseObject(json.toJSONString(), HashMap.class);
        List<WorkflowDetailTableInfoDto> allWorkflowDetailTableInfoDto = new ArrayList<>();

        for(Map.Entry<String, Object> entery:detailTableInfo.entrySet()){
            WorkflowDetailTableInfoDto workflowDetailTableInfoDto = new WorkflowDetailTableInfoDto();
            workflowDetailTableInfoDto.setTableDBName(entery.getKey());
            List<WorkflowRequestTableRecordDetailDto> WorkflowRequestTableRecord = new ArrayList<>();
            // The value is written out as text and parsed back so that its nested object can be
            // walked as a map.
            Map<String, Object> map = JSON.parseObject(JSON.toJSONString(entery.getValue()), HashMap.class);
            List<WorkflowRequestTableFieldDetailDto> fieldDto = new ArrayList<>();
            for(Map.Entry<String, Object> entery1:map.entrySet()){
                // Values are turned into text the same way as in the main table, and a null value
                // stays null.
                fieldDto.add(new TableFieldBuild().fieldName(entery1.getKey()).fieldValue(entery1.getValue() == null ? null : entery1.getValue().toString()).build());
            }
            WorkflowRequestTableFieldsDetailDto workflowRequestTableFields = new WorkflowRequestTableFieldsDetailDto();
            workflowRequestTableFields.setWorkflowRequestTableField(fieldDto);
            WorkflowRequestTableRecordDetailDto workflowRequestTableRecord = new WorkflowRequestTableRecordDetailDto();
            // Every table gets exactly one record, always at order 0.
            workflowRequestTableRecord.setRecordOrder(0);
            workflowRequestTableRecord.setWorkflowRequestTableFields(workflowRequestTableFields);
            WorkflowRequestTableRecord.add(workflowRequestTableRecord);
            WorkflowRequestTableRecordsDto workflowRequestTableRecords = new WorkflowRequestTableRecordsDto();
            workflowRequestTableRecords.setWorkflowRequestTableRecord(WorkflowRequestTableRecord);
            workflowDetailTableInfoDto.setWorkflowRequestTableRecords(workflowRequestTableRecords);
            allWorkflowDetailTableInfoDto.add(workflowDetailTableInfoDto);
        }
        WorkflowDetailTableInfosDto result = new WorkflowDetailTableInfosDto();
        result.setWorkflowDetailTableInfo(allWorkflowDetailTableInfoDto);
        return result;
    }
    /**
     * 获取接口返回结果中的result
     * @param json
     * @return
     */
    public static JSONObject getResultFotGetData(JSONObject json) {
         // The checks run in order: platform code, then the success flag, then the result object.
         if (json.getInteger("code") != 200) {
            throw new ELSBootException("OAUtil->getResult 调用OA平台异常，报错详情为：" + json.getString("message"));
        }

        // When success is false, the message is logged and then thrown.
        Boolean success = json.getBoolean("success");
        if (!success) {
            String message = json.getString("message");
            log.error("OAUtil->getResult 推送OA审批异常:{}",message);
            throw new ELSBootException(message);
        }
        // When result cannot be read as a JSON object, its raw text becomes the exception message.
        try {
            return json.getJSONObject("result");
        } catch (Exception e) {
            throw new ELSBootException(json.getString("result"));
        }
    }
}
