package com.mobile.event;

/**
 * Posted on the EventBus when the user logs out from the settings; open screens close on it.
 */
public class Setting_Event {
}
