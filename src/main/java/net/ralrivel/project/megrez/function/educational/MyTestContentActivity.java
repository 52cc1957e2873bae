/*
 * Sets up an exam detail screen. onCreate configures the header and inflates the layout, then
 * registerSendReceiver binds seven detail text views by id. The switch in onClick has no cases, so
 * clicks go only to the base class.
 */
package net.ralrivel.project.megrez.function.educational;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;

public class MyTestContentActivity extends SubFragmentActivity implements View.OnClickListener {
    private TextView courseContentText;
    private TextView dateContentText;
    private TextView timeContentText;
    private TextView nameContentText;
    private TextView seatNumText;
    private TextView wayText;
    private TextView noteText;

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        setHeaderTitle((CharSequence) "我的考试");
        setContentView(R.layout.activity_my_test_content);
        // Binding has to follow setContentView, since findViewById searches the inflated layout
        // and finds nothing before it.
        registerSendReceiver();
        layoutHeaderAndContent();
    }

    /**
     * Each field is bound to the view whose id names the same item: course, date, time, name, seat
     * number, way and note.
     */
    private void registerSendReceiver() {
        courseContentText = (TextView) findViewById(R.id.my_testcontent_course_content_txt);
        dateContentText = (TextView) findViewById(R.id.my_testcontent_date_content_txt);
        timeContentText = (TextView) findViewById(R.id.my_testcontent_time_content_txt);
        nameContentText = (TextView) findViewById(R.id.my_testcontent_name_content_txt);
        seatNumText = (TextView) findViewById(R.id.my_testcontent_seat_num_content_txt);
        wayText = (TextView) findViewById(R.id.my_testcontent_way_content_txt);
        noteText = (TextView) findViewById(R.id.my_testcontent_note_content_txt);
    }

    private void layoutHeaderAndContent() {
    }
}
