package com.mobile.stubs;

import android.content.Context;

/**
 * Stand-in: brings up the stand-in servers of this folder on this machine and points the
 * program's own settings at them, as a person setting up the app would.
 */
public final class StubServers {
    private StubServers() {
    }

    /** Starts every stand-in server and writes the settings that reach them. */
    public static void startAll(Context app) throws Exception {
        VlessServer.start(); // the VPN bridge is given its share link by the React Native example
        com.mobile.stubs.shop.ShopServer.start(); // sets the shop client's base URL
        com.melneren.stubs.LearningServer.start();
        com.mobile.stubs.esl.EslServer.start().settings(app);
        com.mobile.stubs.esl.BaseStation.start().settings(app); // the socket the ESL app talks to its base station on
    }
}
