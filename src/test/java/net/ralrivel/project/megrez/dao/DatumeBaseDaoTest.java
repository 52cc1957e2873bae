/*
 * Saves one file-library record twice with different local paths, then reads it back through both
 * resource-id lookups. Fields are mapped to the attachment and accessory entities, and an unknown
 * resource id gives null.
 */
package net.ralrivel.project.megrez.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;

import net.ralrivel.project.megrez.dictionary.FileTypeEnum;
import net.ralrivel.project.megrez.entity.DatumeBaseEntity;
import net.ralrivel.project.megrez.entity.NoticeAttachEntity;
import net.ralrivel.project.megrez.entity.UserTextAccessorys;
import net.ralrivel.project.megrezlib.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The file library: an attachment saved there is found by its resource id, so its preview opens the local file. */
@RunWith(RobolectricTestRunner.class)
public class DatumeBaseDaoTest {

    /**
     * Every record built here shares one id and resource id, so the two saves differ only in the
     * path.
     */
    private static DatumeBaseEntity file(String path) {
        DatumeBaseEntity file = new DatumeBaseEntity();
        file.setId("rules-lib-1");
        file.setResId("rules-res-1");
        file.setUserId("rules-reader");
        file.setName("课程表.xls");
        file.setFiletype(FileTypeEnum.Xls.getValue());
        file.setSize(3072);
        file.setPath(path);
        file.setCreateTime(DateUtils.parseDate("2016-05-12 08:30:00", DateUtils.DATE_TIME_PATTERN));
        return file;
    }

    @Test
    public void savedFileIsFoundByResourceIdForNoticeAndHomeworkPreviews() throws Exception {
        DatumeBaseDao dao = new DatumeBaseDao(RuntimeEnvironment.getApplication());
        dao.save(file("课程表.xls"));
        // downloading it again saves it again: the latest path is the one found
        dao.save(file("课程表(1).xls"));

        // The record's path comes back as localUrl and its name as attachName.
        NoticeAttachEntity attach = dao.getAttachByResId("rules-res-1");
        assertEquals("课程表(1).xls", attach.getLocalUrl());
        assertEquals("课程表.xls", attach.getAttachName());
        assertEquals(FileTypeEnum.Xls.getValue(), attach.getFileType());
        assertEquals(3072, attach.getAttachSize());
        // Parsing the same string again gives an equal Date to compare with.
        Date created = DateUtils.parseDate("2016-05-12 08:30:00", DateUtils.DATE_TIME_PATTERN);
        assertEquals(created, attach.getCreateTime());
        UserTextAccessorys accessory = dao.getAccessorysByResId("rules-res-1");
        assertEquals("课程表(1).xls", accessory.getLocalUrl());
        assertEquals("课程表.xls", accessory.getAttachName());
        // An id that was never saved yields null rather than an empty entity.
        assertNull(dao.getAccessorysByResId("rules-res-2"));
    }
}
