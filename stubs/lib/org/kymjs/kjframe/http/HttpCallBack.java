// Stand-in: org.kymjs.kjframe.http.HttpCallBack (KJFrame, not served by any registry).
package org.kymjs.kjframe.http;

/** Reply of a request, delivered on the main thread. */
public abstract class HttpCallBack {
    public void onSuccess(String t) {
    }

    public void onFailure(int errorNo, String strMsg) {
    }
}
