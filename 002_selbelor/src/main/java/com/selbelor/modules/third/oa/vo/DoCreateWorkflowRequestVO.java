package com.selbelor.modules.third.oa.vo;

/**
 * @desc 创建OA流程参数
 */

public class DoCreateWorkflowRequestVO {
}
