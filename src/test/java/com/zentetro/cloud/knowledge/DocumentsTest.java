/*
 * Drives the document screens from a signed-in home through list rows into FileReaderActivity,
 * asserting on the visible texts the screens render from the server each test starts through
 * AreaTest. Expected strings join neighbouring views with newlines, so a name and its count or a
 * title and its body line must appear one directly beneath the other.
 */
package com.zentetro.cloud.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zentetro.cloud.R;
import com.zentetro.cloud.activity.FileReaderActivity;

import org.junit.Test;

/**
 * The project's documents by type, the owner's documents, the report library: each
 * file opens in the reader, downloaded from the stand-in.
 */
public class DocumentsTest extends AreaTest {

    @Test
    public void documentTypesLeadToTheirFilesAndTheReader() {
        // Tile id 13 on manager1's project home opens the document types; a type row shows its
        // name with its count line just below.
        Activity types = tile(home("manager1"), 13);
        assertTrue(texts(types).contains("监理规划与细则\n2/3"));
        Activity docs = row(types, R.id.document_type_lv_type, 2);
        assertTrue(texts(docs).contains("路基工程监理实施细则"));
        assertFalse(texts(docs).contains("监理合同"));
        // Row 2 of the document list is expected to open the reader, which shows the downloaded
        // file's heading and first section.
        Activity reader = row(docs, R.id.documents_lv_document, 2);
        assertEquals(FileReaderActivity.class, reader.getClass());
        assertTrue(texts(reader).contains("监理规划\n一、工程概况"));
    }

    @Test
    public void theOwnerSeesTheOwnersDocuments() {
        Activity docs = tap(home("owner"), R.id.proprietor_index_ll_report_doc);
        assertTrue(texts(docs).contains("第12次工地例会纪要\nTXT\n关于加强冬季施工管理的通知"));
        assertFalse(texts(docs).contains("监理规划"));
        assertTrue(texts(row(docs, R.id.report_doc_lv_document, 1)).contains("会议时间：2026-12-08"));
    }

    @Test
    public void reportLibraryCountsByTypeAndListsDailyAndOtherReports() {
        Activity lib = tile(home("manager1"), 15);
        String shown = texts(lib);
        // The whole screen text is passed as the message so a failing combined check shows what
        // was rendered.
        assertTrue(shown, shown.contains("监理日报") && shown.contains("3篇") && shown.contains("2026-12-16 18:00:00更新"));
        assertTrue(shown, shown.contains("工序报告\n0篇\n尚无更新"));
        Activity daily = row(lib, R.id.report_lib_gv_report, 0);
        // Newest first: the 12-16 report's text must come before the 12-14 one.
        assertTrue(texts(daily).indexOf("2026-12-16") < texts(daily).indexOf("2026-12-14"));
        assertTrue(texts(row(daily, R.id.layout_report_list_lv_report, 0)).contains("水稳基层摊铺"));
    }
}
