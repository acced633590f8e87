package com.selbelor.modules.base.api.service;

import com.selbelor.modules.base.api.dto.TemplateConfigItemDTO;
import com.selbelor.modules.base.api.dto.TemplateHeadDTO;
import com.selbelor.modules.base.api.dto.TemplateHeadPOJO;

import java.util.List;
import java.util.Map;

/**
 * 业务模板 rpc接口(base模块)
 */
public interface TemplateRpcService {

    /** 抬头字段字典 Map<字段名, 字典code> */
    Map<String, String> getHeadDictMap(String elsAccount, String templateNumber, String templateVersion);

    /** 指定分组的抬头字段字典 */
    Map<String, String> getHeadDictMap(String elsAccount, String templateNumber, String templateVersion, String groupCode);

    /** 行项目字段字典 Map<字段名, 字典code> */
    Map<String, String> getItemDictMap(String elsAccount, String templateNumber, String templateVersion);

    /** 指定分组的行项目字段字典 */
    Map<String, String> getItemDictMap(String elsAccount, String templateNumber, String templateVersion, String groupCode);

    /** 字段默认值 Map<字段名, 默认值> */
    Map<String, String> getDefaultValueMap(String elsAccount, String templateNumber, String templateVersion);

    /** 表头列 */
    List<Map<String, String>> getColumnByNumber(String templateNumber, int templateVersion);

    /** 模板配置(表头、行、分组) */
    TemplateHeadDTO getConfig(String elsAccount, String templateNumber, String templateVersion);

    /** 模板全部配置 */
    TemplateHeadPOJO getAllConfig(String elsAccount, String templateNumber, String templateVersion);

    /** 业务类型的默认模板 */
    List<TemplateHeadDTO> getDefaultTemplateByType(String businessType);

    /** 业务类型的模板 */
    List<TemplateHeadDTO> getTemplateByType(String templateType);

    /** 模板编号版本+行分组code下的行字段 */
    List<TemplateConfigItemDTO> selectNumberVersionAndCode(String numberVersion, String itemGroupCode, String elsAccount);

    /** 按id取模板 */
    TemplateHeadDTO selectVoById(String templateId);
}
