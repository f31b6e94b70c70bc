/*
 * Tests MxEngine's file jobs against a temporary folder mounted as external storage. Each request
 * takes a Result listener, and await() blocks until the request ends, then idles the main looper
 * so callbacks posted there have run before the test reads response or error. The tests check both
 * what each request answered and what changed on disk. They cover listing and going up, creating,
 * renaming and deleting, copying and moving, building, browsing and opening a zip, and the
 * recent-documents list. setUp must run first, because it registers free space and refreshes the
 * engine's storages.
 */
package com.lormelio.mx.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import com.lormelio.mx.MxApplication;
import com.lormelio.mx.MxContentProvider;
import com.lormelio.mx.engine.recentdocs.RecentDocumentsFileSystem;
import com.lormelio.mx.engine.recentdocs.RecentFiles;
import com.lormelio.mx.exceptions.CopyIntoSelfException;
import com.lormelio.mx.exceptions.FileAlreadyExistsException;
import com.lormelio.mx.exceptions.InvalidFileNameCharacterException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The file manager's jobs as its engine runs them: the application's MxEngine over the storages
 * its FileSystemListProvider finds, here the device storage in a folder each test makes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MxApplication.class)
public class FileManagerEngineTest {

    /**
     * Gives each test its own storage folder, removed afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * app, engine and root are all set by setUp before each test.
     */
    private MxApplication app;
    private MxEngine engine;
    private File root;

    /** Waits for a request and hands back what it answered, or the error it met. */
    private static final class Result implements MxResponseListener {
        Object response;
        Exception error;

        @Override
        public void handleError(Exception e) {
            error = e;
        }

        @Override
        public void handleResponse(Object object) {
            response = object;
        }
    }

