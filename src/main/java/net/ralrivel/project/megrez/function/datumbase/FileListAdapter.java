/*
 * Feeds a ListView from a list of file path strings, showing each row's file name, formatted size,
 * an icon picked from the extension, and the last-modified time. Unless the adapter is read-only,
 * a tap or long press on a row toggles that path in selectedPaths, updates the row's selected and
 * checked look, and then calls the matching listener with the row position. getView reapplies the
 * selection look from selectedPaths on every bind, so recycled rows match the list. Callers read
 * the live selection through getSelectedPaths and empty it with clearSelection.
 */
package net.ralrivel.project.megrez.function.datumbase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.FileTypeEnum;
import net.ralrivel.project.megrezlib.util.DateUtils;
import net.ralrivel.project.megrezlib.util.FileUtils;
import net.ralrivel.project.megrezlib.util.StringUtils2;

public class FileListAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {

	private Context context;
	/**
	 * The constructor replaces this with the caller's list. The adapter and the caller therefore
	 * share one list object, and edits made through getItems appear on the next redraw.
	 */
	private List<String> items = new ArrayList<String>();
	private ListView listView;
	private boolean readOnly;// 是否是仅仅供查看的
	/**
	 * Starts true, so checkboxes stay GONE until setHideCheckBox(false) is called. The row's
	 * selected state still shows the selection.
	 */
	private boolean hideCheckBox = true;
	/**
	 * Holds selected paths in the order they were picked. Each add is guarded by contains, so a
	 * path appears at most once. This list is returned as is, so callers change the same list.
	 */
	private ArrayList<String> selectedPaths = new ArrayList<String>();

	public String getItemPath(int position) {
		return items.get(position);
	}

	public ArrayList<String> getSelectedPaths() {
		return selectedPaths;
	}

	/**
	 * data must not be null, because getCount calls size on it.
	 */
	public FileListAdapter(Context context, List<String> data, ListView listView, boolean readOnly) {
		this.context = context;
		this.items = data;
		this.listView = listView;
		this.readOnly = readOnly;
	}

	/**
	 * A null argument throws NullPointerException when the Boolean is unboxed into the primitive
	 * field.
	 */
	public void setHideCheckBox(Boolean isHideCheckBox) {
		this.hideCheckBox = isHideCheckBox;
	}

	private ItemClickListener itemClickListener;

	public interface ItemClickListener {
		public void onItemClick(int position);
	}

	public void setOnItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	private ItemLongClickListener itemLongClickListener;

	public interface ItemLongClickListener {
		public void onItemLongClick(int position);
	}

	public void setOnItemLongClickListener(ItemLongClickListener itemLongClickListener) {
		this.itemLongClickListener = itemLongClickListener;
	}

	/**
	 * 清空所有选择项
	 */
	public void clearSelection() {
		// Only empties the list. Rows already drawn keep their checked look until the adapter
		// redraws them.
		if (selectedPaths != null && !selectedPaths.isEmpty()) {
			this.getSelectedPaths().clear();
		}
	}

	/**
	 * Caches a row's child views in the row's tag, so findViewById runs once per inflated row.
	 */
	public static class ViewHolder {
		LinearLayout layout;
		CheckBox checkBox;
		ImageView icon;
		TextView nameView;
		TextView sizeView;
		TextView timeView;
	}

	public List<String> getItems() {
		return this.items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemPath(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the file.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final String path = this.items.get(position);

		ViewHolder holder = null;

		// A recycled view without a holder tag is treated like a missing one and a fresh row is
		// inflated.
		if ((convertView == null) || ((ViewHolder) convertView.getTag() == null)) {
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.datumbase_file_item, null);
			holder = new ViewHolder();
			holder.layout = (LinearLayout) convertView.findViewById(R.id.parent);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.choose_image);
			holder.icon = (ImageView) convertView.findViewById(R.id.file_image_finds);
			holder.nameView = (TextView) convertView.findViewById(R.id.file_name_txt);
			holder.sizeView = (TextView) convertView.findViewById(R.id.memoty_txt);
			holder.timeView = (TextView) convertView.findViewById(R.id.file_time_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// If the size lookup throws, the size stays 0 and the row shows the formatted zero size.
		long fileSize = 0;
		try {
			fileSize = FileUtils.getFileSize(path);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (StringUtils2.isNotEmpty(path)) {
			// Takes the text after the last slash: "/sdcard/docs/a.pdf" gives "a.pdf". With no
			// slash, lastIndexOf returns -1 and the whole path is shown.
			String name = path.substring(path.lastIndexOf("/") + 1);
			holder.nameView.setText(name);
		} else {
			holder.nameView.setText("");
		}
		holder.sizeView.setText(FileUtils.formatSize(fileSize));

		// The extension is the text after the last dot, lowercased: "a.PDF" gives "pdf".
		FileTypeEnum fte = FileTypeEnum.fromLabel(path.substring(path.lastIndexOf(".") + 1).toLowerCase());
		// Falls back to the default icon when the extension has no entry or its entry has no
		// image.
		if (null != fte && fte.getImageRes() != 0) {
			holder.icon.setImageResource(fte.getImageRes());
		} else {
			holder.icon.setImageResource(R.mipmap.default_img);
		}

		// 取得文件的最新修改时间
		long modifiedTimeMillis = new File(path).lastModified();
		String modifiedTimestr = DateUtils.formatDate(new Date(modifiedTimeMillis), "yyyy-MM-dd HH:mm:ss");

		// The inner listeners need a final reference to this row's holder.
		final ViewHolder itemHolder = holder;

		// The listeners are set again on each bind, so the captured path and position belong to
		// the item now shown and not to the one the recycled view showed before.
		holder.layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!readOnly) {
					if (selectedPaths.contains(path)) {
						selectedPaths.remove(path);
						itemHolder.layout.setSelected(false);
						itemHolder.checkBox.setChecked(false);
					} else {
						// With ten paths already selected, a new pick is refused with a toast and
						// the listener is not called. Deselecting goes ahead at any count.
						if (selectedPaths.size() >= 10) {
							Toast.makeText(context, "最多只能选择10个文件", Toast.LENGTH_LONG).show();
							return;
						} else {
							selectedPaths.add(path);
							itemHolder.layout.setSelected(true);
							itemHolder.checkBox.setChecked(true);
						}
					}
					if (itemClickListener != null) {
						itemClickListener.onItemClick(position);
					}
				}
			}
		});

		// Toggles the path, then notifies the long-click listener. Returning true consumes the
		// press, so the tap listener does not also fire.
		holder.layout.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (!readOnly) {
					if (selectedPaths.contains(path)) {
						selectedPaths.remove(path);
						itemHolder.layout.setSelected(false);
						itemHolder.checkBox.setChecked(false);
					} else {
						selectedPaths.add(path);
						itemHolder.layout.setSelected(true);
						itemHolder.checkBox.setChecked(true);
					}
					if (itemLongClickListener != null) {
						itemLongClickListener.onItemLongClick(position);
					}
				}
				return true;
			}
		});

		holder.layout.setTag(position);
		holder.timeView.setText(modifiedTimestr);
		holder.checkBox.setVisibility(hideCheckBox ? View.GONE : View.VISIBLE);

		// A recycled row still carries the previous item's checked state, so it is reset from
		// selectedPaths here.
		if (!readOnly) {
			if (selectedPaths.contains(path)) {
				holder.layout.setSelected(true);
				holder.checkBox.setChecked(true);
			} else {
				holder.layout.setSelected(false);
				holder.checkBox.setChecked(false);
			}
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.parent:
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		int position = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.parent:
			break;
		}
		return true;
	}
}
