/*
 * Stateless string checks and generators. The two patterns and the SecureRandom are built once and
 * shared by all calls.
 */
package net.ralrivel.project.megrezlib.util;

import java.security.SecureRandom;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils2 {

	private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	/**
	 * The scheme is matched case-insensitively and must be followed by at least one non-whitespace
	 * character and nothing else.
	 */
	private static final Pattern URL_PATTERN = Pattern.compile("^(?i)(http|https)://\\S+$");

	private static final Pattern NUMERIC_PATTERN = Pattern.compile("^[0-9]+$");

	private static final Random random = new SecureRandom();

	/**
	 * 是否为空(null或长度为0)
	 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 是否不为空
	 */
	public static boolean isNotEmpty(CharSequence str) {
		return !isEmpty(str);
	}

	/**
	 * 是否为空白(null、长度为0或只含空白字符)
	 */
	public static boolean isBlank(CharSequence str) {
		if (str == null) {
			return true;
		}
		// An empty string never enters the loop and counts as blank.
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isWhitespace(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 是否不为空白
	 */
	public static boolean isNotBlank(CharSequence str) {
		return !isBlank(str);
	}

	/**
	 * 生成唯一ID(32位,不含"-"的UUID)
	 */
	public static String generateId() {
		// A random UUID without its four hyphens, which is 32 hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * 生成随机字符串(16位字母数字),用于附件的异步标识码等
	 */
	public static String randomString() {
		StringBuilder sb = new StringBuilder(16);
		for (int i = 0; i < 16; i++) {
			// Each of the 16 characters is drawn uniformly from the 62 letters and digits.
			sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * 是否为http/https网址
	 */
	public static boolean isUrl(String str) {
		// The string is trimmed before matching, so surrounding spaces are allowed, while the
		// emptiness check uses the untrimmed string.
		return isNotEmpty(str) && URL_PATTERN.matcher(str.trim()).matches();
	}

	/**
	 * 是否只由数字组成
	 */
	public static boolean isNumeric(String str) {
		// Only ASCII digits match: "-1", "1.5" and " 1" are all false.
		return isNotEmpty(str) && NUMERIC_PATTERN.matcher(str).matches();
	}
}
