/*
 * Resolves an IP address to a place name. getCityInfo first asks the Baidu web lookup over HTTP.
 * When that yields null or an empty string, it falls back to the ip2region database bundled on the
 * classpath. The HTTP path returns null on any failure so the fallback can run, while each failing
 * step of the file path logs and returns 未知.
 */
package com.selbelor.common.system.util;

import cn.hutool.core.io.IoUtil;
import cn.hutool.core.text.CharSequenceUtil;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.util.RestUtil;

import java.net.URL;

import org.lionsoul.ip2region.xdb.Searcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

public class AddressUtil {

    private static final Logger log = LoggerFactory.getLogger(AddressUtil.class);

    /**
     * Browser-like request headers, with Host set to match the host in the URL that
     * getCityInfoFromHttp builds.
     */
    private static HttpHeaders getHeaders(){
        HttpHeaders headers = new HttpHeaders();

        headers.set("Accept", " */*");
        headers.set("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/15.6 Safari/605.1.15");
        headers.set("Accept-Language", "zh-CN,zh-Hans;q=0.9");
        headers.set("Host", "sp1.baidu.com");
        return headers;
    }

    public static String getCityInfo(String ip){
        String info = getCityInfoFromHttp(ip);
        return CharSequenceUtil.isEmpty(info) ? AddressUtil.getCityInfoFromXdb(ip): info;
    }

    // 通过百度接口查询IP归属地，失败时返回 null
    public static String getCityInfoFromHttp(String ip){
        try {
            long timeMillis = System.currentTimeMillis();
            // One timestamp names the JSONP callback and fills the t and _ parameters, so the
            // callback name in the reply is known exactly and can be stripped.
            String callbackName = "jQuery110202956551157517232_"+timeMillis;
            String url ="https://sp1.baidu.com/8aQDcjqpAAV3otqbppnN2DJv/api.php?query="+ip+"&co=&resource_id=5809&t="+timeMillis+"&ie=utf8&oe=gbk&cb=op_aladdin_callback&format=json&tn=baidu&cb="+callbackName+"&_="+timeMillis;
            String body = RestUtil.request(url, HttpMethod.GET, getHeaders(), null, null,String.class).getBody();

            // Example: a reply jQuery..._123({"data":[...]}) becomes ({"data":[...]}) here, and
            // the substring below drops the first and last characters to leave the JSON object.
            body = body.replaceAll(callbackName,"");
            // 去掉 JSONP 回调外层的括号
            body = body.substring(1,body.length()-1);
            JSONObject jsonObject = JSONObject.parseObject(body);
            String location = jsonObject.getJSONArray("data").getJSONObject(0).getString("location");
            // The two labels for reserved and local-network addresses are reported as 未知 instead
            // of as a location.
            if("保留地址".equals(location)||"本地局域网".equals(location)){
                return "未知";
            }
            return location;

        } catch (Exception e) {
            // Any failure here, such as a network error, a malformed reply or an empty data array,
            // returns null so that getCityInfo tries the file lookup.
            return null;
        }
    }

    public static String getCityInfoFromXdb(String ip){

        // Each call reads the whole database into a new buffer. If the resource is absent, url is
        // null and openStream throws inside the try below, so the method returns 未知.
        URL url = RepeatLoginNotificationBuilder.class.getClassLoader().getResource("ip2region.xdb");

        // 1、从 classpath 加载整个 xdb 到内存。
        byte[] cBuff;
        try {
            cBuff = IoUtil.readBytes(url.openStream());
        } catch (Exception e) {
            log.error("RepeatLoginNotificationBuilder Invalid ip2region.db file, filePath{}",url);
            return "未知";
        }

        // 2、使用上述的 cBuff 创建一个完全基于内存的查询对象。
        Searcher searcher;
        try {
            searcher = Searcher.newWithBuffer(cBuff);
        } catch (Exception e) {
            log.error("RepeatLoginNotificationBuilder failed to create content cached searcher: %s", e);
            return "未知";
        }

        // 3、查询
        try {
            return searcher.search(ip);
        } catch (Exception e) {
            log.error("RepeatLoginNotificationBuilder:{}", e.getMessage());
        }
        return "未知";
    }

}
