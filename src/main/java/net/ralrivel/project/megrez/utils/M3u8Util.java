/*
 * Reads a local playlist file line by line and returns the segment entries it lists, in order.
 * When the playlist's own address is given, the entries are resolved to absolute URLs against it.
 */
package net.ralrivel.project.megrez.utils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

/**
 * m3u8播放列表解析
 */
public class M3u8Util {

    /**
     * 解析本地保存的m3u8文件中的分片(ts)清单
     *
     * @param m3u8FilePath 本地m3u8文件路径
     * @param m3u8Url m3u8文件的网络地址,用于把相对地址的分片转成完整网址
     * @return 分片的完整网址列表(按播放列表中的顺序),文件读取失败时返回null
     */
    public static ArrayList<String> parseSegmentUrls(String m3u8FilePath, String m3u8Url) {
        ArrayList<String> segments = new ArrayList<String>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(m3u8FilePath), "UTF-8"));
            URL base = m3u8Url == null ? null : new URL(m3u8Url);
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // 空行和以#开头的标签/注释不是分片
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                segments.add(base == null ? line : new URL(base, line).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a malformed base or entry URL, discards the partial list and
            // returns null. Callers must therefore tell null apart from an empty list.
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return segments;
    }
}
