/*
 * Reaches the material list from manager2's repository tab, then checks filtering by type and
 * keyword and what a material's detail screen shows. The filter is a separate activity: the test
 * fills it, clicks confirm, and hands its result code and intent to the list itself through
 * onActivityResult with request code 5 before reading the list again. A material's detail shows
 * either an image banner or a file row, and the file row opens a viewer given the file's address.
 */
package com.zentetro.cloud.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.zentetro.cloud.Host;
import com.zentetro.cloud.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Materials and their filter, a material: an image banner, or a file row that opens it.
 */
public class MaterialsTest extends AreaTest {

    /**
     * The repository tab is selected and settled first so the material button exists on the home
     * screen before tap() clicks it.
     */
    private static Activity materials() {
        Activity home = home("manager2");
        home.findViewById(R.id.manager_index_tab_repository).performClick();
        Host.settle();
        return tap(home, R.id.repository_ib_material);
    }

    @Test
    public void filterByTypeAndKeyword() {
        Activity list = materials();
        assertTrue(texts(list).contains("冬季施工现场照片示例"));
        Activity filter = tap(list, R.id.material_btn_filter);
        filter.findViewById(R.id.material_filter_ll_type).performClick();
        Host.settle();
        // The type chooser is a dialog, so its list is reached through the latest dialog rather
        // than the filter activity; position 1 chooses the second type.
        AdapterView<?> types = ShadowDialog.getLatestDialog().findViewById(R.id.select_type_lv_types);
        types.performItemClick(null, 1, 1);
        ((EditText) filter.findViewById(R.id.material_filter_et_keywords)).setText("冬季");
        filter.findViewById(R.id.material_filter_btn_confirm).performClick();
        // The filter's result is not delivered to the list on its own here, so the test passes the
        // code and intent in with request code 5 and settles while the list reloads.
        shadowOf(list).callOnActivityResult(5, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        Host.settle();
        String shown = texts(list);
        assertTrue(shown, shown.contains("冬季施工现场照片示例") && shown.contains("冬季施工质量控制措施"));
        // Titles without the keyword, and every entry containing 规范, must be gone once the type
        // and keyword filter apply together.
        assertFalse(shown.contains("监理旁站工作要点汇编"));
        assertFalse(shown.contains("规范"));
    }

    @Test
    public void materialShowsItsImageOrItsFile() {
        Activity list = materials();
        // Row 1 is an image material: its banner is visible and the file row is removed from
        // layout.
        Activity image = row(list, R.id.material_lv_material, 1);
        assertTrue(texts(image).contains("冬季施工现场照片示例\n作者：\n张建国"));
        assertEquals(View.VISIBLE, image.findViewById(R.id.material_detail_img_banner).getVisibility());
        assertEquals(View.GONE, image.findViewById(R.id.ll_file).getVisibility());

        // Row 3 is a file material, shown with its type text; tapping the file row starts a screen
        // whose file_url extra ends with the material's file path on the server.
        Activity file = row(list, R.id.material_lv_material, 3);
        assertTrue(texts(file).contains("公路路基施工技术规范（摘录）\n作者：\n李明"));
        assertTrue(texts(file).contains("txt文件"));
        Activity watch = tap(file, R.id.ll_file);
        assertTrue(watch.getIntent().getStringExtra("file_url").endsWith("/files/material-standard.txt"));
    }
}
