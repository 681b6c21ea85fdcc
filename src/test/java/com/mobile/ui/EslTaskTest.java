/*
 * Logs in, opens the task screen and waits for its list to hold two tasks, then runs the first
 * one. It then checks the toast, the status the fake server stored for that task, the two light
 * requests sent for the task's labels, and the row's new executing text.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.mobile.R;

import org.junit.Test;

/** The store's manual tasks listed, and one run. */
public class EslTaskTest extends EslScreenTest {

    @Test
    public void tasksAreListedAndRun() {
        login();
        Task_Acty tasks = start(Task_Acty.class);
        ListView list = tasks.findViewById(R.id.lv);
        // The count is polled because the list fills after the screen starts, and rows are read
        // only once both tasks are there.
        waitFor(() -> list.getAdapter().getCount() == 2);
        View first = list.getAdapter().getView(0, null, list);
        assertTrue(texts(first), texts(first).contains("Flash out of stock\n" + string(R.string.unexecuted)));
        first.findViewById(R.id.exec_btn).performClick();
        assertEquals(string(R.string.shopwep_1001), waitForToast());
        // The run is checked on the server side as well: the first stored task's lastExecStatus
        // must read 3.
        assertEquals(3, server.store().tasks.get(0).optInt("lastExecStatus"));
        // Each label of task 1 gets one light request, in label order, and the requests are
        // compared as the list's text form.
        assertEquals("[{\"eslId\":\"0A-1B-2C-3E\",\"type\":\"light\",\"taskId\":1}, {\"eslId\":\"0A-1B-2C-3F\",\"type\":\"light\",\"taskId\":1}]",
                server.store().labelRequests.toString());
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains(string(R.string.executing)));
    }
}
