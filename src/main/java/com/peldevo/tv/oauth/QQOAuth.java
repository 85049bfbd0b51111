package com.peldevo.tv.oauth;

import a.b.d.i;

public class QQOAuth extends a.b.a.a.b {
	public QQOAuth() {
		super();
	}

	@Override
	public String a() {
		return "http://open.t.qq.com/cgi-bin/request_token";
	}

	@Override
	public String b() {
		return "http://open.t.qq.com/cgi-bin/access_token";
	}

	@Override
	public String a(i requestToken) {
		return String.format("http://open.t.qq.com/cgi-bin/authorize?oauth_token=%s", requestToken.a());
	}
}
