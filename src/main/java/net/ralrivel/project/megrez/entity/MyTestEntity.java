/*
 * A serializable record of one test, with date, time and content held as separate Strings. The
 * fixed serialVersionUID of 1 keeps the stream version the same across rebuilds while the fields
 * stay compatible.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;

public class MyTestEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String date;
    private String time;
    private String testContent;

    public MyTestEntity() {
    }

    public String getDate() {
        return date;
    }

    public String getTestContent() {
        return testContent;
    }

    public String getTime() {
        return time;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTestContent(String testContent) {
        this.testContent = testContent;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
