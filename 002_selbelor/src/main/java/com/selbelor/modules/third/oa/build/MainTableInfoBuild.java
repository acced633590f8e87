/*
 * Wraps a caller-supplied list of field entries in the nested main-table structure. The list
 * becomes the fields of one record, which goes into a one-element record list, then into the
 * records wrapper, then into the main-table info. Call fieldDto before build, or the fields come
 * out null.
 */
package com.selbelor.modules.third.oa.build;

import com.selbelor.modules.third.oa.dto.RequestRecordsDto;
import com.selbelor.modules.third.oa.dto.WorkflowMainTableInfoDto;
import com.selbelor.modules.third.oa.dto.WorkflowRequestTableFieldDto;
import com.selbelor.modules.third.oa.dto.WorkflowRequestTableFieldsDto;
import com.selbelor.modules.third.oa.dto.WorkflowRequestTableRecordDto;

import java.util.ArrayList;
import java.util.List;

public class MainTableInfoBuild {
    /**
     * Held as given and not copied by this builder, so each build result points at the same list.
     */
    private List<WorkflowRequestTableFieldDto> fieldDto;

    public MainTableInfoBuild fieldDto(List<WorkflowRequestTableFieldDto> fieldDto) {
        this.fieldDto = fieldDto;
        return this;
    }

    public WorkflowMainTableInfoDto build() {
        WorkflowRequestTableFieldsDto workflowRequestTableFieldsDto = new WorkflowRequestTableFieldsDto();
        workflowRequestTableFieldsDto.setWorkflowRequestTableField(fieldDto);
        WorkflowRequestTableRecordDto workflowRequestTableRecordDto = new WorkflowRequestTableRecordDto();
        // The main table is always emitted as a single record, so its order is fixed at 0.
        workflowRequestTableRecordDto.setRecordOrder(0);
        workflowRequestTableRecordDto.setWorkflowRequestTableFields(workflowRequestTableFieldsDto);
        List<WorkflowRequestTableRecordDto> workflowRequestTableRecordList = new ArrayList<>();
        workflowRequestTableRecordList.add(workflowRequestTableRecordDto);

        RequestRecordsDto requestRecordsDto = new RequestRecordsDto();
        requestRecordsDto.setWorkflowRequestTableRecord(workflowRequestTableRecordList);

        WorkflowMainTableInfoDto tableInfoDto = new WorkflowMainTableInfoDto();
        tableInfoDto.setRequestRecords(requestRecordsDto);
        return tableInfoDto;
    }
}
