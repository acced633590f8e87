/*
 * Header names and signing templates for an API gateway that authenticates requests with client
 * id, timestamp, nonce and signature headers. Most headers appear in both lowercase and mixed-case
 * spelling. The signed-header arrays name nonce and timestamp, and the format templates build the
 * text that is signed.
 */
package com.selbelor.modules.third.jdyxc.constant;

public class KingdeeCloudApiConstant {

    //鉴权签名小写
    public static final String REQ_HEADER_CLIENT_ID_LOW = "x-api-clientid";

    public static final String REQ_HEADER_AUTH_VERSION_LOW = "x-api-auth-version";

    public static final String REQ_HEADER_TIMESTAMP_LOW = "x-api-timestamp";

    public static final String REQ_HEADER_NONCE_LOW = "x-api-nonce";

    public static final String REQ_HEADER_SIGNATURE_LOW = "x-api-signature";

    public static final String REQ_SIGN_HEADER_LOW = "x-api-signheaders";
    public static final String REQ_SIGN_HEADER_VALUE_LOW = "x-api-timestamp,x-api-nonce";

    /**
     * 默认签名的头key数组
     */
    public static final String[] DEFAULT_SIGNHEADERS_LOW = new String[]{REQ_HEADER_NONCE_LOW, REQ_HEADER_TIMESTAMP_LOW};
    //鉴权签名大写
    public static final String REQ_HEADER_CLIENTID = "X-Api-ClientID";

    public static final String REQ_HEADER_AUTH_VERSION = "X-Api-Auth-Version";

    public static final String REQ_HEADER_TIMESTAMP = "X-Api-TimeStamp";

    public static final String REQ_HEADER_NONCE = "X-Api-Nonce";

    public static final String REQ_HEADER_SIGNATURE = "X-Api-Signature";

    public static final String REQ_HEADER_AUTH_VERSION_V1 = "1.0";

    public static final String REQ_HEADER_AUTH_VERSION_V2 = "2.0";

    public static final String REQ_SIGN_HEADER = "X-Api-SignHeaders";
    public static final String REQ_SIGN_HEADER_VALUE = "X-Api-TimeStamp,X-Api-Nonce";

    /**
     * This routing header is not among the signed headers.
     */
    public static final String REQ_HEADER_ROUTER_ADDR = "X-GW-Router-Addr";

    /**
     * 默认签名的头key数组
     */
    public static final String[] DEFAULT_SIGNHEADERS = new String[]{REQ_HEADER_NONCE, REQ_HEADER_TIMESTAMP};



    public static final String REQ_RESULT_URL="resultUrl:{}";

    /**
     * Used with String.format, this takes four values and leaves the third line empty. The
     * WITH_PARAM variant fills that line and takes five values. Both end with the nonce and
     * timestamp lines in lowercase header form, each followed by a newline.
     */
    public static final String REQ_HEADER_SIGNATURE_CONTEXT_WITHOUT_PARAM = "%s\n%s\n\nx-api-nonce:%s\nx-api-timestamp:%s\n";
    public static final String REQ_HEADER_SIGNATURE_CONTEXT_WITH_PARAM = "%s\n%s\n%s\nx-api-nonce:%s\nx-api-timestamp:%s\n";
}
