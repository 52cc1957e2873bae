package net.ralrivel.project.megrezlib.util;

import static org.junit.Assert.assertEquals;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import net.ralrivel.project.megrez.entity.NoticeEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Server answers carry dates as "yyyy-MM-dd HH:mm:ss"; lists are read through a TypeToken. */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    @Test
    public void serverDatesAreReadAndWrittenInTheServersPattern() {
        List<NoticeEntity> notices = JsonUtils.fromJson(
                "[{\"id\":\"n1\",\"title\":\"考试安排\",\"createTime\":\"2016-05-12 08:30:00\"}]",
                new TypeToken<List<NoticeEntity>>() {
                });

        assertEquals("考试安排", notices.get(0).getTitle());
        assertEquals(DateUtils.parseDate("2016-05-12 08:30:00", DateUtils.DATE_TIME_PATTERN),
                notices.get(0).getCreateTime());
        assertEquals("2016-05-12 08:30:00",
                JsonUtils.fromJson(JsonUtils.toJson(notices.get(0)), com.google.gson.JsonObject.class)
                        .get("createTime").getAsString());
    }
}
