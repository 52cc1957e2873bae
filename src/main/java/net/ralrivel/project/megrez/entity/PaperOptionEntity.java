/*
 * Holds one answer option of a test question, with its number label, text and a checked flag. All
 * three are writable. The flag starts false, so an option is unselected until setChecked(true) is
 * called.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 试题选项
 */
public class PaperOptionEntity extends CommonEntity {

    private String number;
    private String name;
    private boolean checked;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
