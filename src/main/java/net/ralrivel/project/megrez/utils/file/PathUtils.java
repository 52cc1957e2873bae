/*
 * Builds the path of a .wav file named by an id inside a directory, creating the directory first
 * if it is missing.
 */
package net.ralrivel.project.megrez.utils.file;

import java.io.File;

/**
 * 本地文件路径
 */
public class PathUtils {

    /** 语音文件扩展名 */
    private static final String VOICE_EXTENSION = ".wav";

    /**
     * 目录下以id命名的(语音)文件路径,目录不存在时创建
     */
    public static String getFilePath(String dir, String id) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // For example, id "42" in dir "a/b" gives "a/b/42.wav".
        return new File(folder, id + VOICE_EXTENSION).getPath();
    }
}
