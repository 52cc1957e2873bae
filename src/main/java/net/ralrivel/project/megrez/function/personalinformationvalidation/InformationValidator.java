/*
 * Checks one edited personal-information value against a rule picked by its field title and, when
 * it passes, returns it to the editing screen. validate compares the title with the
 * PersonalInformationReviseEnum labels and calls one private checker. On success it sets RESULT_OK
 * with the value under the "data" extra and finishes the activity; on failure it shows a toast and
 * leaves the screen open. Each checker limits size by the length field given to the constructor,
 * not by measuring its own argument.
 */
package net.ralrivel.project.megrez.function.personalinformationvalidation;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ralrivel.project.megrez.dictionary.PersonalInformationReviseEnum;

/**
 * 信息验证
 */
public class InformationValidator {
	private String title;
	private String content;
	/**
	 * Character count of the entered text, supplied by the caller; every checker compares this
	 * against its own limit.
	 */
	private int length;
	private WritePersonalInformationActivity activity;

	public InformationValidator(String title, String content, int length,
			WritePersonalInformationActivity activity) {
		super();
		this.title = title;
		this.content = content;
		this.length = length;
		this.activity = activity;
	}

	private boolean isValidMobile(String mobile) {

		// Accepts exactly 11 digits whose first two are 13, 14, 15, 17 or 18; for example
		// 13812345678 matches, while 12812345678 or a 10-digit number does not.
		String telRegex = "^((14[0-9])|(13[0-9])|(15[0-9])|(18[0-9])|(17[0-9]))\\d{8}$";

		// 匹配11位数字
		boolean isCorrect = false;
		Pattern p = Pattern.compile(telRegex);
		Matcher m = p.matcher(mobile);
		
		if (this.length <= 11) {
			isCorrect = m.matches();
		} else {
			return false;
		}
		return isCorrect;
	}

	private boolean isValidQq(String qq) {
		// matches() requires the whole string to be digits, so an empty string also passes; with
		// the length check, 0 to 14 digits are accepted.
		String telRegex = "[0-9]*";
		boolean isCorrect = false;
		Pattern p = Pattern.compile(telRegex);
		Matcher m = p.matcher(qq);
		if (this.length < 15) {
			isCorrect = m.matches();
		} else {
			return false;
		}
		return isCorrect;
	}

	private boolean isValidEmail(String email) {

		// Requires a local part and a domain label made of letters, digits, underscore or hyphen,
		// joined by one @, followed by at least one dot and another label.
		String telRegex = "^[a-zA-Z0-9_-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$";
		boolean isCorrect = false;
		Pattern p = Pattern.compile(telRegex);
		Matcher m = p.matcher(email);
		if (this.length < 50) {
			isCorrect = m.matches();
		} else {
			return false;
		}
		return isCorrect;
	}

	private boolean isValidAddress(String address) {
		// Only the length is checked, so any text under 100 characters passes, empty included.
		if (this.length < 100) {
			return true;
		}
		return false;
	}

	private boolean isValidPostcode(String postcode) {
		String telRegex = "[0-9]*";
		boolean isCorrect = false;
		Pattern p = Pattern.compile(telRegex);
		Matcher m = p.matcher(postcode);
		// Accepts 0 to 9 digits; a length of 10 or more is rejected before the pattern result is
		// used.
		if (this.length < 10) {
			isCorrect = m.matches();
		} else {
			return false;
		}
		return isCorrect;
	}

	/**
	 * title must be non-null, since equals is called on it; a title matching none of the five
	 * labels leaves the screen unchanged with no toast.
	 */
	public void validate() {
		if (title.equals(PersonalInformationReviseEnum.MobilePhone
				.getLabel())) {

			if (isValidMobile(content)) {
				activity.setResult(Activity.RESULT_OK,
						new Intent().putExtra("data", content));
				activity.finish();
			} else {
				Toast.makeText(activity, "请输入11位手机号",
						Toast.LENGTH_SHORT).show();
			}
		} else if (title.equals(PersonalInformationReviseEnum.CommonQQ
				.getLabel())) {

			if (isValidQq(content)) {
				activity.setResult(Activity.RESULT_OK,
						new Intent().putExtra("data", content));
				activity.finish();
			} else {
				Toast.makeText(activity, "QQ号不对,请重新输入",
						Toast.LENGTH_SHORT).show();
			}
		} else if (title.equals(PersonalInformationReviseEnum.Email
				.getLabel())) {

			if (isValidEmail(content)) {
				activity.setResult(Activity.RESULT_OK,
						new Intent().putExtra("data", content));
				activity.finish();
			} else {
				Toast.makeText(activity, "邮箱不对,请重新输入",
						Toast.LENGTH_SHORT).show();
			}
		} else if (title.equals(PersonalInformationReviseEnum.PostalAddress
				.getLabel())) {

			if (isValidAddress(content)) {
				activity.setResult(Activity.RESULT_OK,
						new Intent().putExtra("data", content));
				activity.finish();
			} else {
				Toast.makeText(activity, "通讯地址不对,请重新输入",
						Toast.LENGTH_SHORT).show();
			}
		} else if (title.equals(PersonalInformationReviseEnum.PostCode
				.getLabel())) {

			if (isValidPostcode(content)) {
				activity.setResult(Activity.RESULT_OK,
						new Intent().putExtra("data", content));
				activity.finish();
			} else {
				Toast.makeText(activity, "邮政编码为数字,最大10位",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
