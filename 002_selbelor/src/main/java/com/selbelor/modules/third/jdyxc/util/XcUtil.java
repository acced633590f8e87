/*
 * Obtains, caches and uses credentials for calls to a remote API made through InterfaceUtil, and
 * unwraps that API's JSON responses. getToken first checks Redis under "sys:jopXc:" plus the
 * account. On a miss it loads the active account row, which is itself cached in Redis, and
 * getXcToken requests a token that is cached until just before midnight. makeHeaderParam and
 * buildHeader build signed headers by HMAC-SHA256 signing a newline-joined string of method,
 * encoded path, encoded parameters, nonce and timestamp. getConnectorConfigDto copies clientId and
 * clientSecret from the connector's JSON parameters into fbk1 and fbk2, which the token and
 * signing code then read.
 */
package com.selbelor.modules.third.jdyxc.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.selbelor.common.constant.CommonConstant;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.common.util.I18nUtil;
import com.selbelor.common.util.InterfaceUtil;
import com.selbelor.common.util.RedisUtil;
import com.selbelor.common.util.SpringContextUtils;
import com.selbelor.modules.base.api.dto.ConnectorConfigDTO;
import com.selbelor.modules.base.api.service.BaseRpcService;
import com.selbelor.modules.third.base.util.BaseDateUtil;
import com.selbelor.modules.third.jdyxc.entity.ThirdPartyInstanceXcAccount;
import com.selbelor.modules.third.jdyxc.mapper.ThirdPartyInstanceXcAccountMapper;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.util.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Classname XcUtil
 */
public class XcUtil {

	private static final Logger log = LoggerFactory.getLogger(XcUtil.class);
	/**
	 * Resolved once, when the class is first initialised, and shared by every static method here.
	 */
	private static RedisUtil redisUtil = SpringContextUtils.getBean(RedisUtil.class);

	public static String getToken(String elsAccount) {
		if(StringUtils.isBlank(elsAccount)) {
			// A blank account falls back to "100000", the same account whose connector config is
			// used for sourceType "0" rows.
			elsAccount = "100000";
		}
		String tokenKey = new StringBuffer("sys:jopXc:").append(elsAccount).toString();
		String token = (String) redisUtil.get(tokenKey);
		if (StringUtils.isNotBlank(token)){
			return token;
		}
		// Throws ELSBootException when no active account row exists, so no token request is made
		// without app credentials.
		ThirdPartyInstanceXcAccount thirdXcAccount = getThirdXcAccount(elsAccount);

		return getXcToken(elsAccount,thirdXcAccount);
	}

