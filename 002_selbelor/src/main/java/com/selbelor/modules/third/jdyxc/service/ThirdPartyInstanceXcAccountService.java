/*
 * Service contract for ThirdPartyInstanceXcAccount records that adds explicit create, edit, single
 * and batch delete, and an argument-free account lookup to the generic MyBatis-Plus IService
 * operations.
 */
package com.selbelor.modules.third.jdyxc.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.selbelor.modules.third.jdyxc.entity.ThirdPartyInstanceXcAccount;

import java.util.List;

public interface ThirdPartyInstanceXcAccountService extends IService<ThirdPartyInstanceXcAccount> {

	void add(ThirdPartyInstanceXcAccount thirdPartyInstanceXcAccount);

	void edit(ThirdPartyInstanceXcAccount thirdPartyInstanceXcAccount);

	void delete(String id);

	void deleteBatch(List<String> idList);
	
	ThirdPartyInstanceXcAccount findByElsAccount();

}
