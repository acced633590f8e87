/*
 * Checks the deployment licence at most once a day per JVM and caches the outcome in a static map
 * that every instance and `removeCheckResult` share. `check` fetches the licence string, public
 * key and secret over RPC, verifies the RSA signature on the payload, then reads the payload as
 * Base64 JSON or AES ciphertext. It compares the expiry and start dates with now. Near expiry it
 * sends at most one alert email while a Redis flag exists. Later calls inside the interval replay
 * the cached result, returning or throwing without any RPC.
 */
package com.selbelor.common.util;

import cn.hutool.core.codec.Base64;
import cn.hutool.core.date.DateUtil;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.crypto.asymmetric.Sign;
import cn.hutool.crypto.asymmetric.SignAlgorithm;
import cn.hutool.extra.spring.SpringUtil;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONValidator;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.common.util.encryption.AESUtil;
import com.selbelor.modules.other.api.dto.LicenseDTO;
import com.selbelor.rpc.service.CoreInvokeOtherRpcService;
import com.selbelor.rpc.service.InvokeBaseRpcService;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Resource;

import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @Description: License相关功能工具
 */
@Component
public class LicenseUtil {

    private static final Logger log = LoggerFactory.getLogger(LicenseUtil.class);

    /**
     * 告警邮件已发送标记
     */
    private static final String REDIS_KEY = "sys:license:alert";

    /**
     * Map key for the cached outcome, which `check` writes as "success", "expire" (expired) or
     * "effective" (not yet in force).
     */
    private static final String CHECK_RESULT = "checkResult";

    /**
     * Map key for the epoch millis of the last completed full check, stored as a `Long` and
     * compared against the 86,400,000 ms interval.
     */
    private static final String CHECK_TIME = "checkTime";

    /**
     * Static, so the cache is per JVM rather than per bean, and concurrent so request threads can
     * read it while one thread rewrites it.
     */
    private static final Map<String, Object> localMap = new ConcurrentHashMap<>(8);

    /**
     * 每天只校验一次
     */
    private static final long intervalTime = 1000 * 60 * 60 * 24;

    /**
     * Used only to hold the alert flag that limits repeated emails.
     */
    @Resource
    private RedisUtil redisUtil;

    /**
     * Removing `CHECK_TIME` makes the next `check` call do a full verification instead of
     * replaying a stale result.
     */
    public static void removeCheckResult() {
        localMap.remove(CHECK_TIME);
        localMap.remove(CHECK_RESULT);
    }

    /**
     * Example: a full check finishing at T serves cached results until T+86,399,999 ms, and a call
     * at T+86,400,000 re-fetches and re-verifies.
     */
    public void check() {
        if (!localMap.containsKey(CHECK_TIME) || System.currentTimeMillis() >= (Long) localMap.get(CHECK_TIME) + intervalTime) {
            // Any exception in this block is replaced by the generic configuration error,
            // including the signature failure, a bad split or a missing date field. Nothing is
            // cached on that path, so every later call retries the full check.
            try {
                //获取被加密的AES密钥和被加密的信息
                LicenseDTO licenseDTO = SpringUtil.getBean(CoreInvokeOtherRpcService.class).getLicenseInfo();
                // Expected form is "payload.signature", both parts Base64 text.
                String license = licenseDTO.getLicense();

                // The dot is escaped because `split` takes a regex; a licence without a dot fails
                // on index 1 and lands in the catch.
                String[] licenseArry = license.split("\\.");

                String aesEncodeStr = licenseArry[0];
                String signStr = licenseArry[1];
                // The signature covers the encoded payload text as sent, in the platform default
                // charset, not the decoded content.
                final byte[] bData = aesEncodeStr.getBytes();
                final byte[] signed = Base64.decode(signStr);
                // Only a public key is supplied, so this `Sign` can verify but not sign.
                Sign sign = SecureUtil.sign(SignAlgorithm.MD5withRSA, null, licenseDTO.getPublicKey());
                boolean verify = sign.verify(bData, signed);

                if (!verify) {
                    // 签名验证不通过
                    throw new ELSBootException("当前 License 相关配置信息错误，请正确配置。");
                }

                //先校验base64 解码
                String aesDecodeStr = null;
                // If the payload Base64-decodes to valid JSON it is used directly; otherwise the
                // same payload string is AES-decrypted with the secret from the DTO.
                aesDecodeStr = Base64.decodeStr(aesEncodeStr);
			    if (!JSONValidator.from(aesDecodeStr).validate()) {
                    //AES解密
                    aesDecodeStr = AESUtil.decrypt(aesEncodeStr, licenseDTO.getSecret());
                }

                //credential
                JSONObject infoObj = JSONObject.parseObject(aesDecodeStr);

                //校验
                //是否过期
                Date expireDate = infoObj.getDate("expireDate");
                // Grants one day of grace. With expiry at 00:00 on day D, a call at 23:00 on D
                // compares against 23:00 on D-1 and passes; a call at 12:00 on D+1 compares
                // against 12:00 on D and caches "expire".
                if (expireDate.compareTo(DateUtil.offsetDay(new Date(), -1)) < 0) {
                    // 当前 License 已失效，请联系获取新的 License。
                    localMap.put(CHECK_RESULT, "expire");
                    localMap.put(CHECK_TIME, System.currentTimeMillis());
                    return;
                } else {
                    Date effectiveDate = infoObj.getDate("effectiveDate");
                    // Offsetting by zero days is simply now, so a licence is in force from the
                    // instant its start date is reached.
                    if (effectiveDate.compareTo(DateUtil.offsetDay(new Date(), 0)) <= 0) {
                        //是否到告警时间
                        int alertDays = infoObj.getIntValue("alertDays");
                        // With alertDays 30 and expiry on day D, alerts begin after D-30. A
                        // missing alertDays reads as 0, so alerting then starts only once the
                        // expiry date has passed.
                        Date alertDate = DateUtil.offsetDay(expireDate, -alertDays);
                        if (alertDate.compareTo(DateUtil.offsetDay(new Date(), 0)) < 0) {
                            //继续验证防止7天内重复发送，默认7天内不重复告警一次
                            if (!redisUtil.hasKey(REDIS_KEY)) {
                                //发送邮件
                                String alertEmail = infoObj.getString("alertEmail");
                                // The email is sent before the flag is set, so a failed send
                                // leaves no flag and surfaces as the configuration error.
                                SpringContextUtils.getBean(InvokeBaseRpcService.class).sendLicenseAlert(alertEmail, infoObj.getString("expireDate"));
                                // The key's presence suppresses further emails. 604,800 is the
                                // expiry passed to `RedisUtil`, seven days if it counts seconds.
                                redisUtil.set(REDIS_KEY, "alert", 7 * 24 * 60 * 60L);
                            }
                        }
                        //更新缓存
                        localMap.put(CHECK_RESULT, "success");
                        // A licence inside its alert window still counts as success.
                        localMap.put(CHECK_TIME, System.currentTimeMillis());
                        return;
                    } else {
                        // 当前 License 暂未生效 。
                        localMap.put(CHECK_RESULT, "effective");
                        localMap.put(CHECK_TIME, System.currentTimeMillis());
                        return;
                    }
                }
            } catch (Exception e) {
                //当前 License 相关配置信息错误，请正确配置。
                throw new ELSBootException("当前 License 相关配置信息错误，请正确配置。");
            }
        } else {
            String checkResult = (String) localMap.get(CHECK_RESULT);
            if ("success".equals(checkResult)) {
                return;
            } else if ("expire".equals(checkResult)) {
                // Thrown on every call until the interval lapses or the cache is cleared.
                throw new ELSBootException("当前 License 已失效，请联系获取新的 License。");
            } else if ("effective".equals(checkResult)) {
                throw new ELSBootException("当前 License 暂未生效 。");
            }
        }
    }

