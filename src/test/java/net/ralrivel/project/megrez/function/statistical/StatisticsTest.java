/*
 * Checks the statistics screens a tutor opens from the home menu: student counts, enrolment bar
 * charts and fee pie charts, plus their empty and error states. Each test logs in as a tutor, sets
 * the server's answer for one statistics method, and opens the menu item. It then waits for the
 * asynchronous load and checks what the views show. The chart tests read the pages of a
 * RecyclerViewPager, one chart per child view.
 */
package net.ralrivel.project.megrez.function.statistical;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.util.Arrays;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.HomeMenuEnum;
import net.ralrivel.project.megrez.function.main.MainTabActivity;
import net.ralrivel.project.megrez.function.statistical.custom.RecyclerViewPager;
import net.ralrivel.project.megrez.function.tutorhomework.StaffAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The statistics screens of a staff account's home menu. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @Test
    public void studentNumbersShowTheServersCounts() {
        MainTabActivity main = StaffAccount.loginAsTutor();
        // Both counts arrive as JSON strings. The screen is expected to show them exactly as sent,
        // with no number formatting.
        AppTestSupport.server.setData("studentsStatistics", "{\"studyingNumber\":\"1200\",\"graduationNumber\":\"345\"}");
        StudentStatisticsActivity screen = AppTestSupport.openMenu(main, HomeMenuEnum.StatisticsStudentNum, StudentStatisticsActivity.class);
        TextView studying = (TextView) screen.findViewById(R.id.enrollment_number_txt);
        // The load is asynchronous, so the assertions run only once the studying count has text.
        AppTestSupport.waitFor("the numbers", () -> studying.getText().length() > 0);

        assertEquals("1200", studying.getText().toString());
        assertEquals("345", ((TextView) screen.findViewById(R.id.graduation_number_txt)).getText().toString());
    }

    @Test
    public void enrolmentShowsThreeBatchesPerBarChartNewestFirst() {
        MainTabActivity main = StaffAccount.loginAsTutor();
        // The batches are deliberately out of order. Sorted newest first they run 2017秋, 2017春,
        // 2016秋, 2016春, which the assertions below rely on.
        AppTestSupport.server.setData("networkEducationStatistics", "{\"batchList\":["
                + "{\"batchName\":\"2016春\",\"entryCount\":\"80\",\"registerCount\":\"100\"},"
                + "{\"batchName\":\"2017秋\",\"entryCount\":\"90\",\"registerCount\":\"120\"},"
                + "{\"batchName\":\"2016秋\",\"entryCount\":\"70\",\"registerCount\":\"95\"},"
                + "{\"batchName\":\"2017春\",\"entryCount\":\"60\",\"registerCount\":\"75\"}],"
                + "\"intervalList\":[{\"interval\":100},{\"interval\":500},{\"interval\":300}]}");
        EnrollmentStatisticsActivity screen = AppTestSupport.openMenu(main, HomeMenuEnum.StatisticsEnrollmenStu, EnrollmentStatisticsActivity.class);
        RecyclerViewPager pager = (RecyclerViewPager) screen.findViewById(R.id.list_horizontal);
        // Four batches at three per chart make two pages: three bars on the first page and one on
        // the second.
        AppTestSupport.waitFor("the charts", () -> pager.getChildCount() == 2);

        BarChart first = (BarChart) pager.getChildAt(0).findViewById(R.id.chart);
        BarData data = first.getBarData();
        assertEquals("录取", data.getDataSetByIndex(0).getLabel());
        // Data set 0 holds entryCount and data set 1 holds registerCount. The newest batch, 2017秋,
        // gives 90 and 120 at index 0.
        assertEquals(90f, data.getDataSetByIndex(0).getEntryForIndex(0).getY(), 0f);
        assertEquals(120f, data.getDataSetByIndex(1).getEntryForIndex(0).getY(), 0f);
        assertEquals(Arrays.asList("2017秋", "2017春", "2016秋"),
                Arrays.asList(((IndexAxisValueFormatter) first.getXAxis().getValueFormatter()).getValues()));
        // The intervals arrive as 100, 500, 300. The expected maximum of 500 is the largest of
        // them, not the first or the last one listed.
        assertEquals(500f, first.getAxisLeft().getAxisMaximum(), 0f);
        BarChart second = (BarChart) pager.getChildAt(1).findViewById(R.id.chart);
        // Only 2016春 is left for the second page, so it has a single entry.
        assertEquals(1, second.getBarData().getDataSetByIndex(0).getEntryCount());
    }

    @Test
    public void feesShowOnePieChartPerBatch() {
        MainTabActivity main = StaffAccount.loginAsTutor();
        // The overpaid batch 2016秋 is listed first but is expected on the second page. This shows
        // the fee pages are also ordered newest first.
        AppTestSupport.server.setData("chargeStatistics", "{\"batchList\":["
                + "{\"batchName\":\"2016秋\",\"receiptsCount\":3000,\"uncollectedCount\":-500,\"receiptsRate\":120,\"uncollectedRate\":-20},"
                + "{\"batchName\":\"2017春\",\"receiptsCount\":6000,\"uncollectedCount\":4000,\"receiptsRate\":60,\"uncollectedRate\":40}]}");
        ChargeStatisticsActivity screen = AppTestSupport.openMenu(main, HomeMenuEnum.StatisticsCharge, ChargeStatisticsActivity.class);
        RecyclerViewPager pager = (RecyclerViewPager) screen.findViewById(R.id.charge_list_horizontal);
        AppTestSupport.waitFor("the charts", () -> pager.getChildCount() == 2);

        View first = pager.getChildAt(0);
        // The title is the batch name followed by 收费批次.
        assertEquals("2017春收费批次", ((TextView) first.findViewById(R.id.chart_title)).getText().toString());
        PieChart chart = (PieChart) first.findViewById(R.id.chart);
        // Entry 0 carries receiptsRate and entry 1 carries uncollectedRate, both as sent for a
        // normal batch.
        assertEquals(60f, chart.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0f);
        assertEquals(40f, chart.getData().getDataSetByIndex(0).getEntryForIndex(1).getY(), 0f);
        // a negative uncollected rate fills the whole pie
        PieChart overpaid = (PieChart) pager.getChildAt(1).findViewById(R.id.chart);
        // For the overpaid batch, receiptsRate is 120 but the slice is expected at 100.
        assertEquals(100f, overpaid.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0f);
    }

    @Test
    public void emptyStatisticsShowTheNoDataViewAndErrorsTheServersMessage() {
        MainTabActivity main = StaffAccount.loginAsTutor();
        // An empty batch list must lead to the no-data view rather than an empty pager.
        AppTestSupport.server.setData("chargeStatistics", "{\"batchList\":[]}");
        ChargeStatisticsActivity charge = AppTestSupport.openMenu(main, HomeMenuEnum.StatisticsCharge, ChargeStatisticsActivity.class);
        View noData = charge.findViewById(R.id.no_data_llay);
        AppTestSupport.waitFor("the no-data view", () -> noData.getVisibility() == View.VISIBLE);
        // The pager is fully removed (GONE), not just left empty.
        assertEquals(View.GONE, charge.findViewById(R.id.charge_list_horizontal).getVisibility());

        // A 500 status with a message checks that the server's own message text is what the user
        // sees.
        AppTestSupport.server.setError("networkEducationStatistics", 500, "统计服务暂不可用");
        AppTestSupport.openMenu(main, HomeMenuEnum.StatisticsEnrollmenStu, EnrollmentStatisticsActivity.class);
        // Any toast ends the wait; the assertion then pins down its text.
        AppTestSupport.waitFor("the error", () -> ShadowToast.getLatestToast() != null);
        assertEquals("统计服务暂不可用", ShadowToast.getTextOfLatestToast());
    }
}
