/*
 * Holds a cookie store and an HTTP context already linked to it, so requests run with this context
 * read and write cookies in that one store.
 */
package com.ixvovex.android.model;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.BasicHttpContext;

public class MyHttpContext {

	BasicHttpContext localContext;
	CookieStore cookieStore;

	public MyHttpContext() {
		cookieStore = new BasicCookieStore();
		localContext =  new BasicHttpContext();
		// HttpClient looks up the cookie store under this attribute name, so cookies from
		// responses land in cookieStore.
		localContext.setAttribute("http.cookie-store", cookieStore);
		
	}
	
	public BasicHttpContext getLocalContext(){
		return localContext;
	}
	
	public CookieStore getCookieStore(){
		return cookieStore;
	}

}
