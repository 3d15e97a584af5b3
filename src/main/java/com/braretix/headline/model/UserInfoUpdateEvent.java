package com.braretix.headline.model;

/**
 * Posted when the user's profile (nickname, avatar) changed; its type alone is the message.
 */
public class UserInfoUpdateEvent {
}
