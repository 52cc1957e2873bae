/*
 * Lazily creates one shared instance under the class lock; the class holds no other state.
 */
package net.ralrivel.project.megrez.widget.sortlistview;

/**
 * 按字母分组排序联系人时用的索引
 */
public class SortIndexHelper {

    private static SortIndexHelper instance;

    public static synchronized SortIndexHelper getInstance() {
        if (instance == null) {
            instance = new SortIndexHelper();
        }
        return instance;
    }
}
