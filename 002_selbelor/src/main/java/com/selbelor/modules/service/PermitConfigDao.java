/*
 * Declares the lookup of a user's permission rows for one business type.
 */
package com.selbelor.modules.service;

import com.selbelor.modules.account.api.dto.PermissionDataDTO;

import java.util.List;

public interface PermitConfigDao{
    List<PermissionDataDTO> getPermissionDataList(String elsAccount, String subAccount,String businessType);
}
