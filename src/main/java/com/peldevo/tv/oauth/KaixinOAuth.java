/*
 * Describes an OAuth 1.0a provider to the Scribe library: request-token, access-token and
 * authorization endpoints, with both token requests sent as GET. The request-token endpoint
 * carries a space-separated permission list, URL-encoded once when the class loads. Changing
 * scopes therefore means editing that string. The authorization URL only appends the request
 * token.
 */
package com.peldevo.tv.oauth;

import org.scribe.model.Token;
import org.scribe.model.Verb;

import com.peldevo.tv.util.StringUtils;

public class KaixinOAuth extends org.scribe.builder.api.DefaultApi10a {
	private static final String requestTokenUrl = "http://api.kaixin001.com/oauth/request_token?scope="
			+ StringUtils.urlEncode("basic friends_records create_records user_records create_rgroup user_rgroup create_talk create_repaste user_repaste friends_repaste create_album user_photo friends_photo upload_photo send_message user_messagebox user_birthday friends_birthday user_bodyform friends_bodyform user_blood friends_blood user_marriage friends_marriage user_intro friends_intro user_education  friends_education user_career friends_career");

	@Override
	public String getRequestTokenEndpoint() {
		return requestTokenUrl;
	}

	@Override
	public String getAccessTokenEndpoint() {
		return "http://api.kaixin001.com/oauth/access_token";
	}

	@Override
	public String getAuthorizationUrl(Token requestToken) {
		return String.format("http://api.kaixin001.com/oauth/authorize?oauth_token=%s", requestToken.getToken());
	}

	@Override
	public Verb getAccessTokenVerb() {
		return Verb.GET;
	}

	@Override
	public Verb getRequestTokenVerb() {
		return Verb.GET;
	}
}
