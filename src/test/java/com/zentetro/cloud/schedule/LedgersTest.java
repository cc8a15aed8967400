/*
 * Drives the measurement screens as manager1 through AreaTest's helpers. Tile 3 of the home opens
 * the audit ledger, and its rows open a detail screen. On that screen a declared quantity is
 * checked against the inspected quantity, priced, confirmed in a dialog, and then found in the
 * measuring ledger. Host.settle() follows each step that waits on the server so that toasts and
 * reloaded lists can be read. The search screen's result reaches the ledger fragment only because
 * the test passes it on itself.
 */
package com.zentetro.cloud.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zentetro.cloud.Host;
import com.zentetro.cloud.R;
import com.zentetro.cloud.knowledge.AreaTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The audit ledger and its search, declaring an item, the measuring ledger, a
 * contract item's declarations.
 */
public class LedgersTest extends AreaTest {

    @Test
    public void declaredItemGoesIntoTheMeasuringLedger() {
        Activity ledgers = tile(home("manager1"), 3);
        String shown = rows(ledgers, R.id.audit_ledger_lv_ledger);
        // The indexOf chain checks that the three names come in this order in the joined row text,
        // not only that they are present.
        assertTrue(shown, shown.indexOf("钻孔灌注桩") < shown.indexOf("利用土方填筑") && shown.indexOf("利用土方填筑") < shown.indexOf("挖土方"));
        Activity detail = row(ledgers, R.id.audit_ledger_lv_ledger, 2);
        EditText quantity = detail.findViewById(R.id.audit_ledger_detail_et_declared_quantity);
        // 3000 is above the inspected quantity of this row, so the audit is refused with this
        // toast before any dialog appears.
        quantity.setText("3000");
        detail.findViewById(R.id.audit_ledger_detail_btn_audit).performClick();
        assertEquals("申报数量不能大于报验数量", Host.toast());
        quantity.setText("1000");
        // The money follows the typed quantity without a button press: 1000 gives 23000, a unit
        // price of 23. The replace call strips a trailing .0, so a double such as 23000.0 compares
        // as text.
        assertEquals("23000", ((TextView) detail.findViewById(R.id.audit_ledger_detail_et_declared_money)).getText().toString().replace(".0", ""));
        detail.findViewById(R.id.audit_ledger_detail_btn_audit).performClick();
        // The audit asks for confirmation, and only the positive button sends it; settle then lets
        // the reply arrive before the toast is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertEquals("审核成功", Host.toast());
        assertTrue(detail.isFinishing());
        // Reopening the same row shows its audit button gone, so an audited row cannot be audited
        // again from its detail.
        assertEquals(View.GONE, row(ledgers, R.id.audit_ledger_lv_ledger, 2).findViewById(R.id.audit_ledger_detail_btn_audit).getVisibility());

        // The measuring ledger button switches the list inside the same activity, which is why the
        // rows are read from ledgers again.
        ledgers.findViewById(R.id.audit_ledger_btn_measuring_ledger).performClick();
        Host.settle();
        shown = rows(ledgers, R.id.measuring_ledger_lv_ledger);
        assertTrue(shown, shown.contains("利用土方填筑") && shown.contains("1000"));
        Activity item = row(ledgers, R.id.measuring_ledger_lv_ledger, 2);
        shown = rows(item, R.id.measuring_ledger_detail_lv_detail);
        // The item's detail lists the sub-project the quantity was declared on, together with the
        // 23000 money.
        assertTrue(shown, shown.contains("K0+000~K0+500") && shown.contains("23000"));
    }

    @Test
    public void aQuantityBegunWithAPointIsTakenAsZero() {
        Activity detail = row(tile(home("manager1"), 3), R.id.audit_ledger_lv_ledger, 2);
        ((EditText) detail.findViewById(R.id.audit_ledger_detail_et_declared_quantity)).setText(".");
        // A lone point yields money 0 (0.0 with .0 stripped), and the detail is not closed.
        assertEquals("0", ((TextView) detail.findViewById(R.id.audit_ledger_detail_et_declared_money)).getText().toString().replace(".0", ""));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void searchByKeyword() {
        Activity ledgers = tile(home("manager1"), 3);
        Activity search = tap(ledgers, R.id.audit_ledger_rl_search);
        ((EditText) search.findViewById(R.id.ledger_search_et_keyword)).setText("桩");
        // Clicking search only sets the search screen's result. The test hands that result code
        // and intent to the fragment in measurement_content_frame itself, with request code 8.
        search.findViewById(R.id.ledger_search_btn_search).performClick();
        ((FragmentActivity) ledgers).getSupportFragmentManager().findFragmentById(R.id.measurement_content_frame)
                .onActivityResult(8, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // Settling lets the filtered reload finish before the rows are read.
        Host.settle();
        String shown = rows(ledgers, R.id.audit_ledger_lv_ledger);
        assertTrue(shown, shown.contains("钻孔灌注桩"));
        // 挖土方 dropping out shows that the keyword filters the rows rather than reordering them.
        assertFalse(shown.contains("挖土方"));
    }
}
