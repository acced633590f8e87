package com.selbelor.common.excel.util;

/**
 * excel工具类
 */
public final class ExcelRedisKeyGenerateUtil {

    private static final String IMPORT = "srm:excel:import";
    private static final String IMPORT_COUNT = "srm:excel:import:successCount";
    private static final String IMPORT_DETAIL = "srm:excel:import:excelDetail";
    private static final String EXPORT = "srm:excel:export";
    private static final String SPLIT = ":";

    /**
     * 导入出错文件存到Redis中key值
     *
     * @param type 指定什么类型的key
     * @param elsAccount 平台账号
     * @param gid 用户id
     * @return 指定生成的key
     */
    public static String generateImportKey(String type, String elsAccount, String gid) {
        return IMPORT + SPLIT + elsAccount + SPLIT + type + SPLIT + gid;
    }

    /**
     * 导入详情文件存到Redis中的key值
     *
     * @param type 指定什么类型的key
     * @param gid 用户id
     * @return 指定生成的key
     */
    public static String generateImportDetailKey(String type, String gid) {
        return IMPORT_DETAIL + SPLIT + type + SPLIT + gid;
    }

    /**
     * @param type 指定什么类型的key
     * @param gid 用户id
     * @return 指定生成的key
     */
    public static String generateImportSuccessCountKey(String type, String gid) {
        return IMPORT_COUNT + SPLIT + type + SPLIT + gid;
    }

    /**
     * 导出出错文件存到Redis中的key值
     *
     * @param type 指定什么类型的key
     * @param elsAccount 平台账号
     * @param gid 用户id
     * @return 指定生成的key
     */
    public static String generateExportKey(String type, String elsAccount, String gid) {
        return EXPORT + SPLIT + elsAccount + SPLIT + type + gid;
    }

    private ExcelRedisKeyGenerateUtil(){
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