    /**
     * Runs the signature and decode steps of `check` on inline values, with no RPC, date checks,
     * caching or alerting.
     */
    @Test
    public static void runAES() {
        String license = "eyJhbGVydEVtYWlsIjoiZmFuZ2p1bmppYW5ANTFxcXQuY29tIiwiZXhwaXJlRGF0ZSI6IjIwMjQtMTAtMTkiLCJlZmZlY3RpdmVEYXRlIjoiMjAyMy0xMC0xOSIsImFsZXJ0RGF5cyI6MzB9.IBOXCbiW1dF+ZpE9Hjz2CrzZBqJp6RRxyVDObYwYZt6vTKTu4Z0diLjuinYbbEdgQzcgVqV4mTBmaZFS4IYTaxclUdpp8ffWKybbvYr8mjRJqZE60YftRWM4PP1kTrrftM/EdJWQtdwQ8+oLwAbsgxFQ2PPpl6B6smOhxaGx5m4=";
        String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDd10OXLfCzYho38cZhAE6KYMHWOcphU1mNjCZss4PXdRaJ2xH0C08J1ZhSokSVoU2G7LiKLSxfqVfCTOZLIjL1+dAnM20ZLqOVaM2p+XBtJfmGcX28q8MINvJkyrS+gbSymYV9UEVyLYIIiTcd7PF5abg+G9q87leJCheWG8uU0wIDAQAB";
        String secret = "YOUR_AES_SECRET";

        String[] licenseArry = license.split("\\.");

        String aesEncodeStr = licenseArry[0];
        String signStr = licenseArry[1];
        final byte[] bData = aesEncodeStr.getBytes();
        final byte[] signed = Base64.decode(signStr);
        Sign sign = SecureUtil.sign(SignAlgorithm.MD5withRSA, null, publicKey);
        boolean verify = sign.verify(bData, signed);

        if (!verify) {
            // 签名验证不通过
            throw new ELSBootException("当前 License 相关配置信息错误，请正确配置。");
        }

        //先校验base64 解码
        String aesDecodeStr = null;
        aesDecodeStr = Base64.decodeStr(aesEncodeStr);
        if (!JSONValidator.from(aesDecodeStr).validate()) {
            //AES解密
            aesDecodeStr = AESUtil.decrypt(aesEncodeStr, secret);
        }

        //credential
        JSONObject infoObj = JSONObject.parseObject(aesDecodeStr);
    }

    /**
     * Lets the decode path run from the command line without a Spring context.
     */
    public static void main(String[] args) {
        runAES();
    }
}
