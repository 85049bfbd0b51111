package com.peldevo.tv.oauth;

public class RenrenOAuth extends a.b.a.a.c {
	@Override
	public a.b.c.a_2 a() {
		return new a.b.c.f();
	}

	@Override
	public String b() {
		return "https://graph.renren.com/oauth/token?grant_type=authorization_code";
	}

	@Override
	public String a(a.b.d.a_2 config) {
		return String.format("https://graph.renren.com/oauth/authorize?client_id=%s&redirect_uri=%s&response_type=code&scope=%s", config.a(), a.b.g.b.a(config.c()), a.b.g.b.a(config.e()));
	}
}
