package net.ralrivel.project.megrez.global;

import static org.junit.Assert.assertEquals;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.function.common.ApiRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With the megrez.server setting, every server URL of the app points at it and keeps its path and query. */
@RunWith(RobolectricTestRunner.class)
public class EnvironmentConfigTest {

    @Test
    public void urlsPointAtTheSettingAndKeepTheirPaths() {
        String server = AppTestSupport.server().getBaseUrl();
        EnvironmentConfig config = EnvironmentConfig.getInstance();

        assertEquals(server + "/router?", config.getBaseUrl());
        assertEquals(server + "/router?", ApiRequest.baseUrl);
        assertEquals(server + "/app/uploadFile.do", config.getUploadUrl());
        assertEquals(server + "/venus/103/130/102.do", config.getFileUrl());
        assertEquals(server + "/megrezmobile/", config.getWebUrl());
        assertEquals(server + "/megrezmobile/", config.getResourceHost());
    }
}
