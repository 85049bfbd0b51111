package com.peldevo.tv.oauth;

import a.b.d.i;

public class SohuOAuth extends a.b.a.a.b {
	public String a() {
		return "http://api.t.sohu.com/oauth/request_token";
	}

	public String b() {
		return "http://api.t.sohu.com/oauth/access_token";
	}

	public String a(i requestToken) {
		// 返回URL需要在这里定
		return String.format("http://api.t.sohu.com/oauth/authorize?oauth_token=%s", requestToken.a()) + "&oauth_callback=peldevo://com.peldevo.tv.oauth";
	}
}
