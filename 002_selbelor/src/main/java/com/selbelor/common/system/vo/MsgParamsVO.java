/*
 * Carries the data for one message send: receivers grouped by company id, template variables
 * grouped the same way, an untyped params value and an optional sender. It holds no logic; fields
 * are set through the all-argument constructor or the setters and read back through the getters.
 */
package com.selbelor.common.system.vo;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.modules.account.api.dto.ElsSubAccountDTO;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
* 接收者、模板数据 集合对象
*/
public class MsgParamsVO implements Serializable {

	/**
	 * The fixed serialVersionUID keeps serialized forms readable across builds of this class;
	 * because params is typed Object, serializing succeeds only if the value stored there is
	 * itself serializable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	* 接收者集合
	* key：企业Id，values：获取到的接收者列表
	*/
	private Map<String, List<ElsSubAccountDTO>> receiverMap;

	/**
	* 模板消息变量内容(需根据不同模板类型替换模板占位符)
	* key：企业Id，values：获取到的模板占位符
	* 例：{
	 *   "corp1": {"orderId": "123"}          
	 * }
	*/
	private Map<String, JSONObject> receiveParamMap;

	/**
	* id：存储接收消息ID
	* type：消息类型
	*/
	private Object params;

	/**
	* 触发消息发送者，可为空
	*/
	private ElsSubAccountDTO sendObj;

	public void setReceiverMap(Map<String, List<ElsSubAccountDTO>> receiverMap) {
		this.receiverMap = receiverMap;
	}

	public void setReceiveParamMap(Map<String, JSONObject> receiveParamMap) {
		this.receiveParamMap = receiveParamMap;
	}

	public void setParams(Object params) {
		this.params = params;
	}

	public void setSendObj(ElsSubAccountDTO sendObj) {
		this.sendObj = sendObj;
	}

	public Map<String, List<ElsSubAccountDTO>> getReceiverMap() {
		return receiverMap;
	}

	public Map<String, JSONObject> getReceiveParamMap() {
		return receiveParamMap;
	}

	public Object getParams() {
		return params;
	}

	public ElsSubAccountDTO getSendObj() {
		return sendObj;
	}

	public MsgParamsVO() {
	}

	@Override
	public String toString() {
		// super.toString() gives Object's form, the class name and a hash code, because the class
		// extends Object directly.
		return "MsgParamsVO(super=" + super.toString() + ", receiverMap=" + this.getReceiverMap() + ", receiveParamMap=" + this.getReceiveParamMap() + ", params=" + this.getParams() + ", sendObj=" + this.getSendObj() + ")";
	}

	/**
	 * Stores the references it is given, so later changes to the caller's maps show through this
	 * object.
	 */
	public MsgParamsVO(final Map<String, List<ElsSubAccountDTO>> receiverMap, final Map<String, JSONObject> receiveParamMap, final Object params, final ElsSubAccountDTO sendObj) {
		this.receiverMap = receiverMap;
		this.receiveParamMap = receiveParamMap;
		this.params = params;
		this.sendObj = sendObj;
	}
}
