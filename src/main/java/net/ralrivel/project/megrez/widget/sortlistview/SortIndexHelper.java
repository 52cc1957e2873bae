package net.ralrivel.project.megrez.widget.sortlistview;

import java.util.List;

/**
 * 求名字的索引字母（A~Z，其它为#），用于按字母分组排序
 */
public class SortIndexHelper {

    private static SortIndexHelper instance;

    public static synchronized SortIndexHelper getInstance() {
        if (instance == null) {
            instance = new SortIndexHelper();
        }
        return instance;
    }

    /**
     * 名字首字拼音的大写首字母，不是字母时返回#
     */
    String getSortLetter(String name) {
        if (name == null || name.length() == 0) {
            return "#";
        }
        List<PinyinIndex.PinyinItem> items = PinyinIndex.getInstance().toPinyinItems(name.substring(0, 1));
        if (items.isEmpty() || items.get(0).pinyin.length() == 0) {
            return "#";
        }
        String letter = items.get(0).pinyin.substring(0, 1).toUpperCase();
        return letter.matches("[A-Z]") ? letter : "#";
    }
}
