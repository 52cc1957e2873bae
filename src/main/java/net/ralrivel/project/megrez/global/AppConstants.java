/*
 * Constants shared across the app: API version strings chosen per kind of request, the client
 * code, response format and key constant labelled as signing parameters, and the folders under the
 * external storage megrez root where files are kept. Each folder path is built once from rootDir
 * when the class loads; for example, voiceTempDir is that root plus voice/temp/, which is where
 * NoticeReleaseActivity keeps its temp recording.
 */
package net.ralrivel.project.megrez.global;

import android.os.Environment;

/**
 * 全局常量：接口版本、接口签名参数、本地文件目录。
 */
public class AppConstants {

    /** 接口版本 */
    public static final String apiVersion1 = "1.0";
    public static final String apiVersion2 = "2.0";
    /**
     * Submit requests use version 3.0, while queries and the three user lookups use version 1.0.
     */
    public static final String apiVersion3 = "3.0";

    /** 查询类请求的接口版本 */
    public static final String REQUEST_TYPE_QUERY = apiVersion1;
    /** 提交类请求的接口版本 */
    public static final String REQUEST_TYPE_SUBMIT = apiVersion3;

    /** 查找用户的接口版本 */
    public static final String SEARCH_USER = apiVersion1;
    /** 机构用户列表的接口版本 */
    public static final String ORG_USER_LIST = apiVersion1;
    /** 角色用户列表的接口版本 */
    public static final String ROLE_USER_LIST = apiVersion1;

    /** 客户端代码（appKey） */
    public static final String clientCode = "megrez_android";
    /** 返回数据格式 */
    public static final String responseFormat = "json";
    /** 签名密钥 */
    public static final String serverKey = "megrez_android_key";

    /** 应用在存储卡上的根目录 */
    private static final String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/megrez/";

    /** 资料库文件 */
    public static final String databaseFilesDir = rootDir + "database/files/";
    /** 图片 */
    public static final String imagesDir = rootDir + "database/images/";
    /** 录音临时文件 */
    public static final String voiceTempDir = rootDir + "voice/temp/";
    /** 下载的语音 */
    public static final String voiceDownloadDir = rootDir + "voice/download/";
    /** 本地发送的语音 */
    public static final String voiceLocalDir = rootDir + "voice/local/";
    /** 通知附件 */
    public static final String noticeFileDir = rootDir + "notice/files/";
    /** 课程视频缓存 */
    public static final String studyFilesDir = rootDir + "study/";
    /** 教师预览的作业附件 */
    public static final String teacherPreviewFilesDir = rootDir + "teacher/preview/";
}
