/*
 * Loads the dictionary entries for a dictionary code through the base RPC service, and turns
 * entries into translated display texts. A plain code is looked up directly. A code holding '#' or
 * ',' is split into four parts that go through SqlInjectionUtil.filterContent and then to a
 * filtered table query.
 */
package com.selbelor.common.validator;

import com.selbelor.common.context.BusAccountHolder;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.common.util.I18nUtil;
import com.selbelor.common.util.SpringContextUtils;
import com.selbelor.common.util.SqlInjectionUtil;
import com.selbelor.common.util.SysUtil;
import com.selbelor.modules.base.api.dto.DictDTO;
import com.selbelor.rpc.service.InvokeBaseRpcService;

import java.util.ArrayList;
import java.util.List;

public class DictBuilder {
    public static List<DictDTO> getDictList(String dictCode) {
        InvokeBaseRpcService invokeBaseRpcService = SpringContextUtils.getBean(InvokeBaseRpcService.class);
        // A business account set in BusAccountHolder takes priority; otherwise the logged-in
        // user's account is used.
        String elsAccount = null == BusAccountHolder.get() ? SysUtil.getLoginUser().getElsAccount() : BusAccountHolder.get();
        // dictCode must not be null. When both separators occur, '#' wins, so "a#b,c#d#e" splits
        // only on '#' into four parts.
        if (dictCode.contains("#") || dictCode.contains(",")) {
            //设置了sql，走sql过滤
            String[] params = null;
            if (dictCode.contains("#")) {
                params = dictCode.split("#");
            } else {
                params = dictCode.split(",");
            }
            // Fewer than four parts is a format error, and more than four is rejected below with a
            // separate message, so exactly four are accepted, e.g. "t#c#v#w".
            if (params.length < 4) {
                throw new ELSBootException(
                        I18nUtil.translate("i18n_alert_JCWWWWmKxiR_bc91c337", "字典Code格式不正确")
                );

            }
            String[] sqlInjCheck = {params[0], params[1], params[2], params[3]};
            SqlInjectionUtil.filterContent(sqlInjCheck);
            if (params.length == 4) {
                return invokeBaseRpcService.queryTableDictListByFilterSql(elsAccount, params[0], params[1], params[2],params[3]);
            } else {
                throw new ELSBootException(
                        I18nUtil.translate("i18n_alert_JCxzE_2d5d1760", "字典不匹配")
                );
            }
        } else {
            return invokeBaseRpcService.queryDictItemsByCode(dictCode,elsAccount);
        }
    }


    public static List<String> getDictListText(List<DictDTO> dictList) {
        List<String> textList = new ArrayList<>();
        for (DictDTO dto : dictList) {
            // Each entry's text is translated by its own i18n key, with the raw text as the
            // fallback.
            textList.add(I18nUtil.translate(dto.getTextI18nKey(), dto.getText()));
        }
        return textList;
    }
}
