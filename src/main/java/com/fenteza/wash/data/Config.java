/*
 * Holds constants shared across the app: feature switches, broadcast action strings built from the
 * package name, server addresses, and the integer codes that tell handler messages apart.
 */
package com.fenteza.wash.data;

public class Config {

	public final static boolean showLogin = false;
	// 包名
	public final static String PAKAGE_NAME = "com.fenteza.wash";
	// 刷新tab的uri
	public final static String FILTER_REFRESH_TABS = "com.fenteza.wash_refresh_tabs";
	// 获取到位置
	public final static String FILTER_LOCATION_SUCC = "com.fenteza.wash_location_succ";
	// 是否有地址选项
	public final static boolean hasAddr = true;
	// 是否允许使用测试地址
	public final static String DEBUG_ALLOW_ADDR = "1";

	/**
	 * Addresses are built by joining strings. The API endpoints extend WXDEV_SERVER, while the
	 * about, agreement and questions pages are fragments under WEB_SERVER's index page. These
	 * endpoint fields are not final, so code can reassign them at runtime.
	 */
	public static class Request {

		public final static String WEB_PRE = "wx.laundry.example";
		public final static String WEB_SERVER = "https://" + WEB_PRE;
			public final static String WXDEV_SERVER = WEB_SERVER + "/yzl-app";

		public static String code = WXDEV_SERVER + "/verifycode/send";
		public static String login = WXDEV_SERVER + "/user/login";
		public static String about = WEB_SERVER + "/index.html#/tabs/about";
		public static String agreement = WEB_SERVER + "/index.html#/tabs/agreement";
		public static String problems = WEB_SERVER + "/index.html#/tabs/questions";

	}

	

	public static class Message {

		public final static int MSG_GET_CODE_SUCC = 1;
		public final static int MSG_GET_CODE_FAIL = 2;
		public final static int MSG_LOGIN_SUCC = 3;
		public final static int MSG_LOGIN_FAIL = 4;
		public final static int MSG_SECEND_COUNT = 5;
		public final static int MSG_PROGRESS_INCREASED = 6;

		
	}

}
