/*
 * Signs in as staff5, finds the first type-15 to-do in the to-do list and opens it, expecting the
 * daily-check screen with its work item, company, time and person. A percentage is entered and
 * committed; after the success toast the screen finishes and the list reloads, and the same row
 * must still hold that to-do with status 2.
 */
package com.zentetro.cloud.check;

import static com.zentetro.cloud.meeting.MeetingTest.login;
import static com.zentetro.cloud.meeting.MeetingTest.open;
import static com.zentetro.cloud.meeting.MeetingTest.tap;
import static com.zentetro.cloud.meeting.MeetingTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.zentetro.cloud.Host;
import com.zentetro.cloud.R;
import com.zentetro.cloud.activity.DaysCheckActivity;
import com.zentetro.cloud.model.Todo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Server;

/**
 * The daily check: the advance measurement opened from its to-do (type 15), confirmed with
 * a percentage; the to-do list then reloads for the same project.
 */
@RunWith(RobolectricTestRunner.class)
public class DaysCheckTest {
    private Server server;

    @Before
    public void startServer() {
        server = Host.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void measurementConfirmedFromTheTodoLeavesItDoneInTheList() {
        Activity index = login("staff5");
        tap(index, R.id.manager_index_tab_todo);
        ListView todos = index.findViewById(R.id.todo_lv_todos);
        // The scan starts at position 1 and advances until a to-do of type 15 is found.
        int row = 1;
        while (((Todo) todos.getItemAtPosition(row)).getType() != 15) {
            row++;
        }
        // The id is kept so the reloaded list can be checked for the same to-do at the same row.
        long id = ((Todo) todos.getItemAtPosition(row)).getId();
        todos.performItemClick(null, row, row);
        Activity check = open(index);
        assertTrue(check instanceof DaysCheckActivity);
        String shown = Host.visibleTexts(check);
        assertTrue(shown, shown.contains("路基工程") && shown.contains("分层填筑压实") && shown.contains("中建路桥集团有限公司")
                && shown.contains("2026-12-11 14:00 李明") && shown.contains("路基填筑"));
        type(check, R.id.percent, "80");
        tap(check, R.id.commit);
        assertEquals("提前计量成功", Host.toast());
        assertTrue(check.isFinishing());
        Host.settle();
        // After settle the same position holds the same to-do, now at status 2.
        assertEquals(id, ((Todo) todos.getItemAtPosition(row)).getId());
        assertEquals(2, ((Todo) todos.getItemAtPosition(row)).getStatus());
    }
}
