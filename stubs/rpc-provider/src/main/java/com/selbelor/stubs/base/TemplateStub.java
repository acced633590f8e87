package com.selbelor.stubs.base;

import com.selbelor.modules.base.api.dto.TemplateConfigHeadDTO;
import com.selbelor.modules.base.api.dto.TemplateConfigItemDTO;
import com.selbelor.modules.base.api.dto.TemplateGroupDTO;
import com.selbelor.modules.base.api.dto.TemplateHeadDTO;
import com.selbelor.modules.base.api.dto.TemplateHeadPOJO;
import com.selbelor.modules.base.api.service.TemplateRpcService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.dubbo.config.annotation.DubboService;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Stand-in of the base module's business templates: stub_template_head, stub_template_group and stub_template_field
 * (kind head|item). A template is looked up by account, number and version; the platform account 100000 serves as the
 * fallback when the account has none.
 */
@DubboService
public class TemplateStub implements TemplateRpcService {

    private static final String HEAD_COLUMNS = "select id, els_account, template_number, template_version, template_name from stub_template_head ";

    @Autowired
    private StubDb db;

    private TemplateHeadDTO head(String elsAccount, String templateNumber, String templateVersion) {
        TemplateHeadDTO head = db.one(TemplateHeadDTO.class, HEAD_COLUMNS
                + "where template_number = :number and template_version = :version and els_account in (:account, '100000') "
                + "order by els_account = :account desc", "number", templateNumber, "version", templateVersion, "account", elsAccount);
        return head == null ? null : fill(head);
    }

    private TemplateHeadDTO fill(TemplateHeadDTO head) {
        head.setTemplateConfigHeadList(db.list(TemplateConfigHeadDTO.class,
                "select * from stub_template_field where head_id = :id and kind = 'head' order by sort_order", "id", head.getId()));
        head.setTemplateConfigItemList(db.list(TemplateConfigItemDTO.class,
                "select * from stub_template_field where head_id = :id and kind = 'item' order by sort_order", "id", head.getId()));
        head.setTemplateGroupList(db.list(TemplateGroupDTO.class,
                "select * from stub_template_group where head_id = :id order by sort_order", "id", head.getId()));
        for (TemplateConfigHeadDTO field : head.getTemplateConfigHeadList()) {
            field.setElsAccount(head.getElsAccount());
        }
        for (TemplateConfigItemDTO field : head.getTemplateConfigItemList()) {
            field.setElsAccount(head.getElsAccount());
        }
        return head;
    }

    private Map<String, String> fieldMap(String elsAccount, String templateNumber, String templateVersion, String kind, String groupCode,
                                         boolean defaults) {
        Map<String, String> result = new LinkedHashMap<>();
        TemplateHeadDTO head = head(elsAccount, templateNumber, templateVersion);
        if (head == null) {
            return result;
        }
        List<TemplateConfigHeadDTO> fields = new ArrayList<>();
        if (!"item".equals(kind)) {
            fields.addAll(head.getTemplateConfigHeadList());
        }
        if (!"head".equals(kind)) {
            for (TemplateConfigItemDTO item : head.getTemplateConfigItemList()) {
                TemplateConfigHeadDTO copy = new TemplateConfigHeadDTO();
                BeanUtils.copyProperties(item, copy);
                fields.add(copy);
            }
        }
        for (TemplateConfigHeadDTO field : fields) {
            String value = defaults ? field.getDefaultValue() : field.getDictCode();
            if ((groupCode == null || groupCode.equals(field.getGroupCode())) && value != null && !value.isEmpty()) {
                result.put(field.getFieldName(), value);
            }
        }
        return result;
    }

    @Override
    public Map<String, String> getHeadDictMap(String elsAccount, String templateNumber, String templateVersion) {
        return fieldMap(elsAccount, templateNumber, templateVersion, "head", null, false);
    }

    @Override
    public Map<String, String> getHeadDictMap(String elsAccount, String templateNumber, String templateVersion, String groupCode) {
        return fieldMap(elsAccount, templateNumber, templateVersion, "head", groupCode, false);
    }

    @Override
    public Map<String, String> getItemDictMap(String elsAccount, String templateNumber, String templateVersion) {
        return fieldMap(elsAccount, templateNumber, templateVersion, "item", null, false);
    }

    @Override
    public Map<String, String> getItemDictMap(String elsAccount, String templateNumber, String templateVersion, String groupCode) {
        return fieldMap(elsAccount, templateNumber, templateVersion, "item", groupCode, false);
    }

    @Override
    public Map<String, String> getDefaultValueMap(String elsAccount, String templateNumber, String templateVersion) {
        return fieldMap(elsAccount, templateNumber, templateVersion, null, null, true);
    }

    @Override
    public List<Map<String, String>> getColumnByNumber(String templateNumber, int templateVersion) {
        List<Map<String, String>> columns = new ArrayList<>();
        for (Map<String, Object> row : db.rows("select f.field_name, f.field_label, f.field_type, f.dict_code from stub_template_field f "
                + "join stub_template_head h on h.id = f.head_id where h.template_number = :number and h.template_version = :version "
                + "and f.kind = 'head' order by h.els_account, f.sort_order", "number", templateNumber, "version", String.valueOf(templateVersion))) {
            Map<String, String> column = new LinkedHashMap<>();
            row.forEach((k, v) -> column.put(k, v == null ? null : v.toString()));
            columns.add(column);
        }
        return columns;
    }

    @Override
    public TemplateHeadDTO getConfig(String elsAccount, String templateNumber, String templateVersion) {
        return head(elsAccount, templateNumber, templateVersion);
    }

    @Override
    public TemplateHeadPOJO getAllConfig(String elsAccount, String templateNumber, String templateVersion) {
        TemplateHeadDTO head = head(elsAccount, templateNumber, templateVersion);
        if (head == null) {
            return null;
        }
        TemplateHeadPOJO pojo = new TemplateHeadPOJO();
        BeanUtils.copyProperties(head, pojo);
        return pojo;
    }

    @Override
    public List<TemplateHeadDTO> getDefaultTemplateByType(String businessType) {
        return db.list(TemplateHeadDTO.class, HEAD_COLUMNS + "where business_type = :type and is_default = '1' order by els_account", "type", businessType);
    }

    @Override
    public List<TemplateHeadDTO> getTemplateByType(String templateType) {
        return db.list(TemplateHeadDTO.class, HEAD_COLUMNS + "where business_type = :type order by els_account, template_version", "type", templateType);
    }

    @Override
    public List<TemplateConfigItemDTO> selectNumberVersionAndCode(String numberVersion, String itemGroupCode, String elsAccount) {
        // numberVersion is "<template number>_<version>"
        int split = numberVersion.lastIndexOf('_');
        TemplateHeadDTO head = split < 0 ? null : head(elsAccount, numberVersion.substring(0, split), numberVersion.substring(split + 1));
        List<TemplateConfigItemDTO> items = new ArrayList<>();
        if (head != null) {
            for (TemplateConfigItemDTO item : head.getTemplateConfigItemList()) {
                if (itemGroupCode == null || itemGroupCode.equals(item.getGroupCode())) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    @Override
    public TemplateHeadDTO selectVoById(String templateId) {
        TemplateHeadDTO head = db.one(TemplateHeadDTO.class, HEAD_COLUMNS + "where id = :id", "id", templateId);
        return head == null ? null : fill(head);
    }
}