	/**
	 * 获取星辰 app-token，优先取缓存，否则调用接口获取并缓存
	 */
	@Deprecated
	public static String getXcToken(String elsAccount, ThirdPartyInstanceXcAccount xcAccount) {
		String tokenKey = "sys:jopXc:" + elsAccount;
		String token = (String) redisUtil.get(tokenKey);
		if (StringUtils.isNotBlank(token)){
			return token;
		}

		// Rows with sourceType "0" take client credentials from the "100000" connector config; all
		// other rows use the caller's own account.
		ConnectorConfigDTO config = getConnectorConfigDto("0".equals(xcAccount.getSourceType()) ? "100000" : elsAccount);

		String clientId = config.getFbk1();
		String clientSecret = config.getFbk2();

		String appKey = xcAccount.getAppKey();
		String appSecret = xcAccount.getAppSecret();

		// The app signature is the HMAC of appKey keyed by appSecret. The header is signed over
		// the plain value, while the URL that is actually sent carries the path-encoded value
		// built just below.
		String appSignature = XcUtil.hashMAC(appKey,appSecret);

		JSONObject urlParamJson = new JSONObject();
		urlParamJson.put("app_key", appKey);
		urlParamJson.put("app_signature", appSignature);

		JSONObject urlParamJson1 = new JSONObject();
		urlParamJson1.put("app_key", appKey);
		urlParamJson1.put("app_signature", XcMarketUtil.getPathEncode(appSignature));


		// The signature is computed from urlParamJson with the unencoded app_signature, but
		// urlParamJson1 is what goes on the request.
		JSONObject  header = XcMarketUtil.getHeader("GET", clientId, clientSecret, urlParamJson);
		JSONObject result = XcUtil.sendInterfaceUtil(elsAccount, null, "getXCToken", header, urlParamJson1, null, null);
		// Errors are checked in three layers: the outer call code, then the inner errcode, then
		// the inner code.
		if(!"200".equals(result.getString("code"))){
			throw new ELSBootException(result.getString("message"));
		}
		JSONObject resultJson = result.getJSONObject("result");
		// A non-zero errcode with neither description field throws nothing here, so control falls
		// through to the inner code check.
		if (resultJson.containsKey("errcode") && !"0".equals(resultJson.getString("errcode"))) {
			if (resultJson.containsKey("description")) {
				throw new ELSBootException(resultJson.getString("description"));
			}
			if (resultJson.containsKey("description_cn")) {
				throw new ELSBootException(resultJson.getString("description_cn"));
			}
		}
		if(resultJson.containsKey("code") && !"200".equals(resultJson.getString("code"))) {
			throw new ELSBootException(resultJson.getString("msg"));
		}

		JSONObject dataJson = resultJson.getJSONObject("data");

		token = dataJson.getString("app-token");
		/*
		 * 1.此处直接将token存入REDIS中
		 * 2.使用BaseDateUtil中存在的函数：getMinutesToMidnight(),
		 * 		可以得到距离第二天零点的分钟数
		 * 3.故可以直接通过距离分钟数直接存token，也不需要另存失效时限（分钟数换算为秒）
		 */
		long seconds = BaseDateUtil.getMinutesToMidnight().intValue() * 60L - 60;
		// 过期时间不为正时 RedisUtil 会永久保存, 故临近 23:59 时不缓存
		if (seconds > 0) {
			// With 60 minutes left to midnight, seconds is 60 * 60 - 60 = 3540, so the token
			// lapses one minute before midnight and the next call after that fetches a new one.
			redisUtil.set(tokenKey, token, seconds);
		}
		return token;
	}

