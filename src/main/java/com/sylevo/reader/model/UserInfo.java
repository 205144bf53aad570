/*
 * Holds one user's account state. Only userId and token are set by the constructor, and callers
 * assign the other public fields directly. toString prints userId, guoli, login and sid, but never
 * the token.
 */
package com.sylevo.reader.model;

import com.sylevo.reader.util.TextUtils;

public final class UserInfo {

    public String userId;
	public String token;
	
	public String sid;
	public String nickname;
	public String avatarUrl;
	
	public int guoli;
	public String phone;
	public boolean login;

	public UserInfo(String userId, String token) {
		this.userId = userId;
		this.token = token;
	}
	
    @Override
    public final String toString() {
		return TextUtils.obtainStringBuffer()
				.append("userId: ").append(userId)
				.append(", guoli: ").append(guoli)
				.append(", login: ").append(login)
				.append(", sid: ").append(sid)
				.toString();
    }
}
