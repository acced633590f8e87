/*
 * Wraps the main table's records; MainTableInfoBuild fills it with one record.
 */
package com.selbelor.modules.third.oa.dto;

import lombok.Data;

@Data
public class WorkflowMainTableInfoDto {
    private RequestRecordsDto requestRecords;
}
