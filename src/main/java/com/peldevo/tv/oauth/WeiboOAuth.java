/*
 * Describes an OAuth 2.0 provider for Scribe that requests the access token with POST and parses
 * the JSON response.
 */
package com.peldevo.tv.oauth;

import org.scribe.model.Verb;

public class WeiboOAuth extends org.scribe.builder.api.DefaultApi20 {
	@Override
	public Verb getAccessTokenVerb() {
		return Verb.POST;
	}

	@Override
	public org.scribe.extractors.AccessTokenExtractor getAccessTokenExtractor() {
		return new org.scribe.extractors.JsonTokenExtractor();
	}

	@Override
	public String getAccessTokenEndpoint() {
		return "http://api.weibo.com/oauth2/access_token?grant_type=authorization_code";
	}

	@Override
	public String getAuthorizationUrl(org.scribe.model.OAuthConfig config) {
		// The scope parameter is added only when the config has one; both forms carry the API key,
		// the encoded callback and the same fixed extra parameter.
		if (config.hasScope()) {
			return String.format("http://api.weibo.com/oauth2/authorize?client_id=%s&redirect_uri=%s&response_type=code&with_offical_account=1&scope=%s", config.getApiKey(), org.scribe.utils.OAuthEncoder.encode(config.getCallback()), org.scribe.utils.OAuthEncoder.encode(config.getScope()));
		} else {
			return String.format("http://api.weibo.com/oauth2/authorize?client_id=%s&redirect_uri=%s&response_type=code&with_offical_account=1", config.getApiKey(), org.scribe.utils.OAuthEncoder.encode(config.getCallback()));
		}
	}
}
