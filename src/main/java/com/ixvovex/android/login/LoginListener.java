/*
 * Callback through which the login tasks report success or failure.
 */
package com.ixvovex.android.login;

public interface LoginListener {
	public void isLoginSuccess(boolean succes);
}
