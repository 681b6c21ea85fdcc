// Stand-in: org.kymjs.kjframe.http.HttpConfig (KJFrame, not served by any registry).
package org.kymjs.kjframe.http;

public class HttpConfig {
    /** Connect and read timeout of every request, in milliseconds. */
    public static int TIMEOUT = 10000;
    /** Minutes a reply may be cached; this stand-in caches nothing. */
    public int cacheTime;
}
