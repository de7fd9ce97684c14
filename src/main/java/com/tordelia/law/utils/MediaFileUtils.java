/*
 * A holder that pairs a file name with its byte content, both set once in the constructor.
 */
package com.tordelia.law.utils;

/**
 * 保存所选照片的文件名和数据
 */
public class MediaFileUtils {

    private String fileName;
    private byte[] data;

    public MediaFileUtils(String fileName, byte[] data) {
        this.fileName = fileName;
        this.data = data;
    }
}