	/**
	 * 构建用户的参数对象
	 */
	public static JSONObject getUrlParam(Object custom) {
		// The argument must be a JSONObject. Its optional custom_param.isIncrement chooses between
		// a full and an incremental pull.
		JSONObject customObject = (JSONObject) custom;
		JSONObject customParam = customObject.getJSONObject("custom_param");
		JSONObject urlParam = new JSONObject();
		urlParam.put("page", 1);
		// Every request starts at page 1 with 100 rows per page. The page size is stored as a
		// string, unlike page.
		urlParam.put("page_size", "100");

		//是否是增量 默认true
		boolean isIncrement = true;
		//取value值：自定义传入增量或全量 如果没值则isIncrement为true
		if(customParam != null && customParam.getBoolean("isIncrement") != null) {
			isIncrement = customParam.getBoolean("isIncrement");
		}
		//如果是增量 根据时间封装时间
		if(isIncrement) {
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.MONTH, 0);
			calendar.set(Calendar.DAY_OF_MONTH, 1);

			// The pattern hard-codes "00:00:00", so formatting and reparsing drops the time of
			// day. On the 15th, modify_start_time is the 1st of the same month at local midnight,
			// in epoch milliseconds.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
			try {
				urlParam.put("modify_start_time", sdf.parse(sdf.format(calendar.getTime())).getTime());
			} catch (ParseException e) {
				// If parsing fails, the start time is left out and the parameters are still
				// returned, which makes the request a full pull.
				e.printStackTrace();
			}
		}
		return urlParam;
	}

	/**
	 * 拼接header
	 */
	public static JSONObject makeHeaderParam(String elsAccount, ThirdPartyInstanceXcAccount xcAccount, String method, String requestUrl, JSONObject urlParam) {
		JSONObject header = new JSONObject();
		// The 10-character nonce and the timestamp below also appear inside the signed string, so
		// both must stay unchanged after signing.
		String nonce = XcMarketUtil.getNonce(10);
		String timestamp = Long.toString(System.currentTimeMillis());
		header.put("Content-Type", "application/json");
		header.put("X-Api-ClientID", xcAccount.getClientId());
		header.put("X-Api-Auth-Version", "2.0");
		header.put("X-Api-TimeStamp", timestamp);
		header.put("X-Api-SignHeaders", "X-Api-TimeStamp,X-Api-Nonce");
		header.put("X-Api-Nonce", nonce);

		//参数token值
		//事先获取app-token值
		header.put("app-token", XcUtil.getToken(elsAccount));
		//待签名的参数字符串，先对路径编码
		String paramUrl = XcMarketUtil.getPathEncode(requestUrl);
		//拼接表单
		String reqParam = KingdeeCloudApiUtil.processParam3((Map<String, Object>) JSON.parseObject(urlParam.toJSONString(),Map.class));
		//最终待签名的字符串 (请求方式+请求路径+请求参数+所有X-Api-开头的头部字段)
		String context = String.format("%s\n%s\n%s\n" +
				"x-api-nonce:%s\n" +
				"x-api-timestamp:%s\n",
				method, paramUrl, reqParam, nonce, timestamp);
		// The ClientID header comes from xcAccount, while the signing secret comes from the
		// connector config chosen as in getXcToken ("100000" for sourceType "0").
		ConnectorConfigDTO config = getConnectorConfigDto("0".equals(xcAccount.getSourceType()) ? "100000" : elsAccount);
		// The signed string is method, encoded path and parameter string, followed by lowercase
		// nonce and timestamp lines in the order given by X-Api-SignHeaders, with every line
		// ending in a newline.
		String clientSecret = config.getFbk2();
		header.put("X-Api-Signature", XcUtil.hashMAC(context, clientSecret));

		// The account's domain is passed in X-GW-Router-Addr.
		header.put("X-GW-Router-Addr",xcAccount.getDomain());
		return header;
	}

	/**
	 * 拼接header
	 * @param path
	 * @param method
	 * @param paramMap
	 * @param configDto
	 * @return
	 */
	public static Map<String, String> buildHeader(String path, String method, Map<String, Object> paramMap, ConnectorConfigDTO configDto) {
		// Unlike makeHeaderParam, this signs with configDto's fbk1 and fbk2 directly and adds no
		// app-token.
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("X-Api-ClientID", configDto.getFbk1());
		headerMap.put("X-Api-Auth-Version", "2.0");

		String tsVal;
		Long now = System.currentTimeMillis();
		tsVal = now.toString();
		headerMap.put("X-Api-TimeStamp", tsVal);

		String nonceVal;
		// The nonce is a second clock reading, so it usually equals the timestamp or exceeds it by
		// a millisecond or so.
		now = System.currentTimeMillis();
		nonceVal = now.toString();
		headerMap.put("X-Api-Nonce", nonceVal);

		headerMap.put("X-Api-SignHeaders", "X-Api-TimeStamp,X-Api-Nonce");

		// This uses urlEncode and processParam2, while makeHeaderParam uses getPathEncode and
		// processParam3. The two signed strings can therefore differ for the same input.
		String urlPath = KingdeeCloudApiUtil.urlEncode(path);

		String context = null;
		String reqParam;
		if (null != paramMap && paramMap.size() > 0) {
			reqParam = KingdeeCloudApiUtil.processParam2(paramMap);
			context = String.format("%s\n%s\n%s\n" + "x-api-nonce:%s\n" + "x-api-timestamp:%s\n", method, urlPath, reqParam, nonceVal, tsVal);
		} else {
			// A null or empty parameter map leaves the third line empty, for example
			// "GET\n/path\n\nx-api-nonce:...".
			context = String.format("%s\n%s\n\n" + "x-api-nonce:%s\n" + "x-api-timestamp:%s\n", method, urlPath, nonceVal, tsVal);
		}
		headerMap.put("X-Api-Signature", XcUtil.hashMAC(context, configDto.getFbk2()));
		return headerMap;
	}

	/**
	 * 	字段校验-查询ThirdPartyInstanceXcAccount
	 */
	public static ThirdPartyInstanceXcAccount getThirdXcAccount(String elsAccount){
		// 缓存获取
		String tokenKey = "sys:jopXc:thirdXcAccount:" + elsAccount;
		// A cache miss yields null here, so control falls through to the database query.
		JSONObject jsonObject = JSONObject.parseObject((String) redisUtil.get(tokenKey));
		if (jsonObject != null){
			// The cached JSON is rebuilt into the entity by a JSON round trip.
			return JSON.parseObject(JSON.toJSONString(jsonObject),ThirdPartyInstanceXcAccount.class);
		}

		ThirdPartyInstanceXcAccountMapper xcAccountMapper = SpringContextUtils.getBean(ThirdPartyInstanceXcAccountMapper.class);
		// Only rows for this account whose status is STATUS_YES are read.
		List<ThirdPartyInstanceXcAccount> dbAccountList = xcAccountMapper.selectList(
				new LambdaQueryWrapper<ThirdPartyInstanceXcAccount>().eq(ThirdPartyInstanceXcAccount::getElsAccount, elsAccount)
						.eq(ThirdPartyInstanceXcAccount::getStatus, CommonConstant.STATUS_YES)
		);
		if (CollectionUtils.isEmpty(dbAccountList)){
			throw new ELSBootException("请检查是否配置星辰账号信息");
		}

		// When several rows match, the first returned one is both cached and returned, with an
		// expiry of 240.
		redisUtil.set(tokenKey,JSONObject.toJSONString(dbAccountList.get(0)),240L);
		return dbAccountList.get(0);
	}

	/**
	 * @Description 取出结果集的data
	 */
	public static JSONObject getResult(JSONObject object,String elsAccount) {
		// Each call loads the connector config through isVersion2 to choose the response layout.
		return isVersion2(elsAccount) ? getResultV2(object) : getResult(object);
	}

	/**
	 * @Description 取出结果集的data V1
	 */
	public static JSONObject getResult(JSONObject object) {
		// API 调用是否成功
		if (!"200".equals(object.getString("code"))) {
			throw new ELSBootException(object.getString("message"));
		}

		JSONObject result = object.getJSONObject("result");
		// data 是数据
		JSONObject data = result.getJSONObject("data");
		if(result.get("success") == null){
			// A missing success flag throws with the result's description appended to the
			// translated message.
			throw new ELSBootException(I18nUtil.translate("i18n_alert_yVVVGN_e8b388a8", "接口请求出错") + result.get("description").toString());
		}
		boolean success = result.getBoolean("success");
		if (!success) {
			throw new ELSBootException(I18nUtil.translate("i18n_alert_yVVVGN_e8b388a8", "接口请求出错") + result.toJSONString());
		}
		return data;
	}

	/**
	 * @Description 取出结果集的data V2
	 */
	public static JSONObject getResultV2(JSONObject object) {
		// API 调用是否成功
		if (!"200".equals(object.getString("code"))) {
			throw new ELSBootException(object.getString("message"));
		}

		JSONObject result = object.getJSONObject("result");
		// data 是数据
		JSONObject data = result.getJSONObject("data");
		Integer errorCode = result.getInteger("errcode");
		// An errcode of 0 means success. Any other value throws with the result's description.
		if (errorCode != 0) {
			throw new ELSBootException(I18nUtil.translate("i18n_alert_yVVVGN_e8b388a8", "接口请求出错") + result.get("description").toString());
		}
		return data;
	}

	/**
	 * @Description 取出结果集的data数组
	 */
	public static JSONArray getResultByArray(JSONObject object) {
		// API 调用是否成功
		if (!"200".equals(object.getString("code"))) {
			throw new ELSBootException(object.getString("message"));
		}

		JSONObject result = object.getJSONObject("result");
		// data 是数据
		JSONArray data = result.getJSONArray("data");
		// The inner code and success fields are each checked only when present, so a result
		// carrying neither passes.
		if(result.containsKey("code") && 200 != result.getInteger("code")){
			throw new ELSBootException(I18nUtil.translate("i18n_alert_yVVVGN_e8b388a8", "接口请求出错") + result.getString("msg"));
		}
		if(result.containsKey("success") && 200 != result.getInteger("success")){
			throw new ELSBootException(I18nUtil.translate("i18n_alert_yVVVGN_e8b388a8", "接口请求出错") + result.toJSONString());
		}

		return data;
	}

	/**
	 * @Description 连接器配置是否为V2版本
	 */
	public static boolean isVersion2(String elsAccount) {
		ConnectorConfigDTO config = getConnectorConfigDto(elsAccount);
		// Only a systemVersion of exactly "2" selects the V2 layout.
		return "2".equals(config.getSystemVersion());
	}

	/**
	 * 	星辰云市场辅助方法
	 */
	public static String hashMAC(String data,String secret) {
		try {
			Mac kdmac = Mac.getInstance("HmacSHA256");
			SecretKeySpec secret_key = new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8),"HmacSHA256");
			kdmac.init(secret_key);
			byte[] rawHmac = kdmac.doFinal(data.getBytes(StandardCharsets.UTF_8));
			// The output is Base64 of the lowercase hex text, not of the raw digest: 32 digest
			// bytes become 64 hex characters and then 88 Base64 characters.
			return Base64.encodeBase64String(byteToHexString(rawHmac).getBytes());
		} catch (Exception e) {
			// Any failure, such as a null secret, is printed and turns into a null return, which
			// callers place straight into a header.
			e.printStackTrace();
		}
		return null;
	}

	public static String byteToHexString(byte[] b) {
		StringBuilder hs = new StringBuilder();
		for (int n = 0; b != null && n < b.length; n++) {
			// Masking with 0xFF maps a signed byte into 0 to 255, so -1 becomes "ff". A one-digit
			// result such as "a" is padded to "0a".
			String stmp = Integer.toHexString(b[n] & 0XFF);
			if (stmp.length() == 1){
				hs.append('0');
			}
			hs.append(stmp);
		}
		return hs.toString();
	}

	public static ConnectorConfigDTO getConnectorConfigDto(String elsAccount) {
		// The config is loaded with the fixed arguments "XC" and "2", and the returned DTO is then
		// modified in place.
		ConnectorConfigDTO connectorConfigDTO = SpringContextUtils.getBean(BaseRpcService.class).loadConnectorConfig(elsAccount, "XC", "2");
		JSONArray jsonArray = JSON.parseArray(connectorConfigDTO.getRequestJsonParam());
		// When several entries carry the same key, the last one wins. A key that no entry carries
		// leaves fbk1 or fbk2 as loaded.
		for (int i = 0; i < jsonArray.size(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			if (jsonObject.containsKey("clientId")) {
				connectorConfigDTO.setFbk1(jsonObject.getString("clientId"));
			}
			if (jsonObject.containsKey("clientSecret")) {
				connectorConfigDTO.setFbk2(jsonObject.getString("clientSecret"));
			}
		}
		return connectorConfigDTO;
	}

	/**
	 * 接口调用工具
	 * @param elsAccount srm账户id
	 * @param companyCode 公司code
	 * @param srmInterfaceCode srm接口编码
	 * @param headParam 头部参数
	 * @param urlParam 地址参数
	 * @param bodyParam 内容参数
	 * @return object 接口返回结果
	 */
	public static JSONObject sendInterfaceUtil(String elsAccount, String companyCode, String srmInterfaceCode, JSONObject headParam, JSONObject urlParam, JSONObject bodyParam, Object custom) {
		// A thin pass-through: the interface code selects the configured endpoint, and custom is
		// passed on unchanged.
		return SpringContextUtils.getBean(InterfaceUtil.class).callInterface(elsAccount, companyCode, srmInterfaceCode, headParam, urlParam, bodyParam, custom);
	}
}
