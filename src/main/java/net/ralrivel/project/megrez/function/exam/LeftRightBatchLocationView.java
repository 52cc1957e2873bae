/*
 * Compound view that shows one batch-and-location entry at a time from a list and steps through it
 * with left and right buttons. setData selects the first entry at index 0. Each button press moves
 * the index by one within the list bounds, refreshes the texts and buttons, and reports the new
 * batch id and location to the registered listener. currentIndex and selectedBatchLocation always
 * move together, and updateView makes the button at whichever end is reached unclickable.
 */
package net.ralrivel.project.megrez.function.exam;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.BatchLocationEntity;

/**
 * 考试预约页面组件
 *
 */
public class LeftRightBatchLocationView extends FrameLayout implements View.OnClickListener {

    /** 当前的上下文 */
    private Context context ;
    /** 根视图 */
    private RelativeLayout rootView ;
    /** 文本1 */
    private TextView batchText ;
    /** 文本2 */
    private TextView locationText ;
    /** 左侧图标按钮 */
    private ImageButton leftButton ;
    /** 右侧图标按钮 */
    private ImageButton rightButton ;
    /** 批次地点控件事件监听 */
    private OnBatchLocationChangeListener changeListener ;
    /** 预约地点数据 */
    private List<BatchLocationEntity> batchLocations ;
    /** 当前选中的批次地点 */
    private BatchLocationEntity selectedBatchLocation ;
    /** 当前的索引 */
    private int currentIndex ;

    /**
     * Receives the new entry's batch id and location after each left or right step. setData never
     * calls it.
     */
    public interface OnBatchLocationChangeListener {
        /**
         * 批次或地点数据发生了变化
         * @param batchId 考试轮次标识
         * @param location 考试地点
         */
        void onBatchLocationChanged(String batchId, String location) ;
    }

    /**
     * 获取当前的批次与地点的数据
     * @return 当前的批次号和地点的数据
     */
    public BatchLocationEntity getCurrentBatchLocation() {
        return selectedBatchLocation ;
    }

    @Override
    public void onClick(View v) {
        // The bounds checks make a press at either end do nothing, so the listener is told only
        // when the index actually changes. With three entries at index 2, a right press fails 2 <
        // 2 and nothing happens.
        if (v.getId() == leftButton.getId()) {
            if (currentIndex > 0) {
                currentIndex--;
                selectedBatchLocation = batchLocations.get(currentIndex);
                updateView();
                if(changeListener != null){
                    changeListener.onBatchLocationChanged(selectedBatchLocation.getBatchId(),
                            selectedBatchLocation.getLocation());
                }
            }
        } else if (v.getId() == rightButton.getId()) {
            if (currentIndex < batchLocations.size() - 1) {
                currentIndex++;
                selectedBatchLocation = batchLocations.get(currentIndex);
                updateView();
                if(changeListener != null){
                    changeListener.onBatchLocationChanged(selectedBatchLocation.getBatchId(),
                            selectedBatchLocation.getLocation());
                }
            }
        }
    }

    /**
     * Every constructor stores the context and builds the child views, so the view works whether
     * it is created in code or inflated from XML.
     */
    public LeftRightBatchLocationView(Context context){
        super(context);
        this.context = context;
        initView(context);
    }

    public LeftRightBatchLocationView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public LeftRightBatchLocationView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        this.context = context;
        initView(context);
    }

    /**
     * 初始化视图布局
     * @param context
     */
    private void initView(Context context){
        this.context = context;
        // Starting with an empty list means a press before setData finds nowhere to move. With
        // index 0 and size 0, the left check 0 > 0 and the right check 0 < -1 both fail.
        batchLocations = new ArrayList<BatchLocationEntity>();
        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.left_right_select_batch_location, null);
        batchText = (TextView) rootView.findViewById(R.id.left_right_select_batch_location_tv_text1);
        locationText = (TextView) rootView.findViewById(R.id.left_right_select_batch_location_tv_text2);
        leftButton = (ImageButton) rootView.findViewById(R.id.left_right_select_batch_location_ib_left);
        rightButton = (ImageButton) rootView.findViewById(R.id.left_right_select_batch_location_ib_right);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // The inflated layout becomes the only child of this FrameLayout.
        addView(rootView);
    }

    /**
     * 设置页面数据
     * @param batchLocation
     */
    public void setData(List<BatchLocationEntity> batchLocation){
        // The caller's list is stored by reference, so later changes the caller makes to it affect
        // navigation.
        this.batchLocations = batchLocation;
        // A null or empty list leaves the previous selection and index unchanged, and updateView
        // then shows the old entry again.
        if(batchLocations != null && !batchLocations.isEmpty()){
            selectedBatchLocation = batchLocations.get(0);
            currentIndex = 0;
        }
        updateView();
    }

    /**
     * 批次地点组件数据改变的监听
     * @param listener
     */
    public void setOnBatchLocationChangeListener(OnBatchLocationChangeListener listener){
        this.changeListener = listener;
    }

    /**
     * 更新界面显示
     */
    private void updateView() {
        // Nothing is drawn until an entry is selected, so after an empty first setData the texts
        // keep their layout defaults.
        if(selectedBatchLocation != null){
            batchText.setText(String.format(context.getString(R.string.left_right_batch),
                    selectedBatchLocation.getBatchName()));
            locationText.setText(String.format(context.getString(R.string.left_right_location),
                    selectedBatchLocation.getLocation()));

            //如果当前数据选中了第一条数据
            if (currentIndex == 0){
                leftButton.setImageDrawable(getResources().getDrawable(R.mipmap.left_select));
                leftButton.setClickable(false);
            } else {
                leftButton.setImageDrawable(getResources().getDrawable(R.drawable.left_batch_location_selector));
                leftButton.setClickable(true);
            }

            //如果当前数据选中了最后一条
            if (currentIndex == batchLocations.size() - 1){
                rightButton.setImageDrawable(getResources().getDrawable(R.mipmap.right_select));
                rightButton.setClickable(false);
            } else {
                rightButton.setImageDrawable(getResources().getDrawable(R.drawable.right_batch_location_selector));
                rightButton.setClickable(true);
            }
        }
    }
}
