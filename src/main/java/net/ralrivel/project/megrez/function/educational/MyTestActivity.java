/*
 * Shows an exam screen whose list is filled from locally built entries rather than from a request.
 * onCreate inflates the layout first, then registerSendReceiver binds the list, the address and
 * batch texts and the two batch arrows. After that, layoutHeaderAndContent attaches a
 * TestListAdapter to the bound list. The arrows send their clicks to onClick, which passes them
 * only to the base class.
 */
package net.ralrivel.project.megrez.function.educational;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.MyTestEntity;
import net.ralrivel.project.megrez.function.educational.adapter.TestListAdapter;

public class MyTestActivity extends SubFragmentActivity implements View.OnClickListener {

    private ListView        testListView;
    private TestListAdapter testAdapter;
    private TextView        addressText;
    private TextView        batchText;
    private ImageView       lastBatchImage;
    private ImageView       nextBatchImage;

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The switch has no cases, so the arrow images set as listeners trigger nothing beyond
        // super.onClick.
        switch (v.getId()) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_test);
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        setHeaderTitle((CharSequence) "我的考试");
        // registerSendReceiver must run first, because layoutHeaderAndContent sets the adapter on
        // testListView, which is null until it is bound.
        registerSendReceiver();
        layoutHeaderAndContent();
    }

    private void registerSendReceiver() {
        testListView = (ListView) findViewById(R.id.test_lv);
        addressText = (TextView) findViewById(R.id.address_txt);
        batchText = (TextView) findViewById(R.id.test_batch_txt);
        lastBatchImage = (ImageView) findViewById(R.id.batch_last_img);
        lastBatchImage.setOnClickListener(this);
        nextBatchImage = (ImageView) findViewById(R.id.batch_next_img);
        nextBatchImage.setOnClickListener(this);
    }

    private void layoutHeaderAndContent() {
        // The adapter is built once with the full list and kept in testAdapter.
        testAdapter = new TestListAdapter(this, updateNetworkView(), testListView);
        testListView.setAdapter(testAdapter);
    }

    // Fixed sample entries for the exam list
    private List<MyTestEntity> updateNetworkView() {
        // Builds five entries, each a separate object given the same date and time; no other
        // setters are called on them.
        List<MyTestEntity> testList = new ArrayList<MyTestEntity>();
        MyTestEntity test = new MyTestEntity();
        test.setDate("2015-1-2");
        test.setTime("9:00-11:00");
        testList.add(test);

        MyTestEntity test1 = new MyTestEntity();
        test1.setDate("2015-1-2");
        test1.setTime("9:00-11:00");
        testList.add(test1);

        MyTestEntity test2 = new MyTestEntity();
        test2.setDate("2015-1-2");
        test2.setTime("9:00-11:00");
        testList.add(test2);

        MyTestEntity test3 = new MyTestEntity();
        test3.setDate("2015-1-2");
        test3.setTime("9:00-11:00");
        testList.add(test3);

        MyTestEntity test4 = new MyTestEntity();
        test4.setDate("2015-1-2");
        test4.setTime("9:00-11:00");
        testList.add(test4);

        return testList;
    }
}
