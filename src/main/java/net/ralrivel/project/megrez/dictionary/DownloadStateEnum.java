/*
 * Download states of cached videos, numbered 1 to 5 from waiting through failed; the labels are
 * for display.
 */
package net.ralrivel.project.megrez.dictionary;

/**
 * 视频下载状态
 */
public enum DownloadStateEnum {
    /*等待中*/Waiting(1, "等待中"),
    /*下载中*/Downloading(2, "下载中"),
    /*暂停*/Paused(3, "暂停下载"),
    /*下载完成*/Succeed(4, "下载完成"),
    /*下载失败*/Failed(5, "下载失败");

    private int value;
    private String label;

    private DownloadStateEnum(int value, String label) {
        this.value = value;
        this.label = label;
    }

    /**
     * Maps a stored number back to its constant. Any value outside 1 to 5, such as 0, falls
     * through the switch and returns null, so callers must check the result before calling
     * getValue or getLabel.
     */
    public static DownloadStateEnum fromValue(int value) {
        DownloadStateEnum e = null;
        switch (value) {
            case 1:
                e = Waiting;
                break;
            case 2:
                e = Downloading;
                break;
            case 3:
                e = Paused;
                break;
            case 4:
                e = Succeed;
                break;
            case 5:
                e = Failed;
                break;
        }
        return e;
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
