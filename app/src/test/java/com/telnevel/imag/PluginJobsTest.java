/*
 * Runs the contacts and downloader plugins from page scripts against an in-memory contacts
 * provider and a loopback HTTP server. Scripts report through a status label that awaitText polls.
 * Every error callback writes its message there too, so a failure shows up as the assertion's
 * actual value. ContactsProvider maps the first path segment of each URI onto a SQLite table or
 * view, and serve and url build the server and the addresses scripts download from.
 */
package com.telnevel.imag;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.RawContacts;

import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadService;
import com.sun.net.httpserver.HttpServer;
import com.telnevel.main.ui.Page;
import com.telnevel.plugin.jsplugin.imagdownloader.DownloadActivity;

import org.apache.commons.io.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestImagApplication.class)
public class PluginJobsTest {

    @Test
    public void aContactIsSavedFoundByNameAndRemoved() throws Exception {
        // Registers the provider under the contacts authority, so the plugin's queries, inserts
        // and deletes reach a new, empty in-memory database.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Page page = AppLauncher.openIndex("<imag><page><content><label id='status'>waiting</label><label id='found'/>"
                + "</content></page><script>var contacts = $phone.plugin('ImagContacts');"
                + "var c = contacts.createContact(); c.displayName = 'Ann Lee';"
                + "c.phoneNumbers = [new ContactField('mobile', '555', false)];"
                + "c.save(function (id) { var options = new ContactFindOptions(); options.filter = 'Ann';"
                + "  contacts.findContacts(['displayName', 'phoneNumbers'], function (list) {"
                + "    $('found').text = list.length + ' ' + list[0].displayName + ' ' + list[0].phoneNumbers[0].value;"
                + "    list[0].remove(list[0].id, function () { $('status').text = 'removed'; }, function (e) { $('status').text = e; });"
                + "  }, function (e) { $('status').text = e; }, options);"
                + "}, function (e) { $('status').text = e; });</script></imag>");

