package com.mobile.event;

/**
 * Posted on the EventBus when the user picks another language; open screens close on it.
 */
public class Language_Event {
}
