package com.peldevo.tv.oauth;

import a.b.d.i;

public class NeteaseOAuth extends a.b.a.a.b {

	public NeteaseOAuth() {
	}

	@Override
	public String a() {
		return "http://api.t.163.com/oauth/request_token";
	}

	@Override
	public String b() {
		return "http://api.t.163.com/oauth/access_token";
	}

	@Override
	public String a(i requestToken) {
		// 返回URL需要在这里定
		return String.format("http://api.t.163.com/oauth/authenticate?oauth_token=%s", requestToken.a()) + "&oauth_callback=peldevo://com.peldevo.tv.oauth";
	}
}
