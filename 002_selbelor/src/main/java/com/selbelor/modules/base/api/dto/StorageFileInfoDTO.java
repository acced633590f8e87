/*
 * Serializable result of storing a file: its id, name, path, and size held as a string.
 */
package com.selbelor.modules.base.api.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 文件存储信息
 */
@Data
public class StorageFileInfoDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 文件id */
    private String fileId;

    /** 文件名 */
    private String fileName;

    /** 文件路径 */
    private String filePath;

    /** 文件大小 */
    private String fileSize;

}
