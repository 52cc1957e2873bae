package net.ralrivel.project.megrez.utils;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.entity.CommonAttachDataEntity;
import net.ralrivel.project.megrez.global.EnvironmentConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.server.PlatformServer;

/** Attachment upload: the file and fields go to the upload URL, the handler gets the parsed answer or the error. */
@RunWith(RobolectricTestRunner.class)
public class FileUploaderTest {

    private static Message upload(File file, Map<String, String> params) {
        final Message[] answer = new Message[1];
        String url = EnvironmentConfig.getInstance().getUploadUrl();
        new FileUploader(url, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answer[0] = Message.obtain(msg);
            }
        }, 589860).uploadPart("uploadFile", file, params, url, CommonAttachDataEntity.class);
        AppTestSupport.waitFor("the upload answer", () -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void fileAndFieldsReachTheServerAndItsAnswerReachesTheHandler() throws Exception {
        PlatformServer server = AppTestSupport.server();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "作业计划.doc");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[3000]);
        out.close();
        Map<String, String> params = new HashMap<String, String>();
        params.put("modelName", "notice");
        params.put("asyCode", "abc123");

        Message ok = upload(file, params);
        PlatformServer.Call call = server.getLastCall(PlatformServer.UPLOAD);
        assertEquals("notice", call.getParam("modelName"));
        assertEquals("uploadFile", call.getFileField());
        assertEquals("作业计划.doc", call.getOriginalName());
        assertEquals(3000, call.getFileSize());
        assertEquals(589860, ok.arg1);
        assertEquals(0, ok.arg2);
        CommonAttachDataEntity answer = (CommonAttachDataEntity) ok.obj;
        assertEquals(call.getFileName(), answer.getAttachUrl());
        assertEquals("abc123", answer.getAsyCode());

        server.setError(PlatformServer.UPLOAD, 1002, "文件过大");
        Message refused = upload(file, params);
        assertEquals(589860, refused.arg1);
        assertEquals(1002, refused.arg2);
        assertEquals("文件过大", refused.obj);
    }
}
