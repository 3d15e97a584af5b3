/*
 * Receives the user info that UserInfoPresenter parsed from a successful response.
 */
package com.braretix.headline.listener;

import com.braretix.headline.data.UserInfoData;

public interface OnUserInfoListener {
    void onUserInfo(UserInfoData userInfoData);
}
