/*
 * Holds built mail senders in one static Guava LoadingCache shared by the whole process, so
 * configs with the same key reuse one sender. The loader never builds anything: looking up an
 * unknown key loads an empty Optional, which get turns into null, and only put stores a real
 * sender. Every operation catches its own exceptions, so callers get null, zero or nothing rather
 * than a failure.
 */
package com.selbelor.common.email;

import com.selbelor.common.email.sender.ElsMailSender;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;

import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 邮箱发送缓存
 *
 */
public class EmailSenderCacheManager {

    private static final Logger log = LoggerFactory.getLogger(EmailSenderCacheManager.class);

    /**
     * Caps the cache at 10000 entries; beyond that limit Guava evicts entries on its own.
     */
    private static final long GUAVA_CACHE_SIZE = 10000L;
    /**
     * Used for both expiry rules, so an entry is dropped 3 days after it was written even if it is
     * read every day.
     */
    private static final long GUAVA_CACHE_DAY = 3L;

    private static LoadingCache<String, Optional<ElsMailSender>> GLOBAL_CACHE = null;

    static {
        try {
            // The loader result is stored as well, so after a miss the key holds an empty Optional
            // until put replaces it or it expires; such entries count toward size and the 10000
            // limit.
            GLOBAL_CACHE = loadCache(new CacheLoader<String, Optional<ElsMailSender>>() {
                @Override
                public Optional<ElsMailSender> load(String key) throws Exception {
                    return Optional.empty();
                }
            });
        } catch (Exception ignored) {
        }

    }

    /**
     * 加载缓存
     *
     * @param cacheLoader
     * @return
     * @throws Exception
     */
    private static LoadingCache<String, Optional<ElsMailSender>> loadCache(CacheLoader<String, Optional<ElsMailSender>> cacheLoader) throws Exception {
        return CacheBuilder.newBuilder()
                .maximumSize(GUAVA_CACHE_SIZE)
                // 设置访问及写缓存后3天过期
                .expireAfterAccess(GUAVA_CACHE_DAY, TimeUnit.DAYS)
                .expireAfterWrite(GUAVA_CACHE_DAY, TimeUnit.DAYS)
                // 设置缓存移除监听器
                .removalListener(new RemovalListener<String, Optional<ElsMailSender>>() {
                    @Override
                    public void onRemoval(RemovalNotification<String, Optional<ElsMailSender>> rn) {
                        // Fires for every removal cause, including expiry, size eviction,
                        // invalidation and a put that replaces an existing key.
                        log.info("移除邮件发送器:{}", rn.getKey());
                    }
                }).recordStats().build(cacheLoader);
    }

    public static void put(String key, ElsMailSender mailSender) {
        try {
            // Optional.of rejects a null sender; the resulting NullPointerException is caught and
            // logged, and the cache is left unchanged.
            GLOBAL_CACHE.put(key, Optional.of(mailSender));
        } catch (Exception e) {
            log.error("设置缓存值出错", e);
        }
    }


    public static ElsMailSender get(String key){
        try {
            // A missing key goes through the loader, so absent entries come back as an empty
            // Optional rather than as null.
            Optional<ElsMailSender> optional = GLOBAL_CACHE.get(key);
            if(!optional.isPresent()){
                return null;
            }
            return optional.get();
        }catch (Exception e){
            log.error("获取邮箱缓存报错",e);
            return null;
        }
    }

    /**
     * 移除key值缓存信息
     *
     * @param key
     */
    public static void remove(String key) {
        try {
            // Failures here are ignored without logging, unlike the other operations.
            GLOBAL_CACHE.invalidate(key);
        } catch (Exception e) {

        }
    }

    /**
     * 批量移除key值缓存信息
     *
     * @param key
     */
    public static void removeAll(Iterable<String> key) {
        try {
            GLOBAL_CACHE.invalidateAll(key);
        } catch (Exception e) {
            log.error("批量移除缓存出错", e);
        }
    }

    /**
     * 清空所有缓存
     */
    public static void removeAll() {
        try {
            GLOBAL_CACHE.invalidateAll();
        } catch (Exception e) {
            log.error("清空所有缓存出错", e);
        }
    }



    /**
     * 获取缓存项数量
     *
     * @return
     */
    public static long size() {
        // Returns 0 if reading the size fails. The count is Guava's approximate one and includes
        // the empty entries left behind by misses.
        long size = 0L;
        try {
            size = GLOBAL_CACHE.size();
        } catch (Exception e) {
            log.error("获取缓存项数量出错", e);
        }
        return size;
    }


}
