/*
 * Holds server endpoint addresses as compile-time String constants that callers use as request URL
 * prefixes. Most end with "?" so a caller can append "key=value" pairs directly. WebActivity
 * relies on this when it adds "token=". Because these are static final String literals, Java
 * inlines them into the calling classes, so changing a value means recompiling those callers.
 */
package com.cynotia.api;

public class ApiConf {
	/**
	 * This address has no trailing "?". A caller that appends query parameters must add the
	 * separator itself, unlike the "?"-ending constants.
	 */
	public static final String URL_REG = "https://api.service.example/api/index.php/Home/user/register";
	public static final String URL_VCODE = "https://api.service.example/api/index.php/Home/user/vcode?";
	public static final String URL_CHECK = "https://api.service.example/api/index.php/Home/user/checkmobile?";
	public static final String URL_AGREEMENT_WEB = "https://api.service.example/api/index.php/Home/index/agreement?";
	/**
	 * Every constant repeats the full host and path prefix rather than sharing a base field.
	 * Moving to another server therefore means editing each line.
	 */
	public static final String URL_PLIST = "https://api.service.example/api/index.php/Home/deal/getlist?";
	public static final String URL_PDETAIL = "https://api.service.example/api/index.php/Home/deal/getdeal?";
	/**
	 * Constants whose names end in _WEB also end with "?". A WebActivity subclass can return them
	 * from getUrl() and get a valid "?token=" query.
	 */
	public static final String URL_PDETAIL_WEB = "https://api.service.example/api/index.php/Home/deal/getdealweb?";
	public static final String URL_BID = "https://api.service.example/api/index.php/Home/bid/dobid?";
	public static final String URL_CHECK_BIND = "https://api.service.example/api/index.php/Home/user/checkbind?";
	public static final String URL_BIND = "https://api.service.example/api/index.php/Home/bind/dobind?";
	public static final String URL_MY_BID = "https://api.service.example/api/index.php/Home/uc/mybid?";
	public static final String URL_PBIDLIST_WEB = "https://api.service.example/api/index.php/Home/deal/bidlist?";
	public static final String URL_WITHDRAW = "https://api.service.example/api/index.php/Home/withdraw/dowithdraw?";
	public static final String URL_WITHDRAWLIST_WEB = "https://api.service.example/api/index.php/Home/uc/withdraw?";
	public static final String URL_CHARGE = "https://api.service.example/api/index.php/Home/charge/docharge?";
	public static final String URL_CHARGELIST_WEB = "https://api.service.example/api/index.php/Home/uc/charge?";
	public static final String URL_TRANSLIST_WEB = "https://api.service.example/api/index.php/Home/uc/trans?";
	public static final String URL_PFILES_WEB = "https://api.service.example/api/index.php/Home/deal/dealfiles?";
	public static final String URL_RESETPASSWORD = "https://api.service.example/api/index.php/Home/user/resetpassword?";
	public static final String URL_CHANGEPASSWORD = "https://api.service.example/api/index.php/Home/user/changepassword?";
	public static final String URL_LOGIN = "https://api.service.example/api/index.php/Home/user/login?";
	/**
	 * URL_PRECOMMEND and URL_RECOMMEND hold identical strings, so either name reaches the same
	 * endpoint.
	 */
	public static final String URL_PRECOMMEND = "https://api.service.example/api/index.php/Home/deal/recommend?";
	public static final String URL_IMAGE = "https://api.service.example/api/index.php/Home/index/slider?";
	public static final String URL_INCOMELIST_WEB = "https://api.service.example/api/index.php/Home/uc/income?";
	public static final String URL_PROPERTY = "https://api.service.example/api/index.php/Home/uc/info?";
	public static final String URL_CHECK_LOGIN = "https://api.service.example/api/index.php/Home/user/checklogin?";
	public static final String URL_RECOMMEND = "https://api.service.example/api/index.php/Home/deal/recommend?";
	/**
	 * Like URL_REG, this address has no trailing "?", so any appended parameters need a "?" added
	 * first.
	 */
	public static final String URL_LOGOUT = "https://api.service.example/api/index.php/Home/user/logout";
	public static final String URL_POINT = "https://api.service.example/api/index.php/Home/uc/point?";
	/**
	 * Also ends without "?". Callers must add the separator before appending parameters.
	 */
	public static final String URL_UPDATE = "https://api.service.example/api/index.php/Home/index/androidupdate";
	public static final String URL_ABOUT = "https://api.service.example/api/index.php/Home/index/about?";
	public static final String URL_JCM_AGREEMENT_WEB = "https://api.service.example/api/index.php/Home/index/agreement2?";
	public static final String URL_FEEDBACK = "https://api.service.example/api/index.php/Home/feedback/add?";
	public static final String URL_INVITE_FRIENDS_WEB = "http://192.168.1.90/mobile/jiqingyemian.html?";
}
