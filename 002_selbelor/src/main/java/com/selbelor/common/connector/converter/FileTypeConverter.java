/*
 * Rewrites a "|"-separated list of attachment paths into a "|"-separated list of protocol:name
 * entries. The protocol is the text before the first colon of the els.config.service.address
 * property in the Spring Environment, so a value beginning with https: gives https. getFileName
 * shortens each path to its last segment, cut at the first underscore, and keeps the extension.
 */
package com.selbelor.common.connector.converter;

import com.selbelor.common.api.service.InterfaceConverter;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.common.util.SpringContextUtils;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

@Service("fileTypeConverter")
@SuppressWarnings("unused")
public class FileTypeConverter implements InterfaceConverter {

    private static final Logger log = LoggerFactory.getLogger(FileTypeConverter.class);

    @Override
    public Object convertData(Object data, Object obj, String... args) {
        String[] strings = String.valueOf(data).split("\\|");
        StringBuffer fileUrls = new StringBuffer();
        // A one-element array lets the lambda clear the first-entry flag, because captured locals
        // must be effectively final; this puts "|" only between entries.
        final Boolean[] flag = {true};
        String protocol = SpringContextUtils.getBean(Environment.class).getProperty("els.config.service.address").split(":")[0];
        Arrays.stream(strings).forEach(t-> {
            if(flag[0]){
                fileUrls.append(protocol).append(":").append(getFileName(t));
                flag[0] = false;
            }else{
                fileUrls.append("|").append(protocol).append(":").append(getFileName(t));
            }
        });
        return fileUrls.toString();
    }




    public static String getFileName(String attachmentUrl) {
        try {
            int idx = attachmentUrl.replaceAll("\\\\", "/").lastIndexOf('/');
            if (idx == -1) {
                return "" ;
            }
            // For /files/report_12.pdf the suffix is .pdf and the segment report_12 is cut at its
            // first underscore, giving report.pdf; a name with no dot throws here and is rethrown
            // below as ELSBootException.
            String suffix = attachmentUrl.substring(attachmentUrl.lastIndexOf("."),attachmentUrl.length());
            String fileName = attachmentUrl.substring(idx + 1, attachmentUrl.lastIndexOf(".")).split("_")[0];
            return fileName+suffix;
        } catch (Exception e) {
            throw new ELSBootException("附件名请勿带有|符号!");
        }
    }
}
