/*
 * Holds a number and a name, serialised under the JSON keys FNumber and FName. It can be built
 * empty, with the number only, or with both.
 */
package com.selbelor.modules.third.vo;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class XKCommonEntity {
    @JSONField(name = "FNumber")
    private String FNumber;
    @JSONField(name = "FName")
    private String FName;

    public XKCommonEntity(String FNumber){
        this.FNumber = FNumber;
    }
    public XKCommonEntity(){
    }
}
