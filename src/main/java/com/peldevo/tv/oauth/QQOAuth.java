/*
 * Describes an OAuth 1.0a provider for Scribe by its three endpoints; the authorization URL
 * carries only the request token, and all other behavior comes from DefaultApi10a.
 */
package com.peldevo.tv.oauth;

import org.scribe.model.Token;

public class QQOAuth extends org.scribe.builder.api.DefaultApi10a {
	public QQOAuth() {
		super();
	}

	@Override
	public String getRequestTokenEndpoint() {
		return "http://open.t.qq.com/cgi-bin/request_token";
	}

	@Override
	public String getAccessTokenEndpoint() {
		return "http://open.t.qq.com/cgi-bin/access_token";
	}

	@Override
	public String getAuthorizationUrl(Token requestToken) {
		return String.format("http://open.t.qq.com/cgi-bin/authorize?oauth_token=%s", requestToken.getToken());
	}
}
