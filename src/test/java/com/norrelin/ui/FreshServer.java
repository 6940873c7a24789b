/*
 * Resets the replacement server once before each test JVM runs, by POSTing to the server's _reset
 * path.
 */
package com.norrelin.ui;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Surefire listener: each test class (one JVM each) starts from the replacement server's seed.
 */
public class FreshServer extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        // The property must end with a slash, since "_reset" is appended directly.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("helpdesk.server") + "_reset").openConnection();
        c.setRequestMethod("POST");
        // Reading the response code sends the request and waits for the answer; the code itself is
        // not checked.
        c.getResponseCode();
        c.disconnect();
    }
}
