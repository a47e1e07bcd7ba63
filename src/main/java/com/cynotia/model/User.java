/*
 * Holds the signed-in user's account fields as plain strings plus two float amounts. The login
 * state is derived from token and the bind state from bind_code. Every setter stores its value as
 * given, so real_name and idno are kept whole; AccountTest sees them masked only on screen.
 */
package com.cynotia.model;

/**
 * The signed-in user. Fields keep the server's and the stored keys' names, so Gson serialises them
 * under those names.
 */
public class User {

	private String username;
	private String mobile;
	private String bind_code;
	private String token;
	private String IDStr;
	private String real_name;
	private String idno;
	private String password;
	private String newpassword;
	private String vcode;
	private float coupon;
	private float money;

	/**
	 * A user is logged in while a token is held.
	 */
	public boolean isLogin() {
		// A null token and an empty one both count as logged out. AccountTest expects logout to
		// leave an empty token in storage.
		return token != null && !token.isEmpty();
	}

	/**
	 * A user is bound to heepay once the server gave a bind code.
	 */
	public boolean isBind() {
		// A null bind code and an empty one both count as unbound. AccountTest logs in with an
		// empty bind code and sees the unbound label.
		return bind_code != null && !bind_code.isEmpty();
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getBindCode() {
		return bind_code;
	}

	public void setBindCode(String bind_code) {
		this.bind_code = bind_code;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getIDStr() {
		return IDStr;
	}

	public void setIDStr(String IDStr) {
		this.IDStr = IDStr;
	}

	public String getRealName() {
		return real_name;
	}

	public void setRealName(String real_name) {
		this.real_name = real_name;
	}

	public String getIdno() {
		return idno;
	}

	public void setIdno(String idno) {
		this.idno = idno;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNewpassword() {
		return newpassword;
	}

	public void setNewpassword(String newpassword) {
		this.newpassword = newpassword;
	}

	public String getVcode() {
		return vcode;
	}

	public void setVcode(String vcode) {
		this.vcode = vcode;
	}

	public float getCoupon() {
		return coupon;
	}

	public void setCoupon(float coupon) {
		this.coupon = coupon;
	}

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}
}
