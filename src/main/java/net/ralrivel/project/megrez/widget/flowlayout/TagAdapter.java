/*
 * Holds the item list for TagFlowLayout and creates one tag View per item through the subclass's
 * getView. notifyDataChanged calls the single registered listener, which TagFlowLayout sets to
 * itself in setAdapter, so that layout rebuilds all of its tags.
 */
package net.ralrivel.project.megrez.widget.flowlayout;

import android.view.View;

import java.util.List;

/**
 * TagFlowLayout 的数据适配器：为每条数据创建一个标签View
 */
public abstract class TagAdapter<T> {

    /**
     * The list reference is kept as given, so changes made to it show up at the next
     * notifyDataChanged.
     */
    private List<T> datas;
    private OnDataChangedListener onDataChangedListener;

    interface OnDataChangedListener {
        void onChanged();
    }

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.onDataChangedListener = listener;
    }

    public List<T> getData() {
        return datas;
    }

    int getCount() {
        // A null list counts as empty.
        return datas == null ? 0 : datas.size();
    }

    T getItem(int position) {
        return datas.get(position);
    }

    /**
     * 数据变化后调用，重新生成标签
     */
    public void notifyDataChanged() {
        if (onDataChangedListener != null) {
            onDataChangedListener.onChanged();
        }
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
