/*
 * Stores two attachments of one draft, one on the phone and one already uploaded. It reads them
 * back by notice id and checks that each keeps only its own location field. It then checks the
 * lookup by notice id and name, and that deleting by notice id removes both.
 */
package net.ralrivel.project.megrez.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.List;

import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.dictionary.FileTypeEnum;
import net.ralrivel.project.megrez.entity.NoticeAttachEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A draft's attachments: a file of the phone keeps its local path, one already on the server its URL. */
@RunWith(RobolectricTestRunner.class)
public class NoticeAttachDaoTest {

    /**
     * The local flag picks which field gets the path; the other is left unset, which the null
     * checks below rely on.
     */
    private static NoticeAttachEntity attach(String name, BooleanEnum local, String path, long size) {
        NoticeAttachEntity attach = new NoticeAttachEntity();
        attach.setNoticeId("rules-a1");
        attach.setAttachName(name);
        attach.setFileType(FileTypeEnum.Png.getValue());
        attach.setAttachSize(size);
        attach.setIsLocal(local.getValue());
        if (local == BooleanEnum.True) {
            attach.setLocalUrl(path);
        } else {
            attach.setUrl(path);
        }
        attach.setCreateUser("rules-author");
        attach.setCreateTime(new Date());
        return attach;
    }

    @Test
    public void attachmentsOfADraftKeepLocalPathOrUrlAndAreFoundByName() throws Exception {
        NoticeAttachDao dao = new NoticeAttachDao(RuntimeEnvironment.getApplication());
        dao.save(attach("photo.png", BooleanEnum.True, "a1b2c3.png", 2048));
        dao.save(attach("plan.png", BooleanEnum.False, "/upload/notice/plan.png", 4096));

        List<NoticeAttachEntity> read = dao.listByNoticeId("rules-a1");
        assertEquals(2, read.size());
        // The list order is not part of the contract, so the two rows are told apart by name.
        NoticeAttachEntity local = "photo.png".equals(read.get(0).getAttachName()) ? read.get(0) : read.get(1);
        NoticeAttachEntity remote = local == read.get(0) ? read.get(1) : read.get(0);
        assertEquals(BooleanEnum.True.getValue(), local.getIsLocal());
        assertEquals("a1b2c3.png", local.getLocalUrl());
        // A local attachment comes back with a null URL, not an empty one.
        assertNull(local.getUrl());
        assertEquals(2048, local.getAttachSize());
        assertEquals(FileTypeEnum.Png.getValue(), local.getFileType());
        assertEquals("/upload/notice/plan.png", remote.getUrl());
        assertNull(remote.getLocalUrl());

        // the pickers skip a file the draft already holds
        assertTrue(dao.existsByNoticeIdAndName("rules-a1", "photo.png"));
        // A name the draft lacks gives false.
        assertFalse(dao.existsByNoticeIdAndName("rules-a1", "other.png"));
        // The lookup needs both the notice id and the name to match, so the same name under
        // another draft is not found.
        assertFalse(dao.existsByNoticeIdAndName("rules-a2", "photo.png"));

        dao.deleteByNoticeId("rules-a1");
        assertTrue(dao.listByNoticeId("rules-a1").isEmpty());
        // After the delete, the name check sees nothing for this draft either.
        assertFalse(dao.existsByNoticeIdAndName("rules-a1", "photo.png"));
    }
}
