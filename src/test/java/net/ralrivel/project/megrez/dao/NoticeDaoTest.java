/*
 * Stores three unreleased notices, two by the logged-in author and one by someone else. It checks
 * the unreleased list, the lookup by id, paging by sequence and the keyword searches. It then
 * changes release states and deletes a notice to see each leave the list.
 */
package net.ralrivel.project.megrez.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import com.easemob.chatuidemo.domain.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.ralrivel.project.megrez.dictionary.NoticeTypeEnum;
import net.ralrivel.project.megrez.dictionary.ReleaseStateEnum;
import net.ralrivel.project.megrez.entity.NoticeEntity;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrezlib.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The author's unreleased notices (drafts and notices being sent) as the notice list and the compose screen read them. */
@RunWith(RobolectricTestRunner.class)
public class NoticeDaoTest {

    /**
     * Sets the current user that the unreleased queries filter on; it is package-visible so other
     * tests in this package can log in too.
     */
    static void login(String userId) {
        User user = new User();
        user.setUserId(userId);
        user.setUsername(userId);
        LoginUserManager.getInstance().setCurrentUser(user);
    }

    /**
     * The resource id is the id, and every notice shares one creation time.
     */
    private static NoticeEntity notice(String id, String title, String author, ReleaseStateEnum state) {
        NoticeEntity notice = new NoticeEntity();
        notice.setId(id);
        notice.setResId(id);
        notice.setType(NoticeTypeEnum.UnReleased.getValue());
        notice.setTitle(title);
        notice.setContent(title + "的内容");
        notice.setNeedSign(1);
        notice.setReleaseState(state.getValue());
        notice.setCreateUser(author);
        notice.setCreateTime(DateUtils.parseDate("2016-05-12 08:30:00", DateUtils.DATE_TIME_PATTERN));
        return notice;
    }

    private static List<String> ids(List<NoticeEntity> notices) {
        List<String> ids = new ArrayList<String>();
        for (NoticeEntity notice : notices) {
            ids.add(notice.getId());
        }
        return ids;
    }

    /**
     * Writes the release_state column directly, as a send result would, without building a whole
     * entity.
     */
    private static void setState(NoticeDao dao, String id, ReleaseStateEnum state) throws Exception {
        ContentValues values = new ContentValues();
        values.put("release_state", state.getValue());
        dao.updateById(id, values);
    }

    @Test
    public void unreleasedNoticesAreListedNewestFirstUntilSentAndGoneWhenDeleted() throws Exception {
        login("rules-author");
        NoticeDao dao = new NoticeDao(RuntimeEnvironment.getApplication());
        dao.save(notice("rules-n1", "作业通知", "rules-author", ReleaseStateEnum.Draft));
        dao.save(notice("rules-n2", "考试安排", "rules-author", ReleaseStateEnum.Releasing));
        dao.save(notice("rules-n3", "别人的草稿", "rules-other", ReleaseStateEnum.Draft));

        // n3 is left out as another author's. All three share one creation time, and n2, saved
        // after n1, comes first.
        assertEquals(Arrays.asList("rules-n2", "rules-n1"), ids(dao.listUnreleased()));
        NoticeEntity draft = dao.findById("rules-n1");
        assertEquals("作业通知", draft.getTitle());
        assertEquals("作业通知的内容", draft.getContent());
        assertEquals(1, draft.getNeedSign());
        // A fresh helper parses the same time string, giving an equal Date.
        assertEquals(notice("x", "", "", ReleaseStateEnum.Draft).getCreateTime(), draft.getCreateTime());
        // "load more" asks for those older than the last one shown; the search matches title or content
        assertEquals(Arrays.asList("rules-n1"), ids(dao.listPaged(dao.findById("rules-n2").getSequence(), 0)));
        assertEquals(Arrays.asList("rules-n2"), ids(dao.searchByKeyword("考试")));
        // Integer.MAX_VALUE as the bound starts from the newest. The keyword is longer than n1's
        // title and occurs only in its content, so this checks the content match.
        assertEquals(Arrays.asList("rules-n1"), ids(dao.listPagedByKeyword(Integer.MAX_VALUE, 0, "作业通知的")));

        // a failed send stays listed with its state, a sent one leaves the list
        setState(dao, "rules-n2", ReleaseStateEnum.ReleaseFailed);
        // A successful send removes n1 from the list, while a failed n2 stays with its state.
        setState(dao, "rules-n1", ReleaseStateEnum.ReleasedSuccess);
        List<NoticeEntity> left = dao.listUnreleased();
        assertEquals(Arrays.asList("rules-n2"), ids(left));
        assertEquals(ReleaseStateEnum.ReleaseFailed.getValue(), left.get(0).getReleaseState());

        // After deletion, the existence check is false and the lookup returns null.
        dao.delete("rules-n2");
        assertFalse(dao.existsById("rules-n2"));
        assertNull(dao.findById("rules-n2"));
    }
}
