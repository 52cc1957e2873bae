/*
 * Shows a sorted copy of a contact list in a ListView. The constructor and updateList both sort
 * through ContactComparator. getView shows the letter header only on the first row of each letter
 * group. Section values are the char codes of letters from ContactComparator.sortLetterOf. getView
 * and getPositionForSection both use them, and a letter index can call getPositionForSection to
 * jump to a group.
 */
package net.ralrivel.project.megrez.widget.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.ContactEntity;

/**
 * 按索引字母分组显示的联系人列表适配器，每组第一项上方显示字母
 */
public class ContactSortAdapter extends BaseAdapter {

    private Context context;
    private List<ContactEntity> contacts;

    public ContactSortAdapter(Context context, List<ContactEntity> contacts) {
        this.context = context;
        this.contacts = sort(contacts);
    }

    private List<ContactEntity> sort(List<ContactEntity> source) {
        // Copying into a new list leaves the caller's list unsorted, and a null source gives an
        // empty list.
        List<ContactEntity> sorted = new ArrayList<ContactEntity>();
        if (source != null) {
            sorted.addAll(source);
        }
        Collections.sort(sorted, new ContactComparator());
        return sorted;
    }

    /**
     * 数据变化时更新列表
     */
    public void updateList(List<ContactEntity> contacts) {
        this.contacts = sort(contacts);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when the list is re-sorted.
        return position;
    }

    /**
     * 取第position项的索引字母
     */
    private int getSectionForPosition(int position) {
        // Returns the char code; e.g. 'A' gives 65 and '#' gives 35.
        return ContactComparator.sortLetterOf(contacts.get(position)).charAt(0);
    }

    /**
     * 索引字母第一次出现的位置，没有时返回-1
     */
    public int getPositionForSection(int section) {
        // A linear scan from the top; because the list is sorted, the first match is the group's
        // first row.
        for (int i = 0; i < getCount(); i++) {
            if (getSectionForPosition(i) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.contact_sort_list_item, parent, false);
            holder = new ViewHolder();
            holder.catalogText = (TextView) convertView.findViewById(R.id.contact_sort_catalog);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.contact_sort_avatar);
            holder.nameText = (TextView) convertView.findViewById(R.id.contact_sort_name);
            holder.phoneText = (TextView) convertView.findViewById(R.id.contact_sort_phone);
            convertView.setTag(holder);
        } else {
            // Recycled rows reuse their holder, so every field below is set for each row,
            // including the header visibility.
            holder = (ViewHolder) convertView.getTag();
        }
        ContactEntity contact = contacts.get(position);

        // 每组的第一项显示索引字母
        int section = getSectionForPosition(position);
        // getView runs this scan for every row, so its cost grows with the row's position.
        if (position == getPositionForSection(section)) {
            holder.catalogText.setVisibility(View.VISIBLE);
            // The int is cast back to its char for display.
            holder.catalogText.setText(String.valueOf((char) section));
        } else {
            holder.catalogText.setVisibility(View.GONE);
        }
        if (contact.getAvatar() != null) {
            holder.avatarImage.setImageDrawable(contact.getAvatar());
        } else {
            // Without this, a recycled row would keep the previous contact's avatar.
            holder.avatarImage.setImageResource(R.mipmap.default_avatar);
        }
        holder.nameText.setText(contact.getName());
        holder.phoneText.setText(contact.getPhoneNumber());
        return convertView;
    }

    static class ViewHolder {
        TextView catalogText;
        ImageView avatarImage;
        TextView nameText;
        TextView phoneText;
    }
}
