/*
 * Tests the people picker screens, each started with an empty ChoosePeopleResultEntity under the
 * choosePeopleResultEntity extra and returning the updated entity under the same extra. The test
 * server answers the org screen's receiver list and an org's teacher list. The test picks one
 * person directly, then opens one org's people and picks another there. That screen's result is
 * passed back to the org screen, so the two choices merge. The team screen is then checked on its
 * own.
 */
package net.ralrivel.project.megrez.function.choosepeople;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.ListRows;
import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.ChoosePeopleResultEntity;
import net.ralrivel.project.megrez.entity.PeopleEntity;
import net.ralrivel.project.megrez.function.main.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import platform.server.PlatformServer;

/** The people picker, started by a caller with the choice so far: orgs, an org's people, study groups. */
@RunWith(RobolectricTestRunner.class)
public class ChoosePeopleTest {

    /**
     * Starts a picker directly with an empty choice, without a calling screen.
     */
    private static <T extends Activity> T start(MainTabActivity main, Class<T> type) {
        Intent intent = new Intent(main, type).putExtra("choosePeopleResultEntity", new ChoosePeopleResultEntity());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The intent as the system hands it over: written to a parcel and read back, a copy with copied extras. */
    private static Intent handedOver(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The read position must go back to the start, or createFromParcel would begin reading
        // after what was written.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Checks that the activity set the expected result code, then reads the chosen entity back
     * from its result intent.
     */
    private static ChoosePeopleResultEntity result(Activity activity, int code) {
        assertEquals(code, shadowOf(activity).getResultCode());
        return (ChoosePeopleResultEntity) shadowOf(activity).getResultIntent().getSerializableExtra("choosePeopleResultEntity");
    }

    private static List<String> names(List<PeopleEntity> people) {
        List<String> names = new ArrayList<>();
        for (PeopleEntity p : people) {
            names.add(p.getRealName());
        }
        return names;
    }

    @Test
    public void chooseAPersonAndPeopleOfAnOrgThenAStudyGroup() {
        MainTabActivity main = AppTestSupport.startAndLogin();
        PlatformServer server = AppTestSupport.server;
        // The receiver list gives two orgs, two people and two teams; the first org's code is what
        // the org-people request must send.
        server.setData("findReceiverForSendNotice", "{\"orgaList\":[{\"id\":\"o1\",\"code\":\"0101010101\",\"name\":\"教务处\",\"leaf\":1,"
                + "\"userCount\":2},{\"id\":\"o2\",\"code\":\"0101010102\",\"name\":\"招生办\",\"leaf\":1,\"userCount\":3}],"
                + "\"userList\":[{\"userId\":\"u1\",\"realName\":\"王老师\"},{\"userId\":\"u2\",\"realName\":\"赵老师\"}],"
                + "\"teamList\":[{\"id\":\"t1\",\"name\":\"数学组\",\"memberCount\":4},{\"id\":\"t2\",\"name\":\"英语组\",\"memberCount\":5}]}");
        server.setData("findAllTeacherUnderOrg", "[{\"userId\":\"u3\",\"realName\":\"陈老师\"},{\"userId\":\"u4\",\"realName\":\"刘老师\"}]");
        ChoosePeopleOrgActivity orgs = start(main, ChoosePeopleOrgActivity.class);
        // Rows are read by position, so index 1 is the second entry of each list.
        assertEquals("招生办", text(ListRows.row(orgs, R.id.rv_orgs, 1), R.id.choose_org_list_item_name));
        assertEquals("赵老师", text(ListRows.row(orgs, R.id.rv_members, 1), R.id.choose_people_member_list_item_name));
        // Taps the first person, then the first org's row, then its show-all control, which starts
        // the org-people screen for a result.
        ListRows.tapInRow(orgs, R.id.rv_members, 0, R.id.choose_people_member_list_item_container);
        ListRows.tapInRow(orgs, R.id.rv_orgs, 0, R.id.choose_org_list_item_container);
        ListRows.tapInRow(orgs, R.id.rv_orgs, 0, R.id.choose_org_list_item_show_all_parent);
        // The started intent goes through a parcel, so the org-people screen works on a copy of
        // the choice and not on the org screen's own object.
        Intent started = handedOver(shadowOf(orgs).getNextStartedActivityForResult().intent);
        ChoosePeopleOrgUsersActivity users = Robolectric.buildActivity(ChoosePeopleOrgUsersActivity.class, started).setup().get();
        // Picks the org's second teacher. The count reads 1 even though the returned choice holds
        // both the person picked on the org screen and this one.
        ListRows.tapInRow(users, R.id.activity_choose_people_org_users_RecyclerView, 1, R.id.choose_people_org_users_list_item_container);
        assertEquals("0101010101", server.getLastCall("findAllTeacherUnderOrg").getParam("orgaCode"));
        assertEquals("已选择1人", ((TextView) users.findViewById(R.id.activity_choose_people_org_users_num_txt)).getText().toString());
        AppTestSupport.click(users, R.id.base_header_right_image_btn);
        // The returned choice keeps the earlier pick first, then the new one, under result code
        // 1308.
        assertEquals("[王老师, 陈老师]", names(result(users, 1308).getPeople()).toString());

        // The org screen receives the result through the same parceled copy, and then counts both
        // people.
        shadowOf(orgs).receiveResult(started, 1308, handedOver(shadowOf(users).getResultIntent()));
        assertEquals("已选择2人", ((TextView) orgs.findViewById(R.id.activity_choose_people_org_num_txt)).getText().toString());
        AppTestSupport.click(orgs, R.id.base_header_right_image_btn);
        // Confirming returns code 1302 with both people and no orgs, even though the first org's
        // row was tapped.
        ChoosePeopleResultEntity chosen = result(orgs, 1302);
        assertEquals("[王老师, 陈老师]", names(chosen.getPeople()).toString());
        assertEquals(0, chosen.getOrgs().size());

        // A fresh team picker: choosing the second team counts its 5 members and returns that team
        // under code 1304.
        ChoosePeopleTeamActivity teams = start(main, ChoosePeopleTeamActivity.class);
        ListRows.tapInRow(teams, R.id.activity_choose_people_team_RecyclerView, 1, R.id.choose_people_team_list_item_container);
        assertEquals("已选择5人", ((TextView) teams.findViewById(R.id.activity_choose_people_team_num_txt)).getText().toString());
        AppTestSupport.click(teams, R.id.base_header_right_image_btn);
        assertEquals("英语组", result(teams, 1304).getTeams().get(0).getName());
    }
}
