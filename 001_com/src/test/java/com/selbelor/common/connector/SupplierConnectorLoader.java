/*
 * Fills the business hooks of the connector loading flow for typed Supplier rows. The hooks give
 * the target system, version and response code, pass the parameters through unchanged, map each
 * result object by the configured field mappings and hand the typed rows to consumers that store
 * them in loaded.
 */
package com.selbelor.common.connector;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.modules.base.api.dto.ConnectorConfigDTO;
import com.selbelor.modules.base.api.dto.ConnectorFieldMappingDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.springframework.stereotype.Component;

/**
 * A business module's connector loader: reads suppliers from the ERP system "ERP_T" version 1 and keeps what it got.
 */
@Component("supplierConnectorLoader")
public class SupplierConnectorLoader extends AbstractConnectorBusinessLoader<SupplierConnectorLoader.Supplier> {

    /**
     * Grows with every consumed call and is never emptied here; callers clear it before a call
     * they check.
     */
    public final List<Supplier> loaded = new ArrayList<>();

    @Override
    protected ConnectorLoaderDTO doConnectorLoaderParamBuilder(JSONObject obj, Object custom) {
        ConnectorLoaderDTO dto = new ConnectorLoaderDTO();
        dto.setSystemCode("ERP_T");
        dto.setSystemVersion("1");
        dto.setResponseCode("code");
        return dto;
    }

    @Override
    protected JSONObject builderParamBeforeExec(ConnectorConfigDTO configDTO, JSONObject obj, Object custom, Map<String, String> connectorExtendParamMap) {
        // Returns the parameters as given, adding nothing to the request.
        return obj;
    }

    @Override
    protected boolean handlerMappingResult(JSONObject rpcResultObj, JSONObject mappingResult, Object custom) {
        // Answers false for every result and changes neither object.
        return false;
    }

    @Override
    protected JSONObject buildHeadOrObjOrItemValue(JSONObject rpcResultObj, List<ConnectorFieldMappingDTO> mappingList) {
        JSONObject row = new JSONObject();
        // Each mapping copies result[nodeValue] to row[nodeKey]. For example {code: S-1, name:
        // supplier S-1} becomes {supplierCode: S-1, supplierName: supplier S-1}, whose keys match
        // Supplier's properties. An absent source key puts null under its target key.
        mappingList.forEach(mapping -> row.put(mapping.getNodeKey(), rpcResultObj.get(mapping.getNodeValue())));
        return row;
    }

    @Override
    protected Consumer<List<Supplier>> consumerBuilderList() {
        // A whole result list is appended to loaded in its given order.
        return loaded::addAll;
    }

    @Override
    protected Consumer<Supplier> consumerBuilder() {
        return loaded::add;
    }

    public static class Supplier {
        private String supplierCode;
        private String supplierName;

        public String getSupplierCode() {
            return supplierCode;
        }

        public void setSupplierCode(String supplierCode) {
            this.supplierCode = supplierCode;
        }

        public String getSupplierName() {
            return supplierName;
        }

        public void setSupplierName(String supplierName) {
            this.supplierName = supplierName;
        }
    }
}
