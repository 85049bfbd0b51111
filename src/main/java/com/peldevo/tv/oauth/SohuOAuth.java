/*
 * Describes an OAuth 1.0a provider for Scribe through its endpoints; the authorization URL adds
 * the request token and a fixed callback in the app's own URI scheme.
 */
package com.peldevo.tv.oauth;

import org.scribe.model.Token;

public class SohuOAuth extends org.scribe.builder.api.DefaultApi10a {
	public String getRequestTokenEndpoint() {
		return "http://api.t.sohu.com/oauth/request_token";
	}

	public String getAccessTokenEndpoint() {
		return "http://api.t.sohu.com/oauth/access_token";
	}

	public String getAuthorizationUrl(Token requestToken) {
		// 返回URL需要在这里定
		return String.format("http://api.t.sohu.com/oauth/authorize?oauth_token=%s", requestToken.getToken()) + "&oauth_callback=peldevo://com.peldevo.tv.oauth";
	}
}
