/*
 * Extracts every entry of a zip archive into a target folder using the zip4j library, and any
 * failure propagates to the caller as an exception.
 */
package com.calsalio.cbeauty.common.util;

import net.lingala.zip4j.core.ZipFile;

public class ZipUtil {

    /**
     * 解压缩一个文件
     *
     * @param zipFile
     *            压缩文件
     * @param folderPath
     *            解压缩的目标目录
     */
    public static void unzipFile(String zipFile,String folderPath) throws Exception {
        ZipFile zf = new ZipFile(zipFile); 
        zf.extractAll(folderPath);
    }
}
