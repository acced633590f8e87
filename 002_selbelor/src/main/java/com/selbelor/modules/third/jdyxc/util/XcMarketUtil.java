/*
 * Signs outgoing calls to an external API and checks the signature on its incoming callbacks,
 * reads headers, query and body from servlet requests, and decrypts AES-CBC payloads. Every
 * signing string has the same layout: HTTP method, URL-encoded path, a parameter string, then
 * lower-case nonce and timestamp lines, hashed by XcUtil.hashMAC with a client secret. checkSign
 * reads header keys in lower case, as getHeaders stores them, and builds its path from PATH and
 * the tenant held by TenantContext. getHeader writes mixed-case keys, which are the keys getSign
 * reads when it recomputes a signature.
 */
package com.selbelor.modules.third.jdyxc.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.common.util.I18nUtil;
import com.selbelor.config.mybatis.TenantContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.Charsets;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;


public class XcMarketUtil {
	// 日志
	private static final Logger log= LoggerFactory.getLogger(XcMarketUtil.class);

	/**
	 * Callback path used as the signed URL in checkSign; tenants other than 100000 get their
	 * tenant id appended as one more path segment.
	 */
	public static String PATH="/els/thirdParty/xc/callBack";


	/**
	 * 获取签名
	 * @param path
	 * @param method
	 * @param reqParam 参数数据
	 * @return
	 * @throws Exception
	 */
	public static String getSign(Map<String,String> headerMap,String clientSecret,String path, String method, String reqParam)throws Exception {
		// Keys are read in the mixed case that getHeader writes, so a header map built by
		// getHeader can be passed straight in.
		String timeStamp= headerMap.get("X-Api-TimeStamp");
		String nonce=headerMap.get("X-Api-Nonce");
		// URLEncoder also encodes slashes, so "/a/b" becomes "%2Fa%2Fb" in the signed string.
		String urlPath=URLEncoder.encode(path, "UTF-8");
		String context=null;
		// With blank parameters the third line is left empty, giving for example
		// "GET\n%2Fx\n\nx-api-nonce:123\nx-api-timestamp:9\n".
		if(StringUtils.isBlank(reqParam)){
		    context = String.format("%s\n%s\n\nx-api-nonce:%s\nx-api-timestamp:%s\n", method, urlPath, nonce,timeStamp);
        }else{
		    context = String.format("%s\n%s\n%s\nx-api-nonce:%s\nx-api-timestamp:%s\n", method, urlPath, reqParam,nonce,timeStamp);
        }
		log.info("XcMarketUtil-->getSign【show】 context param：{}",context);
        return XcUtil.hashMAC(context,clientSecret);
	}

	/**
	 * Rebuilds the signing string of an incoming callback and compares its HMAC with the signature
	 * header; the method is always POST and parameters are formatted by processParam.
	 */
	public static boolean checkSign(HashMap<String, String> headerMap,HashMap<String,String> paramMap,String clientSecret) throws UnsupportedEncodingException {
	    String tenant = TenantContext.getTenant();
        String timeStamp = headerMap.get("x-api-timestamp");
        String nonce=headerMap.get("x-api-nonce");
        // The header value is URL-decoded before comparison, so a percent-encoded signature still
        // matches the raw HMAC output.
        String headerSign = URLDecoder.decode(headerMap.get("x-api-signature"),"UTF-8");
        String urlPath = null;
        // For example tenant "2001" signs "/els/thirdParty/xc/callBack/2001", encoded as
        // "%2Fels%2FthirdParty%2Fxc%2FcallBack%2F2001".
        if(!"100000".equals(tenant)){
            urlPath = URLEncoder.encode(new StringBuffer(PATH).append("/").append(tenant).toString(), "utf-8");
        }else{
            urlPath = URLEncoder.encode(PATH, "utf-8");
        }
        String queryString = processParam(paramMap);
        String context = String.format("%s\n%s\n%s\nx-api-nonce:%s\nx-api-timestamp:%s\n","POST", urlPath,queryString, nonce, timeStamp);
        String sign=XcUtil.hashMAC(context,clientSecret);
        // Plain string equality, so any difference in encoding or parameter order makes the check
        // fail.
        return headerSign.equals(sign);
    }

    /**
     * 获取requestHeaders
     * @param request
     * @return
     */
    public static Map<String,String> getHeaders(HttpServletRequest request){
        Map<String,String> map = new HashMap<>();
        Enumeration headerNames = request.getHeaderNames();
        while (headerNames.hasMoreElements()){
            String key = (String) headerNames.nextElement();
            String value = request.getHeader(key);
            // header names are case-insensitive: keyed in lower case, as checkSign reads them
            map.put(key.toLowerCase(), value);
        }
        return map;
    }

