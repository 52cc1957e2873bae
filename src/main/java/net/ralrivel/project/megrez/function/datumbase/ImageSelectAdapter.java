/*
 * Binds image path strings into item views through BaseViewHolderAdapter's convert callback. For
 * each item, convert sets a placeholder and requests the image at the path, then shows or hides
 * the checkbox. It attaches tap and long-press handlers that toggle the path in selectedPaths,
 * check the box and darken the image, then report the new state and position to the listeners
 * given in the constructor. The final step of convert reapplies the overlay and checkbox from
 * selectedPaths, so recycled views match the selection.
 */
package net.ralrivel.project.megrez.function.datumbase;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.function.notice.adapter.BaseViewHolderAdapter;
import net.ralrivel.project.megrez.function.notice.adapter.ViewHolder;

/**
 * Description:图片选择器list适配器
 */
public class ImageSelectAdapter extends BaseViewHolderAdapter<String> implements View.OnLongClickListener {
	/**
	 * Kept for showing the limit toast from the long-press handler.
	 */
	private Context context2;
	private ItemSelectListener itemClickListener;
	private ItemLongSelectListener itemLongClickListener;
	/**
	 * The live selection. Each add is guarded by contains, so a path is held at most once.
	 */
	private ArrayList<String> selectedPaths = new ArrayList<String>();
	/**
	 * Read by convert. Passing null to setHideCheckBox makes convert throw when the Boolean is
	 * unboxed.
	 */
	private Boolean hideCheckBox = true;

	public ImageSelectAdapter(Context context, List<String> items, int itemLayoutId, ItemSelectListener itemClickListener, ItemLongSelectListener itemLongClickListener) {
		super(context, items, itemLayoutId);
		this.context2 = context;
		this.itemClickListener = itemClickListener;
		this.itemLongClickListener = itemLongClickListener;
	}

	public ArrayList<String> getSelectedPaths() {
		return this.selectedPaths;
	}

	public interface ItemSelectListener {
		public void onItemSelect(boolean isSelect, int position);
	}

	public interface ItemLongSelectListener {
		public void onItemLongSelect(boolean isSelect, int position);
	}

	public void setHideCheckBox(Boolean hideCheckBox) {
		this.hideCheckBox = hideCheckBox;
	}

	@Override
	public void convert(ViewHolder holder, final String path, final int position) {
		holder.setImageResource2(R.id.notice_database_choose_attachment_photo_list_item_img, R.mipmap.pictures_no);
		holder.setImageByUrl(R.id.notice_database_choose_attachment_photo_list_item_img, path);

		final ImageView imageView = (ImageView) holder.findView(R.id.notice_database_choose_attachment_photo_list_item_img);
		final CheckBox checkBox = (CheckBox) holder.findView(R.id.notice_database_choose_attachment_photo_list_item_CheckBox);
		checkBox.setVisibility(hideCheckBox ? View.GONE : View.VISIBLE);

		// A tap toggles the path, with no count check. A selected image gets the "#77000000" color
		// filter, a half-transparent black, which is cleared on deselect.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isSelect;
				if (selectedPaths.contains(path)) {
					selectedPaths.remove(path);
					checkBox.setChecked(false);
					imageView.setColorFilter(null);
					isSelect = false;
				} else {
					selectedPaths.add(path);
					checkBox.setChecked(true);
					imageView.setColorFilter(Color.parseColor("#77000000"));
					isSelect = true;
				}
				if (itemClickListener != null) {
					itemClickListener.onItemSelect(isSelect, position);
				}
			}
		});

		imageView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				boolean isSelect = false;
				// Once more than nine paths are selected, the press only shows a toast. Nothing is
				// toggled and the listener is not called. The press is consumed either way.
				if (selectedPaths.size() > 9) {
					Toast.makeText(context2, "最多只能选择9张图片", Toast.LENGTH_LONG).show();
				} else {
					if (selectedPaths.contains(path)) {
						selectedPaths.remove(path);
						checkBox.setChecked(false);
						imageView.setColorFilter(null);
						isSelect = false;
					} else {
						selectedPaths.add(path);
						checkBox.setChecked(true);
						imageView.setColorFilter(Color.parseColor("#77000000"));
						isSelect = true;
					}
					if (itemLongClickListener != null) {
						itemLongClickListener.onItemLongSelect(isSelect, position);
					}
				}
				return true;
			}
		});

		// Resets the checkbox and overlay on every bind, because the view may have been showing
		// another path.
		if (selectedPaths.contains(path)) {
			checkBox.setChecked(true);
			imageView.setColorFilter(Color.parseColor("#77000000"));
		} else {
			checkBox.setChecked(false);
			imageView.setColorFilter(null);
		}
	}

	public List<String> getItems() {
		return this.items;
	}

	/**
	 * 清空所有选择项
	 */
	public void clearSelection() {
		if (selectedPaths != null && !selectedPaths.isEmpty()) {
			this.getSelectedPaths().clear();
		}
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}
}
