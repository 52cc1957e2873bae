/*
 * Attachment file types, each pairing a stored number from 1 to 12 with a bare extension name, the
 * dotted extension and an icon resource. fromValue resolves the number and fromLabel resolves an
 * extension given without its dot; both return null when nothing matches. The image and audio
 * types carry 0 as imageRes, which is not a valid Android resource id, so they have no icon here.
 */
package net.ralrivel.project.megrez.dictionary;

import net.ralrivel.project.megrez.R;

/**
 * 附件文件类型（0 表示未识别的文件类型）
 */
public enum FileTypeEnum {
    /*word*/Doc(1, "doc", ".doc", R.mipmap.file_type_doc),
    /*word*/Docx(2, "docx", ".docx", R.mipmap.file_type_doc),
    /*ppt*/Ppt(3, "ppt", ".ppt", R.mipmap.file_type_ppt),
    /*ppt*/Pptx(4, "pptx", ".pptx", R.mipmap.file_type_ppt),
    /*excel*/Xls(5, "xls", ".xls", R.mipmap.file_type_xls),
    /*excel*/Xlsx(6, "xlsx", ".xlsx", R.mipmap.file_type_xls),
    /*pdf*/Pdf(7, "pdf", ".pdf", R.mipmap.file_type_pdf),
    /*文本*/Txt(8, "txt", ".txt", R.mipmap.file_type_txt),
    /*图片*/Jpg(9, "jpg", ".jpg", 0),
    /*图片*/Jpeg(10, "jpeg", ".jpeg", 0),
    /*图片*/Png(11, "png", ".png", 0),
    /*语音*/Wav(12, "wav", ".wav", 0);

    private int value;
    private String label;
    private String extension;
    private int imageRes;

    private FileTypeEnum(int value, String label, String extension, int imageRes) {
        this.value = value;
        this.label = label;
        this.extension = extension;
        this.imageRes = imageRes;
    }

    /**
     * Scans values() in order. A code of 0, which the header treats as unrecognized, or any number
     * above 12 returns null.
     */
    public static FileTypeEnum fromValue(int value) {
        FileTypeEnum fte = null;
        for (FileTypeEnum item : values()) {
            if (item.value == value) {
                fte = item;
                break;
            }
        }
        return fte;
    }

    /**
     * 按扩展名（不带点，如 doc）取文件类型，未识别时返回 null
     */
    public static FileTypeEnum fromLabel(String label) {
        FileTypeEnum fte = null;
        // A null label skips the loop and returns null instead of throwing.
        if (label != null) {
            for (FileTypeEnum item : values()) {
                // The comparison ignores case, so "PDF" and "pdf" both give Pdf. An input with a
                // dot, such as ".pdf", matches nothing.
                if (item.label.equalsIgnoreCase(label)) {
                    fte = item;
                    break;
                }
            }
        }
        return fte;
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public String getExtension() {
        return extension;
    }

    public int getImageRes() {
        return imageRes;
    }
}
