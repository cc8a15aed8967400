package com.zentetro.cloud.knowledge;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.Host;
import com.zentetro.cloud.R;
import com.zentetro.cloud.model.FunctionItem;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Server;

/**
 * What the knowledge, report, schedule and ledger tests share: the stand-in per test, the
 * project home's function tiles and list rows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AreaTest {
    protected Server server;

    @Before
    public void startServer() {
        server = Host.startServer();
    }

    @After
    public void stopServer() {
        F.logout(RuntimeEnvironment.getApplication());
        server.stop();
    }

    /** Taps the row that opens a type dialog and picks the type at that position. */
    protected static void pick(Activity a, int id, int position) {
        a.findViewById(id).performClick();
        Host.settle();
        AdapterView<?> list = ShadowDialog.getLatestDialog().findViewById(R.id.select_type_lv_types);
        list.performItemClick(null, position, position);
    }

    /** Signs in and lets the index load. */
    protected static Activity home(String user) {
        Activity home = Host.signIn(user);
        Host.settle();
        return home;
    }

    /** Signs the current user out and signs in as another. */
    protected static Activity relogin(String user) {
        F.logout(RuntimeEnvironment.getApplication());
        return home(user);
    }

    /** Taps the function tile (project home or builder home) with the id and opens its screen. */
    protected static Activity tile(Activity home, int id) {
        AdapterView<?> grid = home.findViewById(R.id.manager_project_gv_function);
        if (grid == null) {
            grid = home.findViewById(R.id.builder_index_gv_function);
        }
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((FunctionItem) grid.getAdapter().getItem(i)).getId() == id) {
                grid.performItemClick(null, i, i);
                return open(home);
            }
        }
        throw new AssertionError("no function " + id);
    }

    /** Taps the view and opens the screen it starts. */
    protected static Activity tap(Activity a, int viewId) {
        a.findViewById(viewId).performClick();
        return open(a);
    }

    /** Taps row i of the list (a list with a pull header counts it as row 0: pass i + 1). */
    protected static Activity row(Activity a, int listId, int position) {
        AdapterView<?> list = a.findViewById(listId);
        list.performItemClick(null, position, position);
        return open(a);
    }

    protected static Activity open(Activity a) {
        Host.settle();
        Activity next = Host.next(a);
        Host.settle();
        return next;
    }

    /** The texts of every row the list holds, drawn through its adapter, on screen or not. */
    protected static String rows(Activity a, int listId) {
        AdapterView<?> list = a.findViewById(listId);
        Adapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            collect(adapter.getView(i, null, list), out);
        }
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView) {
            out.append(((TextView) v).getText()).append('\n');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    protected static String texts(Activity a) {
        return Host.visibleTexts(a);
    }
}
