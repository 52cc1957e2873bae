/*
 * Gives fixed temp.wav and temp.raw paths inside a caller-given directory; both go through getDir,
 * which creates the directory when it is missing.
 */
package net.ralrivel.project.megrez.utils.file;

import java.io.File;

/**
 * 临时(录音)文件路径
 */
public class StoragePaths {

    /**
     * 临时语音文件(wav)路径,目录不存在时创建
     */
    public static String getTempPath(String dir) {
        return new File(getDir(dir), "temp.wav").getPath();
    }

    /**
     * 录音时的临时原始数据文件路径,目录不存在时创建
     */
    public static String getTempFile(String dir) {
        // Both file names are fixed, so every call for the same directory returns the same path.
        return new File(getDir(dir), "temp.raw").getPath();
    }

    private static File getDir(String dir) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }
}
