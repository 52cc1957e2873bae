/*
 * Reads a whole file into memory and returns its contents as Base64 text using Android's Base64
 * class.
 */
package net.ralrivel.project.megrezlib.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;

public class Base64Files {

	private static final byte[] BASE64_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.getBytes();

	private static final byte[] BASE64_SAFE_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789@!"
			.getBytes();

	public static String encodeFileBase64(String path) throws Exception {
		File f = new File(path);
		FileInputStream in = new FileInputStream(f);
		// The buffer is sized from the file length cast to int, and the file is read into it in a
		// single call.
		byte fileBytes[] = new byte[(int) f.length()];
		in.read(fileBytes);
		in.close();
		// DEFAULT flags wrap the encoded output with line breaks.
		String fileBase64 = Base64.encodeToString(fileBytes, Base64.DEFAULT);
		return fileBase64;
	}

}
