/*
 * Describes an OAuth 2.0 provider for Scribe whose token response is parsed as JSON. The
 * authorization URL joins the config's API key with the encoded callback and scope, always sending
 * the scope parameter.
 */
package com.peldevo.tv.oauth;

public class RenrenOAuth extends org.scribe.builder.api.DefaultApi20 {
	@Override
	public org.scribe.extractors.AccessTokenExtractor getAccessTokenExtractor() {
		return new org.scribe.extractors.JsonTokenExtractor();
	}

	@Override
	public String getAccessTokenEndpoint() {
		return "https://graph.renren.com/oauth/token?grant_type=authorization_code";
	}

	@Override
	public String getAuthorizationUrl(org.scribe.model.OAuthConfig config) {
		return String.format("https://graph.renren.com/oauth/authorize?client_id=%s&redirect_uri=%s&response_type=code&scope=%s", config.getApiKey(), org.scribe.utils.OAuthEncoder.encode(config.getCallback()), org.scribe.utils.OAuthEncoder.encode(config.getScope()));
	}
}