        // The status becomes 'removed' only after save, find and remove have each succeeded, one
        // inside the other's callback.
        assertEquals("removed", AppLauncher.awaitText(page, "status", "waiting"));
        assertEquals("1 Ann Lee 555", AppLauncher.text(page, "found"));
        // Queries the resolver directly to confirm the raw contact row is gone, not just that
        // remove reported success.
        try (Cursor left = RuntimeEnvironment.getApplication().getContentResolver().query(RawContacts.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, left.getCount());
        }
    }

    @Test
    public void aDownloadFromALocalServerReachesItsOnFinish() throws Exception {
        HttpServer server = serve();
        try {
            Page page = AppLauncher.openIndex("<imag><page><content><label id='status'>waiting</label></content></page>"
                    + "<script>$phone.plugin('ImagDownloader').download('" + url(server, "a.txt") + "',"
                    + " {onSuccess: function (path) { $('status').text = path; }});</script></imag>");

            String path = AppLauncher.awaitText(page, "status", "waiting");
            // The server answers with the request path, so the downloaded file must contain
            // exactly '/a.txt'.
            assertEquals("/a.txt", FileUtils.readFileToString(new File(path), "UTF-8"));
        } finally {
            // stop(0) returns without waiting for open exchanges, so the port is released even
            // when the test fails.
            server.stop(0);
        }
    }

    @Test
    public void theDownloadListShowsEachTaskOnce() throws Exception {
        HttpServer server = serve();
        try {
            Page page = AppLauncher.openIndex("<imag><page><content/></page><script>var d = $phone.plugin('ImagDownloader');"
                    + "d.download('" + url(server, "b.txt") + "', {}); d.download('" + url(server, "c.txt") + "', {});</script></imag>");
            // The downloader is expected to start DownloadActivity, which is followed from the
            // page's activity.
            Activity list = AppLauncher.follow(page.getActivity(), DownloadActivity.class);

            List<DownloadInfo> tasks = DownloadService.getDownloadManager().getAllTask();
            // list is a private field of DownloadActivity, read by reflection, and holds the tasks
            // the screen shows.
            List<DownloadInfo> shown = ReflectionHelpers.getField(list, "list");
            // Equal sets prove the same tasks appear on both sides. Equal sizes then catch a task
            // shown twice, which the sets alone would hide.
            assertEquals(new HashSet<>(tasks), new HashSet<>(shown));
            assertEquals(tasks.size(), shown.size());
        } finally {
            server.stop(0);
        }
    }

    /** A server on this machine that answers each request with its path. */
    private static HttpServer serve() throws IOException {
        // Port 0 lets the system choose a free port, and a backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A request for .../a.txt gets the body '/a.txt' in UTF-8, and its byte length is sent
            // as the content length.
            byte[] body = exchange.getRequestURI().getPath().getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static String url(HttpServer server, String name) {
        // The port is read back from the server because it was only chosen when the server was
        // bound.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    /** Android's contacts provider in memory, over the tables and columns ContactsContract names. */
    public static class ContactsProvider extends ContentProvider {

        /**
         * One in-memory database per provider instance, created in onCreate and discarded with the
         * instance.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path makes SQLite open an in-memory database.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER, account_type, account_name)");
            // data_rows holds the generic data1 to data15 columns that contact data uses, plus
            // mimetype and is_primary.
            db.execSQL("CREATE TABLE data_rows (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype, is_primary DEFAULT 0,"
                    + " data1, data2, data3, data4, data5, data6, data7, data8, data9, data10, data11, data12, data13, data14, data15)");
            // The data view joins each row to its raw contact to expose contact_id. It takes
            // display_name from data1 of the same raw contact's structured-name row, so any data
            // row can be filtered by name.
            db.execSQL("CREATE VIEW data AS SELECT d.*, r.contact_id, (SELECT n.data1 FROM data_rows n WHERE n.raw_contact_id ="
                    + " d.raw_contact_id AND n.mimetype = '" + StructuredName.CONTENT_ITEM_TYPE + "') AS display_name"
                    + " FROM data_rows d JOIN raw_contacts r ON r._id = d.raw_contact_id");
            // DISTINCT lists each contact once, with its name, however many data rows it has.
            db.execSQL("CREATE VIEW contacts AS SELECT DISTINCT contact_id AS _id, display_name FROM data");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The URI's first path segment names the table or view, so a raw_contacts URI queries
            // raw_contacts. The URI must have at least one path segment.
            return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Only raw_contacts inserts go to that table; every other path writes to data_rows.
            boolean raw = uri.getPathSegments().get(0).equals("raw_contacts");
            long id = db.insert(raw ? "raw_contacts" : "data_rows", null, values);
            if (raw) {
                // Each raw contact becomes its own contact because contact_id is set to its new
                // _id, so the contacts view shows one contact per raw contact.
                db.execSQL("UPDATE raw_contacts SET contact_id = _id WHERE _id = ?", new Object[]{id});
            }
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            if (uri.getPathSegments().get(0).equals("raw_contacts")) {
                // Data rows go first, while the subquery can still find the matching raw contacts.
                // The selection is placed into the SQL as given, with the same args.
                db.execSQL("DELETE FROM data_rows WHERE raw_contact_id IN (SELECT _id FROM raw_contacts WHERE " + selection + ")", args);
                return db.delete("raw_contacts", selection, args);
            }
            return db.delete("data_rows", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Test
    public void findingContactsWithoutOptionsFindsThemAll() throws Exception {
        // A new registration gives this test an empty store, so exactly the two contacts saved
        // here can be found.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        // b is saved inside a's success callback, so both saves finish before findContacts runs.
        // Passing no options applies no filter.
        Page page = AppLauncher.openIndex("<imag><page><content><label id='status'>waiting</label></content></page>"
                + "<script>var contacts = $phone.plugin('ImagContacts'), a = contacts.createContact(), b = contacts.createContact();"
                + "a.displayName = 'Ann Lee'; b.displayName = 'Bob Ray';"
                + "a.save(function () { b.save(function () {"
                + "  contacts.findContacts(['displayName'], function (list) { $('status').text = 'found ' + list.length; },"
                + "    function (e) { $('status').text = e; });"
                + "}, function (e) { $('status').text = e; }); }, function (e) { $('status').text = e; });</script></imag>");

        // Both contacts must come back when no filter is given.
        assertEquals("found 2", AppLauncher.awaitText(page, "status", "waiting"));
    }
}
