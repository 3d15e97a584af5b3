/*
 * Event type with no fields; its class alone identifies what happened.
 */
package com.braretix.headline.model;

public class NightModeChangedEvent {
}
