package com.selbelor.common.excel;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.List;

/**
 * 导出服务返回: 列描述, 同步导出的数据, 或异步任务id
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ExcelExportDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ExcelExportClassColumnDTO> columnList;

    /**
     * 数据 JSON 数组, 异步导出时为空
     */
    private String dataJson;

    /**
     * 异步导出任务id
     */
    private String taskId;

    private Long count;

    /**
     * 数据加载器 bean 名称
     */
    private String beanName;
}