    /**
     * The idle comes after the wait, so callbacks the request posted to the main looper by the
     * time it ended have run before the result is read.
     */
    private static Result await(MxEngine$Request request, Result result) throws InterruptedException {
        request.waitForResult();
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /**
     * Creates missing parent folders, and the stream is closed even if the write throws.
     */
    private static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /**
     * Fails the test on any error, so callers get the listing itself as an MxFile array.
     */
    private MxFile[] list(File folder) throws InterruptedException {
        Result r = new Result();
        await(engine.requestChildren(Uri.fromFile(folder), r), r);
        assertNull(r.error);
        return (MxFile[]) r.response;
    }

    private static Set<String> names(MxFile[] files) {
        Set<String> names = new HashSet<String>();
        for (MxFile f : files)
            names.add(f.getName());
        return names;
    }

    @Before
    public void setUp() throws IOException {
        root = temp.newFolder("storage");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        // Free space everywhere: the storage and the file cache, wherever an earlier test made it.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        app = (MxApplication) RuntimeEnvironment.getApplication();
        // The cache directory is registered by its File as well as under "/".
        ShadowStatFs.registerStats(app.getCacheDir(), 1 << 20, 1 << 19, 1 << 19);
        engine = app.getEngine();
        engine.updateSources();
    }

    /** A folder lists its visible files and subfolders; its parent is the folder above. */
    @Test
    public void browsesIntoASubfolderAndBack() throws Exception {
        // The dot-named file and the empty subfolder test what a listing leaves out and what it
        // keeps.
        write(new File(root, "docs/a.docx"), "a");
        write(new File(root, "docs/.hidden"), "h");
        new File(root, "docs/sub").mkdirs();
        MxFile[] children = list(new File(root, "docs"));
        assertEquals(new HashSet<String>(Arrays.asList("a.docx", "sub")), names(children));
        for (MxFile f : children)
            assertEquals(f.getName().equals("sub"), f.isDirectory());

        Result parent = new Result();
        await(engine.getParent(Uri.fromFile(new File(root, "docs/sub")), parent), parent);
        assertTrue(UriComparator.equals(Uri.fromFile(new File(root, "docs")), (Uri) parent.response));
    }

    /** Make a folder, rename it, delete files; a refused character is reported. */
    @Test
    public void createsRenamesAndDeletes() throws Exception {
        Result made = new Result();
        await(engine.createFolder(Uri.fromFile(root), "Reports", made), made);
        assertNull(made.error);
        assertTrue(new File(root, "Reports").isDirectory());

        Result again = new Result();
        // A second folder with the same name fails with FileAlreadyExistsException, and nothing is
        // asserted about the disk.
        await(engine.createFolder(Uri.fromFile(root), "Reports", again), again);
        assertTrue(again.error instanceof FileAlreadyExistsException);

        Result bad = new Result();
        // The refused character is reported back, here ":".
        await(engine.createFolder(Uri.fromFile(root), "a:b", bad), bad);
        assertTrue(bad.error instanceof InvalidFileNameCharacterException);
        assertEquals(":", ((InvalidFileNameCharacterException) bad.error).getInvalidCharacter());

        Result renamed = new Result();
        await(engine.rename(new MxFile(new File(root, "Reports")), "Archive", renamed), renamed);
        assertNull(renamed.error);
        assertTrue(new File(root, "Archive").isDirectory());
        assertFalse(new File(root, "Reports").exists());

        File one = write(new File(root, "Archive/one.txt"), "1");
        File two = write(new File(root, "two.txt"), "2");
        Result deleted = new Result();
        // Deleting the Archive folder also removes one.txt inside it, so deletion takes a folder's
        // contents with it.
        await(engine.delete(new MxFile[] { new MxFile(new File(root, "Archive")), new MxFile(two) }, deleted, null), deleted);
        assertNull(deleted.error);
        assertFalse(one.exists());
        assertFalse(new File(root, "Archive").exists());
        assertFalse(two.exists());
    }

    /** Files are copied and moved into a subfolder; a folder cannot go into itself. */
    @Test
    public void copiesAndMovesIntoASubfolder() throws Exception {
        File a = write(new File(root, "a.txt"), "alpha");
        File b = write(new File(root, "b.txt"), "beta");
        File target = new File(root, "target");
        target.mkdirs();

        Result copied = new Result();
        // The boolean picks the job: false copies and keeps a.txt, and true below moves b.txt,
        // leaving no source behind.
        await(engine.copyTo(new MxFile[] { new MxFile(a) }, Uri.fromFile(target), null, false, copied, null), copied);
        assertNull(copied.error);
        assertEquals("alpha", new String(Files.readAllBytes(new File(target, "a.txt").toPath()), StandardCharsets.UTF_8));
        assertTrue(a.exists());

        Result moved = new Result();
        await(engine.copyTo(new MxFile[] { new MxFile(b) }, Uri.fromFile(target), null, true, moved, null), moved);
        assertNull(moved.error);
        assertTrue(new File(target, "b.txt").exists());
        assertFalse(b.exists());

        Result self = new Result();
        // Copying target into target itself fails with CopyIntoSelfException.
        await(engine.copyTo(new MxFile[] { new MxFile(target) }, Uri.fromFile(target), null, false, self, null), self);
        assertTrue(self.error instanceof CopyIntoSelfException);
    }

    /** Selected files go into a zip, which lists and opens like a folder. */
    @Test
    public void compressesAndBrowsesAZip() throws Exception {
        File a = write(new File(root, "in/a.txt"), "alpha");
        File b = write(new File(root, "in/sub/b.txt"), "beta");
        Result zipped = new Result();
        // Packs a file and a whole folder into in/pack.zip; the listing below shows the folder as
        // a single top-level entry, sub.
        await(engine.createArchive(new MxFile[] { new MxFile(a), new MxFile(new File(root, "in/sub")) }, Uri.fromFile(new File(root, "in")),
                "pack.zip", zipped, null), zipped);
        assertNull(zipped.error);
        File zip = new File(root, "in/pack.zip");
        assertTrue(zip.isFile());

        MxFile[] entries = list(zip);
        assertEquals(new HashSet<String>(Arrays.asList("a.txt", "sub")), names(entries));
        MxFile entry = null;
        for (MxFile f : entries)
            if (f.getName().equals("a.txt"))
                entry = f;
        // The entry's uri points inside the archive rather than at a file on disk.
        assertTrue(ArchiveUtils.isArchiveEntry(entry.getUri()));

        // Opening the entry caches it and hands it out under the file manager's content uri.
        final long[] progress = new long[1];
        // Keeps only the latest byte count passed to either update; any recoverable error is
        // cancelled instead of retried.
        ProgressListener listener = new ProgressListener() {
            public void setIndeterminate(boolean indeterminate) {
            }

            public void init(long totalBytes) {
            }

            public void update(String message, long bytes) {
                progress[0] = bytes;
            }

            public void update(String message, long bytes, long fileSize) {
                progress[0] = bytes;
            }

            public void signalError(RecoverableError err) {
                err.cancel();
            }
        };
        Result opened = new Result();
        await(engine.openFile(entry, opened, listener), opened);
        assertNull(opened.error);
        // The caller gets a content uri, which resolves back to the entry's own uri; that uri is
        // also the key of the cached copy.
        Uri content = ((OpenFileResult) opened.response).getExternalFile().getUri();
        assertEquals("content", content.getScheme());
        Uri entryUri = MxContentProvider.resolveContentUri(content);
        assertEquals(entry.getUri(), entryUri);
        File cached = MxApplication.getFileCache(app).get(entryUri);
        assertEquals("alpha", new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8));
        // The last progress value is 5, the length of "alpha", so progress counts the entry's
        // bytes.
        assertEquals(5, progress[0]);
    }

