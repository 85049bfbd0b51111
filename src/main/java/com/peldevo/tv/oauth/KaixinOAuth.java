package com.peldevo.tv.oauth;

import a.b.d.i;
import a.b.d.j;

import com.peldevo.tv.util.StringUtils;

public class KaixinOAuth extends a.b.a.a.b {
	private static final String requestTokenUrl = "http://api.kaixin001.com/oauth/request_token?scope="
			+ StringUtils.urlEncode("basic friends_records create_records user_records create_rgroup user_rgroup create_talk create_repaste user_repaste friends_repaste create_album user_photo friends_photo upload_photo send_message user_messagebox user_birthday friends_birthday user_bodyform friends_bodyform user_blood friends_blood user_marriage friends_marriage user_intro friends_intro user_education  friends_education user_career friends_career");

	@Override
	public String a() {
		return requestTokenUrl;
	}

	@Override
	public String b() {
		return "http://api.kaixin001.com/oauth/access_token";
	}

	@Override
	public String a(i requestToken) {
		return String.format("http://api.kaixin001.com/oauth/authorize?oauth_token=%s", requestToken.a());
	}

	@Override
	public j c() {
		return j.GET;
	}

	@Override
	public j d() {
		return j.GET;
	}
}
