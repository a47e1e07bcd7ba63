/*
 * Holds the signed-in user for the whole process. onCreate loads its seven string fields from
 * SharePreUtil under fixed keys, and saveUser writes the same keys back. It creates one CynotiaApi
 * on first use and acts as that API's user and error listener. updateUser asks the API for the
 * user by the stored token; a reply replaces and persists the user, and a token timeout blanks it.
 */
package com.cynotia;

import android.app.Application;
import android.widget.Toast;

import com.cynotia.api.CynotiaApi;
import com.cynotia.model.User;
import com.cynotia.util.SharePreUtil;

public class CynotiaApplication extends Application implements CynotiaApi.UserListener,CynotiaApi.ApiErrorListener{
	/**
	 * Non-null from onCreate onward unless setUser is handed null, so pages call methods on it
	 * without checking.
	 */
	private User user;
	
	/**
	 * Not named getUser(): Context already has getUser(), which returns the process's UserHandle.
	 */
	public User getCurrentUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	
	/**
	 * Each field goes under the same key onCreate reads it from, so the two key lists must stay
	 * identical or values are lost across restarts.
	 */
	public void saveUser()
	{
		SharePreUtil.saveString(getApplicationContext(),"username", user.getUsername());
		SharePreUtil.saveString(getApplicationContext(),"bind_code", user.getBindCode());
		SharePreUtil.saveString(getApplicationContext(),"mobile", user.getMobile());
		SharePreUtil.saveString(getApplicationContext(),"token", user.getToken());
		SharePreUtil.saveString(getApplicationContext(),"IDStr", user.getIDStr());
		SharePreUtil.saveString(getApplicationContext(),"real_name", user.getRealName());
		SharePreUtil.saveString(getApplicationContext(),"idno", user.getIdno());
	}
	
	/**
	 * Blanks every field to "" and persists the result. The User object itself is kept, so
	 * getCurrentUser() still returns non-null after this.
	 */
	public void delUser()
	{
		user.setUsername("");
		user.setBindCode("");
		user.setMobile("");
		user.setToken("");
		user.setIDStr("");
		user.setRealName("");
		user.setIdno("");
		saveUser();
	}
	
	@Override
	public void onCreate() {
		// Absent keys default to "", so a first launch yields a User with every field empty
		// instead of a null user.
		User u = new User();
		
		String username = SharePreUtil.getString(getApplicationContext(), "username", "");
		u.setUsername(username);
		String mobile = SharePreUtil.getString(getApplicationContext(), "mobile", "");
		u.setMobile(mobile);
		String bind_code = SharePreUtil.getString(getApplicationContext(), "bind_code", "");
		u.setBindCode(bind_code);
		String token = SharePreUtil.getString(getApplicationContext(), "token", "");
		u.setToken(token);
		String IDStr = SharePreUtil.getString(getApplicationContext(), "IDStr", "");
		u.setIDStr(IDStr);
		String real_name = SharePreUtil.getString(getApplicationContext(), "real_name", "");
		u.setRealName(real_name);
		String idno = SharePreUtil.getString(getApplicationContext(), "idno", "");
		u.setIdno(idno);
		user = u;
		
	}
	
	/**
	 * Created on the first getApi call and reused by every later caller.
	 */
	private CynotiaApi api;
	
	
	
	public CynotiaApi getApi() {
		if(api==null)
		{
			api = new CynotiaApi(this);
		}
		return api;
	}

	public void updateUser()
	{
		// The application is passed as context and as both listeners, so the reply lands in this
		// class's onOk, onTokenTimeout or onNetworkError.
		getApi().getUser(this, user.getToken(),this,this);
	}
	@Override
	public void onNetworkError() {
		Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onOk(User u) {
		// Replaces the whole user object rather than copying fields, then persists it so the next
		// launch restores the new values.
		setUser(u);
		saveUser();
	}
	@Override
	public void onTokenTimeout() {
		// Blanks the user instead of dropping it, so code reading getCurrentUser keeps a non-null
		// object with empty fields.
		delUser();
	}
}
