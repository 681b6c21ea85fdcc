// Stand-in: the listener of the jwenfeng pull-to-refresh layout (not served by any registry).
package com.jwenfeng.library.pulltorefresh;

public interface BaseRefreshListener {
    /** The list was pulled down at its top. */
    void refresh();

    /** The list was pulled up at its end. */
    void loadMore();
}
