package com.braretix.headline.model;

/**
 * Posted when Settings has cleared the caches; its type alone is the message.
 */
public class CacheClearedEvent {
}
