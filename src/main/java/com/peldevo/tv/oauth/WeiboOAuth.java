package com.peldevo.tv.oauth;

import a.b.d.j;

public class WeiboOAuth extends a.b.a.a.c {
	@Override
	public j c() {
		return j.POST;
	}

	@Override
	public a.b.c.a_2 a() {
		return new a.b.c.f();
	}

	@Override
	public String b() {
		return "http://api.weibo.com/oauth2/access_token?grant_type=authorization_code";
	}

	@Override
	public String a(a.b.d.a_2 config) {
		if (config.f()) {
			return String.format("http://api.weibo.com/oauth2/authorize?client_id=%s&redirect_uri=%s&response_type=code&with_offical_account=1&scope=%s", config.a(), a.b.g.b.a(config.c()), a.b.g.b.a(config.e()));
		} else {
			return String.format("http://api.weibo.com/oauth2/authorize?client_id=%s&redirect_uri=%s&response_type=code&with_offical_account=1", config.a(), a.b.g.b.a(config.c()));
		}
	}
}
