/*
 * Orders contacts by the uppercased first letter of their sort key. Any character outside A–Z is
 * grouped as "#" after all the letters, and contacts are ordered by name within a letter.
 * ContactSortAdapter also uses sortLetterOf for its section headers.
 */
package net.ralrivel.project.megrez.widget.sortlistview;

import java.util.Comparator;

import net.ralrivel.project.megrez.entity.ContactEntity;

/**
 * 按索引字母排序联系人，#排在最后，同字母按名字排
 */
public class ContactComparator implements Comparator<ContactEntity> {

    @Override
    public int compare(ContactEntity o1, ContactEntity o2) {
        String key1 = sortLetterOf(o1);
        String key2 = sortLetterOf(o2);
        if (!key1.equals(key2)) {
            if ("#".equals(key1)) {
                return 1;
            }
            if ("#".equals(key2)) {
                return -1;
            }
            return key1.compareTo(key2);
        }
        String name1 = o1.getName() == null ? "" : o1.getName();
        String name2 = o2.getName() == null ? "" : o2.getName();
        // Null names compare as empty strings, so they come first within their letter.
        return name1.compareTo(name2);
    }

    static String sortLetterOf(ContactEntity contact) {
        String letter = contact.getSortKey().substring(0, 1).toUpperCase();
        // E.g. sort key "zhang" gives "Z", and "3abc" gives "#".
        return letter.matches("[A-Z]") ? letter : "#";
    }
}
