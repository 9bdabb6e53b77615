/*
 * Shared string constants for session keys, HTTP encoding, date patterns, paging parameter names,
 * an upload folder and an encoding key.
 */
package com.caldefen.util;

import java.text.SimpleDateFormat;

/**
 * 其他常用常量
 */
public class CommonConstants {

	public static final String SESSION_LOGIN = "session_login";//存放session中的key
	public static final String LOGIN_TOKEN = "login_token";//存放session中的key
	public static final String USERLOGIN = "UserLogin";//存放session中的key
	public static final String SESSION_RANDOMNUNBER = "randomNunber";//存放session中的key
	
	/**以下是http常用名称*/
	public static final String ENCODING_UTF8 = "UTF-8";
	public static final String CONTENTTYPE_HTMLTEXT = "text/html; charset=UTF-8";

	public static final String  ORDEY_BY_DESC = "desc";
	public static final String DEFULT_DATE = "yyyy-MM-dd HH:mm:ss";
	public static final String DATA_FORMATTER = "yyyy-MM-dd";
	/**
	 * One SimpleDateFormat instance shared by every caller. Its pattern uses slashes, unlike the
	 * dash patterns above.
	 */
	public static final SimpleDateFormat DEFULT_DATE_FORMATTER = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	public static final String FILE_PATH = "fileUpload";
	
	/**
	 * These four fields are not final, so any code can reassign them at run time.
	 */
	public static String USER_CONCERNED_WORDS = "concernedWords";
	public static String PAGE_SIZE = "pageSize";
	public static String PAGE_NUBER = "pageNo";

	public static String ENCODE_KEY = "ENCODE_KEY_PLACEHOLDER";//加密解密密钥
}
