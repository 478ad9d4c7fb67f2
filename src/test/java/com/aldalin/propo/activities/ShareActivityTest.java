/*
 * Drives ShareActivity through Robolectric the way the app reaches it: each test launches
 * BaseActivity with share extras, takes the intent it starts, and builds ShareActivity from that.
 * serve() gives every test an emptied external-storage folder at one fixed path and a local HTTP
 * server that returns the ic_download_complete bytes for any path, or 404 for paths under
 * /missing. Saved copies are planted with saveCopy or produced by clicks, then checked as files
 * under Propo/Images or Propo/GIF. Worker threads and Glide loads are waited for by polling with
 * await while idling the main looper.
 */
package com.aldalin.propo.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.aldalin.propo.R;
import com.aldalin.propo.adapters.ShareDownloadAdapter;
import com.aldalin.propo.adapters.ShareOfflineAdapter;
import com.aldalin.propo.adapters.ShareOnlineAdapter;
import com.aldalin.propo.utility.Utility;
import com.bumptech.glide.Glide;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * What ShareActivity does, each started as the app starts it: BaseActivity with the extras,
 * then the ShareActivity it opens. Online items come from a server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    /**
     * GREEN is the first pixel of the served picture and of the saved-state download icon; BLUE is
     * the first pixel of the not-yet-saved icon, as downloadIconFollowsThePage shows.
     */
    private static final int GREEN = 0xff43a047, BLUE = 0xff1e88e5;
    /** External storage, one folder for every test as on a device: FileProvider keeps the first root it sees. */
    private static final Path STORAGE = Paths.get("target", "storage").toAbsolutePath();
    private HttpServer server;
    /** The bytes of ic_download_complete, a green square: the picture of every item. */
    private byte[] picture;

    @Before
    public void serve() throws Exception {
        // Copies left by an earlier test would make items count as downloaded, so the tree is
        // cleared before each test.
        if (Files.exists(STORAGE)) {
            try (Stream<Path> files = Files.walk(STORAGE)) {
                // Reverse order visits children before their folders, because File.delete only
                // removes empty directories.
                files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        ShadowEnvironment.setExternalStorageDirectory(STORAGE);
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.ic_download_complete)) {
            picture = in.readAllBytes();
        }
        // Port 0 lets the system pick a free port; url() reads the chosen one back from the server
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A request for /missing/b.gif gets 404, while any other path gets the same picture.
            boolean missing = exchange.getRequestURI().getPath().startsWith("/missing");
            // A length of -1 sends no body, and the 200 case declares the exact byte count.
            exchange.sendResponseHeaders(missing ? 404 : 200, missing ? -1 : picture.length);
            if (!missing) {
                exchange.getResponseBody().write(picture);
            }
            // Closing ends the exchange, so the client's stream sees end of data after the bytes.
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
        // Resets Glide's singleton so each test, and each launch in the pager test, starts with a
        // new Glide instance.
        Glide.tearDown();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    /**
     * Every launch uses type "normal"; only o_type, tab and data vary between tests.
     */
    private static Intent extras(String oType, String tab) {
        return new Intent().putExtra("o_type", oType).putExtra("tab", tab).putExtra("type", "normal");
    }

    private static Intent online(String tab, String... urls) {
        return extras("online", tab).putStringArrayListExtra("data", new ArrayList<>(Arrays.asList(urls)));
    }

    private static Intent offline(String tab, Integer... resourceIds) {
        return extras("offline", tab).putIntegerArrayListExtra("data", new ArrayList<>(Arrays.asList(resourceIds)));
    }

    /** Launches BaseActivity with the extras and the ShareActivity that it opens. */
    private static ShareActivity start(Intent launch) {
        // setup() runs create, start and resume, so BaseActivity has already forwarded its extras
        // by the time get() returns.
        BaseActivity base = Robolectric.buildActivity(BaseActivity.class, launch).setup().get();
        // getNextStartedActivity also removes the intent from the queue, so the later chooser
        // checks see only what ShareActivity starts.
        Intent opened = shadowOf(base).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), opened.getComponent().getClassName());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, opened).setup().get();
        // Runs tasks posted to the main looper during startup, such as the interstitial's loaded
        // callback.
        shadowOf(Looper.getMainLooper()).idle();
        return share;
    }

    /** The saved copy's place: <external storage>/<app_name>/<folder>/<name>. */
    private static File saved(String folder, String name) {
        // "Propo" is the app_name value, as the title assertion in the first test confirms.
        return new File(Environment.getExternalStorageDirectory(), "Propo/" + folder + "/" + name);
    }

    private File saveCopy(String folder, String name) throws Exception {
        File file = saved(folder, name);
        file.getParentFile().mkdirs();
        // Files.write returns the path it wrote, so the caller gets the File back directly.
        return Files.write(file.toPath(), picture).toFile();
    }

    /** Lets the worker threads and Glide run, idling the main looper, until done holds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about ten seconds, before the final assertTrue fails the
        // test.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Anything other than a BitmapDrawable reads as 0, which matches neither GREEN nor BLUE, so
     * await keeps polling.
     */
    private static int color(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0) : 0;
    }

    private static void click(ShareActivity share, int id) {
        // Clicks may post work to the main looper, and the idle runs it before the test checks the
        // result.
        share.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherShowsTitleAndOpensShareScreenWithItsExtras() {
        BaseActivity plain = Robolectric.buildActivity(BaseActivity.class, new Intent()).setup().get();
        assertEquals("Propo", BaseActivity.txtTitle.getText().toString());
        // Without an o_type extra, BaseActivity only shows the title and starts nothing.
        assertNull(shadowOf(plain).getNextStartedActivity());

        ShareActivity share = start(online("image", url("a.png"), url("b.png")).putExtra("pos", 1));
        assertEquals(1, share.getIntent().getIntExtra("pos", 0));
        assertEquals(2, share.getIntent().getStringArrayListExtra("data").size());
        assertEquals("Propo", ((TextView) share.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(View.VISIBLE, share.findViewById(R.id.imgBack).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.imgMenu).getVisibility());
    }

    @Test
    public void pagerHasOnePageAnItemShowsEachPictureAndOpensAtPos() throws Exception {
        // Two copies of the picture give the download source real files to load.
        File first = saveCopy("Images", "first.png"), second = saveCopy("Images", "second.png");
        Intent[] launches = {
                online("image", url("a.png"), url("b.png")),
                offline("image", R.drawable.ic_download_complete, R.drawable.ic_download_complete),
                extras("download", "image").putStringArrayListExtra("data",
                        new ArrayList<>(Arrays.asList(first.getPath(), second.getPath())))};
        Class<?>[] adapters = {ShareOnlineAdapter.class, ShareOfflineAdapter.class, ShareDownloadAdapter.class};
        for (int i = 0; i < launches.length; i++) {
            // With pos 1 on two items, the pager opens on the last page.
            ViewPager pager = start(launches[i].putExtra("pos", 1)).findViewById(R.id.viewPager);
            assertEquals(adapters[i], pager.getAdapter().getClass());
            assertEquals(2, pager.getAdapter().getCount());
            assertEquals(1, pager.getCurrentItem());
            // Two children exist because ViewPager also instantiates the page next to the current
            // one by default.
            assertEquals(2, pager.getChildCount());
            for (int page = 0; page < 2; page++) {
                ImageView view = (ImageView) pager.getChildAt(page);
                // Each page must finish loading the green picture, whether from the URL, the
                // resource or the file.
                await(() -> color(view) == GREEN);
            }
            Glide.tearDown();
        }
    }

    @Test
    public void downloadIconFollowsThePage() throws Exception {
        // A copy named after ic_download_complete makes page 1 count as saved, while ic_download
        // has no copy.
        saveCopy("Images", "ic_download_complete.png");
        ShareActivity share = start(offline("image", R.drawable.ic_download, R.drawable.ic_download_complete));
        ViewPager pager = share.findViewById(R.id.viewPager);
        ImageView icon = share.findViewById(R.id.imgDownload);
        assertEquals(BLUE, color(icon));
        // Passing false means no smooth scroll, so the page-change handling runs at once and the
        // icon updates immediately.
        pager.setCurrentItem(1, false);
        assertEquals(GREEN, color(icon));
        pager.setCurrentItem(0, false);
        assertEquals(BLUE, color(icon));
    }

    @Test
    public void downloadSavesTheCurrentItem() throws Exception {
        // A JPEG always starts with these two bytes, which is all the test can check because
        // re-encoded images differ from the served bytes.
        byte[] jpeg = {(byte) 0xff, (byte) 0xd8};
        // Image tabs re-encode to JPEG in Images, and GIF tabs copy the original bytes unchanged
        // to GIF. An offline resource keeps its file name, so ic_download_complete lands as
        // ic_download_complete.png.
        Object[][] cases = {
                {online("image", url("a.png")), saved("Images", "a.png"), jpeg},
                {offline("image", R.drawable.ic_download_complete), saved("Images", "ic_download_complete.png"), jpeg},
                {online("gif", url("b.gif")), saved("GIF", "b.gif"), picture},
                {offline("gif", R.drawable.ic_download_complete), saved("GIF", "ic_download_complete.png"), picture}};
        for (Object[] c : cases) {
            ShareActivity share = start((Intent) c[0]);
            File file = (File) c[1];
            click(share, R.id.imgDownload);
            // The icon turns green as soon as the click is handled, before the background save has
            // written anything.
            assertEquals(GREEN, color(share.findViewById(R.id.imgDownload)));
            // The wait lasts until the file holds at least the expected prefix; only that prefix
            // is then compared.
            await(() -> file.length() >= ((byte[]) c[2]).length);
            byte[] bytes = Files.readAllBytes(file.toPath());
            assertArrayEquals(file.getName(), (byte[]) c[2], Arrays.copyOf(bytes, ((byte[]) c[2]).length));
        }
    }

    /** The chooser that share() started, with the ACTION_SEND intent it wraps. */
    private static Intent chooser(ShareActivity share, String title) {
        // share() wraps ACTION_SEND in a chooser, carrying the title as EXTRA_TITLE and the inner
        // intent as EXTRA_INTENT.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareSavesFirstThenOpensTheChooser() throws Exception {
        ShareActivity share = start(online("image", url("a.png")));
        click(share, R.id.imgShare);
        // The online image is saved off the main thread first, so the chooser appears only after
        // the save.
        await(() -> shadowOf(share).peekNextStartedActivity() != null);
        Intent send = chooser(share, "Share Image");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI maps the saved file through the FileProvider authority and its "external" root.
        assertEquals("content://com.aldalin.propo.Provider/external/Propo/Images/a.png", stream.toString());
        assertTrue(saved("Images", "a.png").exists());

        // With a copy already saved, sharing the offline GIF opens the chooser without waiting for
        // a save.
        saveCopy("GIF", "ic_download.png");
        ShareActivity gif = start(offline("gif", R.drawable.ic_download));
        click(gif, R.id.imgShare);
        send = chooser(gif, "Share GIF");
        assertEquals("image/gif", send.getType());
        assertEquals("content://com.aldalin.propo.Provider/external/Propo/GIF/ic_download.png",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void shareToAnAppNeedsItInstalled() throws Exception {
        saveCopy("Images", "ic_download.png");
        ShareActivity share = start(offline("image", R.drawable.ic_download));
        int[] buttons = {R.id.imgWatsapp, R.id.imgFb, R.id.imgInsta};
        String[] packages = {"com.whatsapp", "com.facebook.katana", "com.instagram.android"};
        for (int i = 0; i < buttons.length; i++) {
            // Each button is tried twice: first with its package absent, which must toast and
            // start nothing, then after it is installed.
            click(share, buttons[i]);
            assertEquals("Please first install application", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(share).getNextStartedActivity());

            PackageInfo app = new PackageInfo();
            app.packageName = packages[i];
            shadowOf(share.getPackageManager()).installPackage(app);
            click(share, buttons[i]);
            Intent send = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, send.getAction());
            // Once installed, the send intent goes straight to that package instead of through a
            // chooser.
            assertEquals(packages[i], send.getPackage());
            assertEquals("content://com.aldalin.propo.Provider/external/Propo/Images/ic_download.png",
                    send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        }
    }

    @Test
    public void backFinishes() {
        ShareActivity share = start(online("image", url("a.png")));
        click(share, R.id.imgBack);
        assertTrue(share.isFinishing());
    }

    @Test
    public void interstitialShowsOnceLoaded() {
        start(online("image", url("a.png")));
        // The interstitial's loaded callback, run by the idle in start(), is what shows this
        // toast.
        assertTrue(ShadowToast.showedToast("Ads...."));
    }

    @Test
    public void savedCopiesAreLookedUpByTheirFileNames() throws Exception {
        assertEquals("cat.gif", Utility.getFileName("http://example.org/pics/cat.gif"));
        assertEquals("cat.gif", Utility.getLocalFileName("/storage/Propo/GIF/cat.gif"));
        assertEquals("ic_download.png", Utility.getOfflineFileName(RuntimeEnvironment.getApplication(), R.drawable.ic_download));

        saveCopy("GIF", "cat.gif");
        saveCopy("GIF", "ic_download.png");
        saveCopy("Images", "cat.gif");
        saveCopy("Images", "ic_download.png");
        ShareActivity gif = start(offline("gif", R.drawable.ic_download));
        // Only the file name is compared, so a URL under /pics and a local path under /storage
        // both match the planted cat.gif.
        assertTrue(gif.isDownloadedOnline(url("pics/cat.gif")));
        assertTrue(gif.isDownloaded("/storage/cat.gif"));
        assertTrue(gif.isDownloadedOffline(R.drawable.ic_download));
        assertFalse(gif.isDownloadedOnline(url("dog.gif")));

        // Tab "video" matches neither folder, so all three lookups fail even though copies exist
        // in both.
        ShareActivity other = start(offline("video", R.drawable.ic_download));
        assertFalse(other.isDownloadedOnline(url("pics/cat.gif")));
        assertFalse(other.isDownloaded("/storage/cat.gif"));
        assertFalse(other.isDownloadedOffline(R.drawable.ic_download));
    }

    @Test
    public void failedSavesLeaveNoFile() {
        // A 404 makes the URL stream fail to open, so no file is ever created.
        Utility.saveOnlineGIFfile(RuntimeEnvironment.getApplication(), url("missing/b.gif"), "b.gif");
        assertFalse(saved("GIF", "b.gif").exists());
        // A null bitmap returns before any file is opened.
        Utility.saveImageOnline(RuntimeEnvironment.getApplication(), null, "a.png");
        assertFalse(saved("Images", "a.png").exists());
    }
}
