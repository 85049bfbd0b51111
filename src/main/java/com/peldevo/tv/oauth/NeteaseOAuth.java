/*
 * Describes an OAuth 1.0a provider for Scribe; token requests keep the base class's default verbs,
 * and the authorization URL adds the request token plus a fixed callback in the app's own URI
 * scheme.
 */
package com.peldevo.tv.oauth;

import org.scribe.model.Token;

public class NeteaseOAuth extends org.scribe.builder.api.DefaultApi10a {

	public NeteaseOAuth() {
	}

	@Override
	public String getRequestTokenEndpoint() {
		return "http://api.t.163.com/oauth/request_token";
	}

	@Override
	public String getAccessTokenEndpoint() {
		return "http://api.t.163.com/oauth/access_token";
	}

	@Override
	public String getAuthorizationUrl(Token requestToken) {
		// 返回URL需要在这里定
		return String.format("http://api.t.163.com/oauth/authenticate?oauth_token=%s", requestToken.getToken()) + "&oauth_callback=peldevo://com.peldevo.tv.oauth";
	}
}
