/*
 * Saves receivers for two drafts, one batch through saveAll and one single save. It reads one
 * draft's receivers back field by field, then deletes that draft's receivers and checks that only
 * the other draft's receiver remains.
 */
package net.ralrivel.project.megrez.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.ralrivel.project.megrez.dictionary.NoticeReceiveTypeEnum;
import net.ralrivel.project.megrez.entity.NoticeChooseReceiverEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A draft's receivers, as the compose screen reads them back when the draft is opened again. */
@RunWith(RobolectricTestRunner.class)
public class NoticeChooseReceiverDaoTest {

    /**
     * The parent org code is "root" only when an org code is given, so a student or team receiver
     * has both codes null.
     */
    private static NoticeChooseReceiverEntity receiver(String noticeId, NoticeReceiveTypeEnum type, String id,
            String orgCode, String name, int userCount) {
        NoticeChooseReceiverEntity receiver = new NoticeChooseReceiverEntity();
        receiver.setNoticeId(noticeId);
        receiver.setReceiveType(type.getValue());
        receiver.setId(id);
        receiver.setOrgCode(orgCode);
        receiver.setParentOrgCode(orgCode == null ? null : "root");
        receiver.setName(name);
        receiver.setUserCount(userCount);
        receiver.setCreateUser("rules-author");
        return receiver;
    }

    @Test
    public void receiversOfADraftAreReadBackAndDeletedWithIt() throws Exception {
        NoticeChooseReceiverDao dao = new NoticeChooseReceiverDao(RuntimeEnvironment.getApplication());
        // The first draft gets an organisation receiver with a user count and a student receiver
        // with a count of 0.
        dao.saveAll(Arrays.asList(
                receiver("rules-d1", NoticeReceiveTypeEnum.Org, "org-7", "0107", "计算机学院", 42),
                receiver("rules-d1", NoticeReceiveTypeEnum.Student, "stu-1", null, "张三", 0)));
        // A second draft's receiver, used to show that the delete below is limited to one notice
        // id.
        dao.save(receiver("rules-d2", NoticeReceiveTypeEnum.StudyTeam, "team-3", null, "学习小组", 5));

        List<NoticeChooseReceiverEntity> read = dao.listByNoticeId("rules-d1");
        assertEquals(2, read.size());
        // Rows are matched by id, since no order is assumed.
        NoticeChooseReceiverEntity org = "org-7".equals(read.get(0).getId()) ? read.get(0) : read.get(1);
        NoticeChooseReceiverEntity student = org == read.get(0) ? read.get(1) : read.get(0);
        assertEquals(NoticeReceiveTypeEnum.Org.getValue(), org.getReceiveType());
        assertEquals("0107", org.getOrgCode());
        // The parent code set by the helper survives the round trip.
        assertEquals("root", org.getParentOrgCode());
        assertEquals("计算机学院", org.getName());
        assertEquals(42, org.getUserCount());
        assertEquals("rules-d1", org.getNoticeId());
        assertEquals("stu-1", student.getId());
        assertEquals(NoticeReceiveTypeEnum.Student.getValue(), student.getReceiveType());
        assertEquals("张三", student.getName());

        // Deleting by notice id empties the first draft only.
        dao.deleteByNoticeId("rules-d1");
        assertTrue(dao.listByNoticeId("rules-d1").isEmpty());
        List<String> names = new ArrayList<String>();
        // Collecting names shows that exactly the second draft's one receiver is left.
        for (NoticeChooseReceiverEntity other : dao.listByNoticeId("rules-d2")) {
            names.add(other.getName());
        }
        assertEquals(Arrays.asList("学习小组"), names);
    }
}
