/*
 * Robolectric test of FileListModel sorting a folder and three files of set sizes and change times
 * by name, type, size and date, with the folder always first. It then checks rows in date order,
 * re-sorts by name and reads which files stay selected.
 */
package com.lormelio.mx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lormelio.mx.engine.MxFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A folder's files in each order the sort screen offers; checks follow the files. */
@RunWith(RobolectricTestRunner.class)
public class FileListModelTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private MxFile file(String name, int bytes, long modified) throws IOException {
        File f = new File(temp.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        // Change times of 1000000, 2000000 and 3000000 ms make the date order unambiguous.
        f.setLastModified(modified);
        return new MxFile(f);
    }

    private static String[] names(FileListModel model) {
        String[] names = new String[model.getCount()];
        for (int i = 0; i < names.length; i++)
            names[i] = model.getItem(i).getName();
        return names;
    }

    @Test
    public void sortsByEachOrderWithFoldersFirst() throws IOException {
        MxFile folder = new MxFile(temp.newFolder("zeta"));
        MxFile b = file("b.xlsx", 300, 1000000L);
        MxFile a = file("a.docx", 10, 3000000L);
        MxFile c = file("c.docx", 200, 2000000L);
        // Files-only multiselect mode, starting in name order.
        FileListModel model = new FileListModel(FileListModel.MultiselectMode.MULTISELECT_FILES_ONLY, FileListModel.SortBy.NAME);
        // Given out of order, so the first assertion shows the model sorts.
        model.setFiles(new MxFile[] { b, folder, c, a });
        assertArrayEquals(new String[] { "zeta", "a.docx", "b.xlsx", "c.docx" }, names(model));

        model.setSortBy(FileListModel.SortBy.TYPE);
        // By type the docx files come before the xlsx file.
        assertArrayEquals(new String[] { "zeta", "a.docx", "c.docx", "b.xlsx" }, names(model));
        model.setSortBy(FileListModel.SortBy.SIZE);
        // By size, largest first: 300, 200 and then 10 bytes.
        assertArrayEquals(new String[] { "zeta", "b.xlsx", "c.docx", "a.docx" }, names(model));
        model.setSortBy(FileListModel.SortBy.DATE);
        // By date, newest first: 3000000, 2000000, then 1000000.
        assertArrayEquals(new String[] { "zeta", "a.docx", "c.docx", "b.xlsx" }, names(model));

        // Only files can be checked in this mode; the checks stay with their files on a re-sort.
        model.setItemChecked(0, true);
        // In date order row 0 is the folder zeta, so its check is dropped, and rows 1 and 3 are
        // a.docx and b.xlsx.
        model.setItemChecked(1, true);
        model.setItemChecked(3, true);
        model.setSortBy(FileListModel.SortBy.NAME);
        assertArrayEquals(new MxFile[] { a, b }, model.getSelectedFiles());
        // The check is stored on the MxFile itself, as its marked flag.
        assertEquals(true, a.getMarked());
    }
}
