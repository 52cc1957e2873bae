/*
 * Static helpers that convert byte counts to B, KB, MB or GB numbers and text, copy a file into a
 * destination directory it creates, and read a file's size.
 */
package net.ralrivel.project.megrezlib.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FileUtils {

    /**
     * 将文件大小转换成对应的格式，其他类型返回0
     * @param filesize 文件大小
     * @param type 转换类型(1:B,2:KB,3:MB,4:GB)
     *
     * @return double
     */
    public static  double convertSize(long filesize, int type){
        // Locale.US fixes "." as the decimal separator, so Double.valueOf can parse the
        // two-decimal text. E.g. 1536 bytes with type 2 gives 1536/1024.0 = 1.5, formatted as
        // "1.50" and returned as 1.5.
        DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
        double size = 0;

        // Any type outside 1 to 4 matches no case and returns 0.
        switch (type){
            case 1:
                size = Double.valueOf( df.format(filesize ));
                break;
            case 2:
                size = Double.valueOf( df.format(filesize / 1024.0 ));
                break;
            case 3:
                size = Double.valueOf( df.format(filesize / 1048576.0 ));
                break;
            case 4:
                size = Double.valueOf( df.format(filesize / 1073741824.0 ));
                break;
        }

        return size;
    }

    /**
     * 拷贝文件
     *              注意：源和目的都需要包含文件全路径
     * @param fileSrc 源文件
     * @param fileDest 目的文件
     *
     * @return int 成功返回0，否则返回-1
     */
    public static int copyFile(String fileSrc, String fileDest){
        int nStatus = -1;
        InputStream is;
        OutputStream os;
        try {
            File src = new File(fileSrc);
            if (src.exists()) {
                //创建目标文件夹及文件
                File dir = new File(fileDest.substring(0, fileDest.lastIndexOf("/")+1));
                if(!dir.exists()){
                    dir.mkdirs();
                }
    
                File file = new File(fileDest);
                if(!file.exists()){
                    file.createNewFile();
                }
    
                is = new FileInputStream(fileSrc);
                os = new FileOutputStream(fileDest);
                byte[] buffer = new byte[4096];
    
                int length;
                // Copies until read returns 0 or less. The method returns 0 only after both
                // streams close, and -1 when the source is missing or any exception is thrown.
                while ((length = is.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                }
                is.close();
                os.close();
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nStatus;
    }

    /**
     *
     * 获取文件大小(1Byte)
     * @param filePath 文件绝对路径
     *
     * @return long
     */
    public static long getFileSize(String filePath) throws Exception {
        long filesize = 0;
        File file = new File(filePath);
        // The size comes from available() on a freshly opened stream. When the path is missing, an
        // empty file is created there and 0 is returned.
        if (file.exists()) {
            FileInputStream is = new FileInputStream(file);
            filesize = is.available();
        }
        else{
            file.createNewFile();
            Log.e("获取文件大小","文件不存在!");
        }

        return filesize;
    }

    /**
     * 输出文件大小
     *
     * @param fileS  文件大小(1B)
     *
     * @return String
     */
    public static String formatSize(long fileS) {

        // Uses the default locale's symbols, unlike convertSize, which fixes Locale.US.
        DecimalFormat df = new DecimalFormat("#.00");

        String fileSizeString = "";
        // Thresholds are powers of 1024: 500 gives "500.00B", and 1536 gives 1536/1024 = 1.5,
        // shown as "1.50KB". Zero is special-cased as "0B".
        if(fileS != 0){
            if (fileS < 1024) {
                fileSizeString = df.format((double) fileS) + "B";
            } else if (fileS < 1048576) {
                fileSizeString = df.format((double) fileS / 1024) + "KB";
            } else if (fileS < 1073741824) {
                fileSizeString = df.format((double) fileS / 1048576) + "MB";
            } else {
                fileSizeString = df.format((double) fileS / 1073741824) + "GB";
            }
        }
        else
        {
            fileSizeString = "0B";
        }

        return fileSizeString;
    }

}