    /**
     * 获取requestParam
     * @param request
     * @return
     */
    public static Map<String,Object> getParam(HttpServletRequest request){
        // The query string is split as received and nothing is decoded, so values stay
        // percent-encoded; a later duplicate key replaces an earlier one.
        Map<String,Object> map = new HashMap<>();
        String queryString = request.getQueryString();
        if(StringUtils.isBlank(queryString)){
            return map;
        }
        String[] split = queryString.split("&");
        for (String s : split) {
            // Limit 2 keeps "=" inside a value, so "k=x=y" gives "x=y", and a bare "b" maps to "".
            String[] split1 = s.split("=", 2);
            map.put(split1[0],split1.length > 1 ? split1[1] : "");
        }
        return map;
    }

    /**
     * Reads the body line by line and joins the lines with no separator, so line breaks in the
     * body are dropped; read errors are only logged and whatever was read so far is returned.
     */
    public static String getRequestBody(HttpServletRequest request){
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(request.getInputStream(), "utf-8"));
        } catch (IOException e) {
            log.error(e.getMessage());
        }
        String line = null;
        StringBuilder sb = new StringBuilder();
        try {
            assert br != null;
            while((line = br.readLine()) != null){
                sb.append(line);
            }
        } catch (IOException e) {
            log.error(e.getMessage());
        }
        return sb.toString();
    }

    /**
     * 根据当前请求按照原有的格式还原请求参数
     * @param request
     * @param callBackMethod
     * @return
     */
    public static String getParameterMap(HttpServletRequest request, String callBackMethod) {
        // The result starts with callBackMethod with no separator and then adds key=value pairs in
        // the container's map order, unencoded.
        StringBuffer result = new StringBuffer(callBackMethod);

        if (request.getParameterMap().size() > 0) {
            Set set = request.getParameterMap().entrySet();
            Iterator iterator = set.iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String[]> entry = (Map.Entry) iterator.next();
                // Only the first value of a multi-valued parameter is kept; with prefix "cb?" and
                // a=1, b=2 the result is "cb?a=1&b=2".
                result.append(entry.getKey()).append("=").append(entry.getValue()[0]).append("&");
            }
            // Removes the trailing "&"; with no parameters the prefix is returned unchanged.
            result.deleteCharAt(result.length()-1);
        }

        return result.toString();
    }

    /**
     * 将请求参数转换成字符串并排序
     * @param paramMap
     * @return
     * @throws UnsupportedEncodingException
     */
    public static String processParam(Map<String, String> paramMap) throws UnsupportedEncodingException {
        String reqParam = "";
        if (null != paramMap && paramMap.size() > 0) {
            // The TreeMap sorts keys in natural String order, so the output does not depend on the
            // caller's map order.
            TreeMap<String, String> treemap = new TreeMap<String, String>(paramMap);
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> item : treemap.entrySet()) {
                String paramName = getPathEncode(item.getKey());
                // Values are encoded twice while keys are encoded once: "a b" becomes "a+b" and
                // then "a%2Bb", and "x/y" becomes "x%252Fy".
                String paramValue = getPathEncode(getPathEncode(item.getValue()));
                sb.append(paramName).append("=").append(paramValue).append("&");
            }
            reqParam = sb.toString();
            // Drops the final "&"; a null or empty map yields "".
            reqParam = reqParam.substring(0, reqParam.length() - 1);
        }
        return reqParam;
    }

    /**
     * 返回结果解密
     * @param args
     * @return
     */
    public static String decryptBody(String args,String iv,String appSecret) throws Exception {
        // Only UnsupportedEncodingException is turned into a RuntimeException with a translated
        // message; cipher and Base64 errors propagate unchanged.
        String arg = null;
        try {
            arg = decrypt(args,appSecret,iv);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(I18nUtil.translate("i18n_alert_ItuwIH_34f958f","订单加密异常：") + e.getMessage());
        }
        return arg;
    }

    /**
     * 对返回参数进行解密
     * @param data 	待解密字符串
     * @param appSecret appSecret
     * @param iv  16位
     * @return 明文字符串
     * @throws Exception
     */
    public static String decrypt(String data, String appSecret,String iv) throws Exception {
        // The ASCII bytes of appSecret form the AES key, so it must be 16, 24 or 32 bytes, and the
        // UTF-8 bytes of iv must be exactly 16 for CBC.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        SecretKeySpec skeySpec = new SecretKeySpec(appSecret.getBytes("ASCII"), "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes(Charsets.UTF_8));

        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);

        // The MIME decoder skips line breaks, so wrapped Base64 input is accepted; doFinal also
        // strips the PKCS5 padding.
        byte[] buffer = java.util.Base64.getMimeDecoder().decode(data);
        byte[] encrypted = cipher.doFinal(buffer);
        return new String(encrypted, StandardCharsets.UTF_8);
    }

    /**
     * @param path
     * @return String
     * @Description: 请求路径URLEncode
     */

    public static String getPathEncode(String path) {
        String resultStr = path;
        try {
            // Spaces become "+" and reserved characters become %XX; a failure, including a null
            // path, is rethrown as ELSBootException.
            resultStr = java.net.URLEncoder.encode(resultStr, StandardCharsets.UTF_8.toString());
        } catch (Exception e) {
            throw new ELSBootException(e);
        }
        return resultStr;
    }

    /**
     * 获取随机nonce
     *
     * @param len
     * @return
     */
    public static String getNonce(int len) {
        // Builds len decimal digits from SecureRandom, leading zeros included; len 0 or less gives
        // "".
        StringBuilder rs = new StringBuilder();
        Random rand = new SecureRandom();
        for (int i = 0; i < len; i++) {
            rs.append(rand.nextInt(10));
        }
        return rs.toString();
    }

    /**
     * 请求query部分编码
     *
     * @param querys
     * @return
     */
    public static String getQueryEncode(JSONObject querys) {
        try {
            if (null == querys || querys.size() == 0) {
                return "";
            }
            // Round-trips the JSONObject through JSON text to get a plain Map; a null value then
            // fails at toString and is rethrown as ELSBootException.
            Map<String, Object> querysMap = JSON.parseObject(JSON.toJSONString(querys), Map.class);
            List<String> list = new ArrayList<>(querysMap.size());
            Iterator<Map.Entry<String, Object>> entries = querysMap.entrySet().iterator();
            Map.Entry<String, Object> entry;
            while (entries.hasNext()) {
                entry = entries.next();
                String key = java.net.URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8.toString());
                String value = java.net.URLEncoder.encode(entry.getValue().toString(), StandardCharsets.UTF_8.toString());
                list.add(key + "=" + value);
            }
            // Whole "key=value" strings are sorted, so "a=1" comes before "ab=2" because "=" sorts
            // before letters.
            Collections.sort(list);

            String rawQueryString = String.join("&", list);

            // Splitting again is safe because the first pass turned any "&" inside keys or values
            // into %26.
            String[] queryStrings = rawQueryString.split("&");

            list.clear();
            String[] params = queryStrings;
            int count = queryStrings.length;
            for (int j = 0; j < count; ++j) {
                String param = params[j];
                int index = param.indexOf("=");
                // Each part is encoded a second time, so {"q":"a b"} ends as "q=a%2Bb"; pairs
                // whose key is empty (index 0) are dropped.
                if (index >= 1) {
                    String key = java.net.URLEncoder.encode(param.substring(0, index), StandardCharsets.UTF_8.toString());
                    String value = java.net.URLEncoder.encode(param.substring(index + 1), StandardCharsets.UTF_8.toString());
                    list.add(key + "=" + value);
                }
            }
            return String.join("&", list);
        } catch (Exception e) {
            throw new ELSBootException(e);
        }
    }

    /**
     * 获取http-request header
     *
     * @param method
     * @param clientId,clientSecret
     * @param urlParamJson
     * @return
     */
    public static JSONObject getHeader(String method, String clientId, String clientSecret, JSONObject urlParamJson) {
        // The signed path is a fixed token endpoint, encoded the same way as in getSign, and the
        // parameter string comes from processParam3 of the other utility.
        String paramUrl = getPathEncode("/jdyconnector/app_management/kingdee_auth_token");
        String reqParam = KingdeeCloudApiUtil.processParam3(JSON.parseObject(urlParamJson.toJSONString(), Map.class));

        // The same nonce and millisecond timestamp go into the headers and into the signing
        // string, so the receiver can rebuild the string from the headers.
        String nonce = XcMarketUtil.getNonce(10);
        String tsVal = Long.toString(System.currentTimeMillis());

        JSONObject header = new JSONObject();
        header.put("X-Api-ClientID", clientId);
        header.put("X-Api-Auth-Version", "2.0");
        header.put("X-Api-TimeStamp", tsVal);
        // Names the headers that take part in the signature, matching the nonce and timestamp
        // lines of the signing string.
        header.put("X-Api-SignHeaders", "X-Api-TimeStamp,X-Api-Nonce");
        header.put("X-Api-Nonce", nonce);

        /*********************************计算签名之前拼接****************************************/
        String context = String.format("%s\n%s\n%s\nx-api-nonce:%s\nx-api-timestamp:%s\n", method, paramUrl,
                reqParam, nonce, tsVal);

        // The signing string uses the caller's method and the encoded token path, in the same
        // layout getSign builds.
        log.info("getHeader【show】context：{}", context);

        /*********************************签名****************************************/
        header.put("X-Api-Signature", XcUtil.hashMAC(context, clientSecret));

        log.info("getHeader【show】header：{}", header.toJSONString());

        return header;
    }

}
