/*
 * Carries no fields or data, so an instance can only be told apart by its class.
 */
package com.lanmenex.siweike.events;

public class ConfigPopTaskEvent {

    public ConfigPopTaskEvent() {
    }
}
