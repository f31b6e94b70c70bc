/*
 * Checks RecentDocuments' static calls against the Robolectric application context: add, getFiles,
 * find, rename, remove and clear. Each entry carries a path, page, read mode and rotation. Adds
 * are expected to put the newest entry first and keep five at most, and find is expected to match
 * paths without regard to case.
 */
package com.qo.android.am.pdflib.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The recent PDF documents list remembers each file with its place, newest first. */
@RunWith(RobolectricTestRunner.class)
public class RecentDocumentsTest {

    /**
     * readMode is true only for even pages and rotation is always 90, so the test can check that
     * both come back from storage.
     */
    private static RecentDocuments.RecentDocumentInfo info(String path, int page) {
        RecentDocuments.RecentDocumentInfo rdi = new RecentDocuments.RecentDocumentInfo();
        rdi.pathName = path;
        rdi.pageNum = page;
        rdi.readMode = page % 2 == 0;
        rdi.rotation = 90;
        return rdi;
    }

    @Test
    public void remembersFilesNewestFirst() {
        Context cxt = RuntimeEnvironment.getApplication();
        // a path with the separator character of the stored form
        RecentDocuments.add(cxt, info("/sdcard/a|b.pdf", 3));
        RecentDocuments.add(cxt, info("/sdcard/second.pdf", 7));
        // Seven adds in all; more4 is the last and so the newest.
        for (int i = 0; i < 5; ++i) {
            RecentDocuments.add(cxt, info("/sdcard/more" + i + ".pdf", i));
        }
        // five are kept: the two first ones fell off
        File[] files = RecentDocuments.getFiles(cxt);
        assertEquals(5, files.length);
        assertEquals("/sdcard/more4.pdf", files[0].getPath());
        // The oldest entry was dropped once the list went over five.
        assertNull(RecentDocuments.find(cxt, "/sdcard/a|b.pdf"));

        // opening a listed file again moves it to the top, with its new place
        RecentDocuments.add(cxt, info("/sdcard/a|b.pdf", 12));
        // The path is looked up in upper case yet still found.
        RecentDocuments.RecentDocumentInfo found = RecentDocuments.find(cxt, "/SDCARD/A|B.PDF");
        assertEquals(12, found.pageNum);
        // True because page 12 is even.
        assertEquals(true, found.readMode);
        assertEquals(90, found.rotation);
        assertEquals("/sdcard/a|b.pdf", RecentDocuments.getFiles(cxt)[0].getPath());

        RecentDocuments.rename(cxt, "/sdcard/a|b.pdf", "/sdcard/renamed.pdf");
        // Rename keeps the entry's page.
        assertEquals(12, RecentDocuments.find(cxt, "/sdcard/renamed.pdf").pageNum);
        RecentDocuments.remove(cxt, "/sdcard/renamed.pdf");
        assertNull(RecentDocuments.find(cxt, "/sdcard/renamed.pdf"));
        RecentDocuments.clear(cxt);
        assertEquals(0, RecentDocuments.getFiles(cxt).length);
    }
}
