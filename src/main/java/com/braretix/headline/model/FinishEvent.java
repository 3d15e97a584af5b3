/*
 * Event with no fields; posting it makes SelectUserTypeActivity finish itself.
 */
package com.braretix.headline.model;

public class FinishEvent {
}
