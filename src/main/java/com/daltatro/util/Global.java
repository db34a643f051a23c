package com.daltatro.util;

/** The server login state and account. */
public class Global {
	public static boolean isLogin;
	public static String user = "", password = "";
}