    /** Going up from a folder inside a zip lists the folder above it. */
    @Test
    public void goesUpInsideAZip() throws Exception {
        File zip = new File(root, "deep.zip");
        // Both entries are empty and no entry names a folder, yet sub and inner list as folders,
        // built from the entry paths.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("sub/b.txt"));
            out.putNextEntry(new ZipEntry("sub/inner/c.txt"));
        }
        Result sub = new Result();
        // sub is the zip's only top-level item, so it is element 0 of the listing.
        await(engine.requestChildren(list(zip)[0].getUri(), sub), sub);
        MxFile inner = null;
        for (MxFile f : (MxFile[]) sub.response)
            if (f.getName().equals("inner"))
                inner = f;
        Result parent = new Result();
        await(engine.getParent(inner.getUri(), parent), parent);
        Result up = new Result();
        // The parent of inner is sub, so listing it gives b.txt and inner again.
        await(engine.requestChildren((Uri) parent.response, up), up);
        assertEquals(new HashSet<String>(Arrays.asList("b.txt", "inner")), names((MxFile[]) up.response));
    }

    /** An opened document shows among the recent ones; one is removed, then all. */
    @Test
    public void keepsRecentDocuments() throws Exception {
        File doc = write(new File(root, "letter.docx"), "d");
        File sheet = write(new File(root, "sums.xlsx"), "s");
        RecentFiles recent = app.getRecentDocs();
        recent.add(new MxFile(doc));
        recent.add(new MxFile(sheet));
        // The zip is added like the others but does not show in get() below, so the recent list
        // keeps only these documents.
        recent.add(new MxFile(write(new File(root, "pack.zip"), "z")));
        assertEquals(new HashSet<String>(Arrays.asList("letter.docx", "sums.xlsx")), names(recent.get()));
        // Listing ROOT_URI through the engine gives the same names as the RecentFiles object.
        assertEquals(new HashSet<String>(Arrays.asList("letter.docx", "sums.xlsx")), names(requestRecent()));

        // remove returns true here because the uri was in the list.
        assertTrue(recent.remove(Uri.fromFile(doc)));
        assertEquals(new HashSet<String>(Arrays.asList("sums.xlsx")), names(recent.get()));
        recent.clear();
        // After clear, get() returns an empty array rather than null.
        assertArrayEquals(new MxFile[0], recent.get());
    }

    private MxFile[] requestRecent() throws InterruptedException {
        Result r = new Result();
        await(engine.requestChildren(RecentDocumentsFileSystem.ROOT_URI, r), r);
        assertNull(r.error);
        return (MxFile[]) r.response;
    }

    /**
     * Lets the background tasks the application queued (account and recent-file loads and saves)
     * finish before the next test, so none is cut off half way on the serial executor.
     */
    @After
    public void drainBackgroundTasks() throws Exception {
        // Runs an empty task on AsyncTask's default serial executor; get() returns only after
        // everything queued before it has finished.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute().get();
    }
}
