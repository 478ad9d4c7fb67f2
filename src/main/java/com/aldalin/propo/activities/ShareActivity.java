/*
 * Shows a swipeable set of images or GIFs passed in by the launching intent and lets the user save
 * the current one to external storage or send it to another app. getIntentData picks one of three
 * adapters by the "o_type" extra. On each scroll callback the page listener checks whether that
 * page's file already exists, keeping isDownloaded, file and the download icon in step. Button
 * clicks then either start a save, mostly on a new thread that hands back to the UI thread, or
 * build an ACTION_SEND intent for the file through a FileProvider URI. Because file and
 * isDownloaded are shared by the scroll checks, the save workers and share, share needs file to
 * have been set first by one of them.
 */
package com.aldalin.propo.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.aldalin.propo.R;
import com.aldalin.propo.adapters.ShareDownloadAdapter;
import com.aldalin.propo.adapters.ShareOfflineAdapter;
import com.aldalin.propo.adapters.ShareOnlineAdapter;
import com.aldalin.propo.utility.Utility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class ShareActivity extends AppCompatActivity {
    @BindView(R.id.adView)
    AdView adView;
    @BindView(R.id.imgBack)
    ImageView imgBack;
    @BindView(R.id.imgMenu)
    ImageView imgMenu;

    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.imgGif)
    GifImageView imgGif;
    @BindView(R.id.imgDownload)
    ImageView imgDownload;
    @BindView(R.id.imgShare)
    ImageView imgShare;
    @BindView(R.id.imgWatsapp)
    ImageView imgWatsapp;
    @BindView(R.id.imgFb)
    ImageView imgFb;
    @BindView(R.id.imgInsta)
    ImageView imgInsta;
    @BindView(R.id.layImage)
    RelativeLayout layImage;
    /**
     * tab picks the media kind, "image" or "gif", and so both the Images or GIF folder and the
     * MIME type used by share; path holds the absolute path of the last file saved by
     * saveAndShare.
     */
    String tab = "", key = "",path="";
    /**
     * Replaced in getIntentData by the "type" extra, and so becomes null when the launching intent
     * has no such extra.
     */
    String type = "normal";
    /**
     * Source of the pages: "online" holds URL strings, "offline" drawable resource ids and
     * "download" local paths. It selects which of the three lists and adapters is live, and which
     * existence check and save branch run.
     */
    String o_type = "";
    ShareOfflineAdapter shareOfflineAdapter;
    ShareOnlineAdapter shareOnlineAdapter;
    ShareDownloadAdapter shareDownloadAdapter;
    private InterstitialAd interstitial;
    /**
     * True when the file for the page last reported by onPageScrolled exists. Click handlers use
     * it to choose between saving first and sharing directly.
     */
    private boolean isDownloaded=false;
    /**
     * Only the list matching o_type is replaced from the intent; the other two stay as these empty
     * lists.
     */
    ArrayList<String> onlinePaths = new ArrayList<>();
    ArrayList<Integer> offlinePaths = new ArrayList<>();
    ArrayList<String> downloadedPaths = new ArrayList<>();
    /**
     * Starting page index, read from the "pos" extra with 0 as the default.
     */
    int pos = 0;
    /**
     * Last decoded bitmap, written by the save worker threads just before it is passed to
     * Utility.saveImageOnline.
     */
    Bitmap image;
    /**
     * File that share attaches. Each isDownloaded* check overwrites it with the candidate path for
     * the tested page even when that check returns false, and saveAndShare sets it to the file it
     * just saved.
     */
    File file;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
         // The interstitial is requested at once, and its listener shows it as soon as it loads,
         // so the ad appears over this screen without any user action.
         interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                displayInterstitial();
            }
        });
        // Binding has to come before init, since init and getIntentData use bound views such as
        // viewPager, txtTitle and adView.
        ButterKnife.bind(this);
        init();
    }
    /**
     * Uses the application context; callers reach it on the UI thread, including through the
     * runnable that downloadFailed posts.
     */
    private void showToast(String s){
        Toast.makeText(getApplicationContext(),s, Toast.LENGTH_SHORT).show();
    }
    /**
     * Called from a worker thread when an online download fails: tells the user and, unless the
     * page now shown is saved, puts back the download icon set when the download started.
     */
    private void downloadFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isDownloaded) {
                    imgDownload.setImageDrawable(getResources().getDrawable(R.drawable.ic_download));
                }
                showToast("Download failed");
            }
        });
    }
    /**
     * Reached from the ad listener once loading finishes. The toast shows on every call, but the
     * isLoaded check keeps show from running on an ad that has not loaded.
     */
    public void displayInterstitial() {
        showToast("Ads....");

        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        }
    }
    /**
     * Reads the intent, and thereby sets the adapter and current page, before the page listener is
     * attached. The title text is copied from the static txtTitle of BaseActivity, so that view
     * must already exist.
     */
    private void init() {
        getIntentData();
        imgBack.setVisibility(View.VISIBLE);
        imgMenu.setVisibility(View.GONE);
        txtTitle.setText(BaseActivity.txtTitle.getText().toString());
        options = new RequestOptions().centerCrop()
                .placeholder(R.drawable.ic_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.ic_placeholder)
                .priority(Priority.HIGH);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // ViewPager raises any limit below 1 to 1, so the pages next to the current one are still
        // kept.
        viewPager.setOffscreenPageLimit(0);
        // Runs on every scroll callback. ViewPager passes as position the index of the first page
        // currently shown, so isDownloaded, file and the download icon follow that page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Refresh the download state and icon for the page being shown
                switch (o_type) {
                    case "online":
                        // Example: on page 2 of an online "gif" set, the check tests the GIF
                        // folder under external storage and app_name, with
                        // Utility.getFileName(onlinePaths.get(2)) as the file name.
                        isDownloaded = isDownloadedOnline(onlinePaths.get(position));
                        break;
                    case "offline":
                        isDownloaded = isDownloadedOffline(offlinePaths.get(position));
                        break;
                    case "download":
                        Log.d("TAG", "onPageScrolled: " + downloadedPaths.get(position)+"..."+Utility.getLocalFileName(downloadedPaths.get(position)));
                        isDownloaded = isDownloaded(downloadedPaths.get(position));
                        break;
                }

                if (isDownloaded) {
                    imgDownload.setImageDrawable(getResources().getDrawable(R.drawable.ic_download_complete));
                } else {
                    imgDownload.setImageDrawable(getResources().getDrawable(R.drawable.ic_download));
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Maps a page URL to its expected saved file: external storage root, then the app_name string,
     * then Images or GIF by tab, with Utility.getFileName(path) as the name. For a tab other than
     * "image" or "gif" it returns false and leaves file unchanged.
     */
    public boolean isDownloadedOnline(String path) {
        switch (tab) {
            case "image":
                file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/" + getResources().getString(R.string.app_name) + "/Images", Utility.getFileName(path));
                if (file.exists()) {
                    return true;
                }
                break;
            case "gif":
                file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/" + getResources().getString(R.string.app_name) + "/GIF", Utility.getFileName(path));
                if (file.exists()) {
                    return true;
                }
                break;
        }
        return false;
    }
    /**
     * Same check for pages that are already local paths; the name comes from
     * Utility.getLocalFileName, so these pages only count as saved if a file of that name sits in
     * the app's folder for the tab.
     */
    public boolean isDownloaded(String path) {
        switch (tab) {
            case "image":
                file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() 
                        + "/" + getResources().getString(R.string.app_name) + "/Images", Utility.getLocalFileName(path));
                if (file.exists()) {
                    return true;
                }
                break;
            case "gif":
                file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() 
                        + "/" + getResources().getString(R.string.app_name) + "/GIF", Utility.getLocalFileName(path));
                if (file.exists()) {
                    return true;
                }
                break;
        }
        return false;
    }
    /**
     * Same check for bundled resources. The name comes from Utility.getOfflineFileName for the
     * resource id, the same helper the offline save paths use, so saving and checking agree on the
     * file.
     */
    public boolean isDownloadedOffline(int res) {
        switch (tab) {
            case "image":
                file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/" + getResources().getString(R.string.app_name) + "/Images",
                        Utility.getOfflineFileName(this, res));
                if (file.exists()) {
                    return true;
                }
                break;
            case "gif":
                file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/" + getResources().getString(R.string.app_name) + "/GIF",
                        Utility.getOfflineFileName(this, res));
                if (file.exists()) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * o_type, tab and type come from string extras. o_type must be present, because a switch on a
     * null String throws NullPointerException, and a value other than the three cases leaves the
     * pager without an adapter.
     */
    private void getIntentData() {

        if (getIntent() != null) {
            pos = getIntent().getIntExtra("pos", 0);
            o_type = getIntent().getStringExtra("o_type");
            tab = getIntent().getStringExtra("tab");
            type = getIntent().getStringExtra("type");

            switch (o_type) {
                case "online":
                    // The adapter is built over the same list the existence checks index, so pager
                    // positions map straight to list indexes; setAdapter comes before
                    // setCurrentItem so pos refers to these pages.
                    onlinePaths = getIntent().getStringArrayListExtra("data");
                    shareOnlineAdapter = new ShareOnlineAdapter(ShareActivity.this, onlinePaths, tab);
                    viewPager.setAdapter(shareOnlineAdapter);
                    viewPager.setCurrentItem(pos);
                    break;
                case "offline":
                    offlinePaths = getIntent().getIntegerArrayListExtra("data");
                    shareOfflineAdapter = new ShareOfflineAdapter(ShareActivity.this, offlinePaths, tab);
                    viewPager.setAdapter(shareOfflineAdapter);
                    viewPager.setCurrentItem(pos);

                    break;
                case "download":
                    downloadedPaths = getIntent().getStringArrayListExtra("data");
                    shareDownloadAdapter = new ShareDownloadAdapter(ShareActivity.this, downloadedPaths, tab);
                    viewPager.setAdapter(shareDownloadAdapter);
                    viewPager.setCurrentItem(pos);

                    break;
            }

        }
    }

    /**
     * Built in init: centre-cropped, all variants cached on disk, high priority, with the same
     * placeholder drawable shown while loading and on error.
     */
    private RequestOptions options;

    @OnClick({R.id.imgBack, R.id.imgFb, R.id.imgInsta, R.id.imgShare, R.id.imgDownload, R.id.imgWatsapp})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.imgDownload:
                try {
                    // Saving starts only when the current page's file was not found; when it was,
                    // this click changes nothing.
                    if (!isDownloaded) {
                        switch (tab) {

                            case "image":
                                switch (o_type) {
                                    case "online":
                                        // The network read has to leave the UI thread. The worker
                                        // reads the current page when it runs, decodes the stream
                                        // into a bitmap and saves it under
                                        // Utility.getFileName(link), the name isDownloadedOnline
                                        // checks.
                                        new Thread(new Runnable() {
                                            public void run() {
                                                try {
                                                    String link = onlinePaths.get(viewPager.getCurrentItem());
                                                    URL url = new URL(link);
                                                    try (InputStream in = url.openConnection().getInputStream()) {
                                                        image = BitmapFactory.decodeStream(in);
                                                    }
                                                    Utility.saveImageOnline(ShareActivity.this, image, Utility.getFileName(link));

                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                    downloadFailed();
                                                }

                                            }
                                        }).start();
                                        break;
                                    case "offline":
                                        // Decodes the bundled resource off the UI thread and saves
                                        // it under Utility.getOfflineFileName, the name
                                        // isDownloadedOffline checks; no failure path reports back
                                        // to the user here.
                                        new Thread(new Runnable() {
                                            public void run() {
                                                    image = BitmapFactory.decodeResource(getResources(), offlinePaths.get(viewPager.getCurrentItem()));
                                                    Utility.saveImageOnline(ShareActivity.this, image, Utility.getOfflineFileName(ShareActivity.this, offlinePaths.get(viewPager.getCurrentItem())));
                                            }
                                        }).start();

                                        break;
                                }

                                break;
                            case "gif":
                                switch (o_type) {
                                    case "online":
                                        new Thread(new Runnable() {
                                            public void run() {

                                                    // Utility.saveOnlineGIFfile reports success as a
                                                    // boolean; false posts downloadFailed, which
                                                    // restores the icon and shows a toast.
                                                    if (!Utility.saveOnlineGIFfile(ShareActivity.this, onlinePaths.get(viewPager.getCurrentItem()), Utility.getFileName(onlinePaths.get(viewPager.getCurrentItem())))) {
                                                        downloadFailed();
                                                    }

                                            }
                                        }).start();
                                        break;
                                    case "offline":
                                        // Runs on the UI thread, unlike the other three save
                                        // paths.
                                        Utility.saveOfflineGIF(ShareActivity.this, offlinePaths.get(viewPager.getCurrentItem()), Utility.getOfflineFileName(ShareActivity.this, offlinePaths.get(viewPager.getCurrentItem())));

                                        break;
                                }
                                break;
                        }
                        // The icon switches as soon as the work is started, before any worker
                        // finishes; downloadFailed puts it back if an online download fails.
                        // isDownloaded is not set here and is refreshed by the next onPageScrolled
                        // call.
                        imgDownload.setImageDrawable(getResources().getDrawable(R.drawable.ic_download_complete));
                    }
                } catch (Exception e) {
                    // Catches failures while starting the work and in the synchronous offline GIF
                    // save; exceptions thrown inside the worker threads do not reach this handler.
                    e.printStackTrace();
                }

                break;

            case R.id.imgShare:
                // The empty share key means share opens a system chooser. If the page's file is
                // not on disk yet, saveAndShare saves it first and shares it once it exists.
                if(!isDownloaded) {
                    saveAndShare("");

                }else {
                    share("");
                }

                break;
            case R.id.imgInsta:
                if(!isDownloaded) {
                    // Each app button first checks that the target package is installed, then
                    // follows the same save-or-share split as the share button, passing a key that
                    // share maps to that package.
                    if (Utility.appInstalledOrNot(this, "com.instagram.android")) {
                        saveAndShare("insta");
                    } else {
                        Toast.makeText(this, "Please first install application", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    if (Utility.appInstalledOrNot(this, "com.instagram.android")) {

                        share("insta");
                    } else {
                        Toast.makeText(this, "Please first install application", Toast.LENGTH_SHORT).show();
                    }
                }


                break;
            case R.id.imgWatsapp:
                if(!isDownloaded) {
                    // Same pattern as above, with its own package name and share key.
                    if (Utility.appInstalledOrNot(this, "com.whatsapp")) {
                        saveAndShare("whatsapp");
                    } else {
                        Toast.makeText(this, "Please first install application", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    if (Utility.appInstalledOrNot(this, "com.whatsapp")) {

                        share("whatsapp");
                    } else {
                        Toast.makeText(this, "Please first install application", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.imgFb:
                if(!isDownloaded) {
                    // Same pattern as above, with its own package name and share key.
                    if (Utility.appInstalledOrNot(this, "com.facebook.katana")) {
                        saveAndShare("fb");
                    } else {
                        Toast.makeText(this, "Please first install application", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    if (Utility.appInstalledOrNot(this, "com.facebook.katana")) {

                        share("fb");
                    } else {
                        Toast.makeText(this, "Please first install application", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Builds an ACTION_SEND for the current file field, with image/jpeg when tab is "image" and
     * image/gif for any other tab. A known key limits the intent to one package and starts it
     * directly. An unknown key leaves the package open but still starts it directly; only the
     * empty key wraps it in a chooser.
     */
    public void share(String type) {
        if (tab.equals("image")) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            switch (type) {

                case "whatsapp":
                    intent.setPackage("com.whatsapp");
                    break;
                case "fb":
                    intent.setPackage("com.facebook.katana");
                    break;
                case "insta":
                    intent.setPackage("com.instagram.android");
                    break;
            }
            // The authority is the package name plus ".Provider" and must match a FileProvider
            // declared for this app; getUriForFile throws IllegalArgumentException if file lies
            // outside that provider's configured paths.
            Uri outputFileUri = FileProvider.getUriForFile(this,
                    this.getPackageName() + ".Provider",
                    file);

            intent.putExtra(Intent.EXTRA_STREAM, outputFileUri);

            if (type.equals("")) {
                startActivity(Intent.createChooser(intent, "Share Image"));
            } else {
                startActivity(intent);
            }
        } else {
            // Same steps as the image branch, differing only in MIME type and chooser title.
            Intent intent = new Intent(Intent.ACTION_SEND);

            intent.setType("image/gif");
            switch (type) {

                case "whatsapp":
                    intent.setPackage("com.whatsapp");
                    break;
                case "fb":
                    intent.setPackage("com.facebook.katana");
                    break;
                case "insta":
                    intent.setPackage("com.instagram.android");
                    break;
            }
            Uri outputFileUri = FileProvider.getUriForFile(this,
                    this.getPackageName() + ".Provider",
                    file);
            intent.putExtra(Intent.EXTRA_STREAM, outputFileUri);


            if (type.equals("")) {
                startActivity(Intent.createChooser(intent, "Share GIF"));
            } else {
                startActivity(intent);
            }
        }
    }

    /**
     * Saves the current page and shares it once the file exists, moving the icon and isDownloaded
     * to the saved state. Network and bitmap work runs on a new thread and returns to the UI
     * thread for view changes and share; the offline GIF branch does all of it on the UI thread.
     * Any tab other than "image" takes the GIF branch.
     */
    public void saveAndShare(String shareType) {
        if (!isDownloaded) {
             if (tab.equals("image")) {
                switch (o_type) {
                    case "online":
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    // The page's URL is read once, when the worker starts, so a
                                    // page change during the download does not change what is
                                    // saved and shared.
                                    String link = onlinePaths.get(viewPager.getCurrentItem());
                                    URL url = new URL(link);
                                    try (InputStream in = url.openConnection().getInputStream()) {
                                        image = BitmapFactory.decodeStream(in);
                                    }
                                    Utility.saveImageOnline(ShareActivity.this, image, Utility.getFileName(link));
                                    // Rebuilt with the same folder and name rule as
                                    // isDownloadedOnline, so this existence check and later scroll
                                    // checks look at the same path.
                                    final File saved = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                                            + "/" + getResources().getString(R.string.app_name) + "/Images", Utility.getFileName(link));
                                    Log.d("TAG", "getIntentData: " + saved.getAbsolutePath());
                                    // Sharing happens only if the saved file is found. On a
                                    // missing file nothing is shared and no message is shown;
                                    // an IOException is reported by downloadFailed.
                                    if (saved.exists()) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // View changes and share have to run on the UI
                                                // thread; the local saved is copied into file here
                                                // so share attaches this download.
                                                isDownloaded = true;
                                                imgDownload.setImageDrawable(getResources().getDrawable(R.drawable.ic_download_complete));
                                                file = saved;
                                                path = file.getAbsolutePath();
                                                share(shareType);
                                            }
                                        });

                                    }

                                } catch (IOException e) {
                                    e.printStackTrace();
                                    downloadFailed();
                                }

                            }
                        }).start();
                        break;
                    case "offline":
                        new Thread(new Runnable() {
                            public void run() {
                                // Unlike the online branch, the current item is read again at each
                                // use, and the shared file field is set on this worker thread and
                                // read later in the posted runnable.
                                image = BitmapFactory.decodeResource(getResources(), offlinePaths.get(viewPager.getCurrentItem()));
                                Utility.saveImageOnline(ShareActivity.this, image, Utility.getOfflineFileName(ShareActivity.this, offlinePaths.get(viewPager.getCurrentItem())));
                                file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                                        + "/" + getResources().getString(R.string.app_name) + "/Images",
                                        Utility.getOfflineFileName(ShareActivity.this, offlinePaths.get(viewPager.getCurrentItem())));
                                Log.d("TAG", "getIntentData: " + file.getAbsolutePath());
                                if (file.exists()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            isDownloaded = true;
                                            imgDownload.setImageDrawable(getResources().getDrawable(R.drawable.ic_download_complete));
                                            path = file.getAbsolutePath();
                                            share(shareType);
                                        }
                                    });

                                }

                            }
                        }).start();

                        break;
                }

            } else {
                switch (o_type) {
                    case "online":
                        new Thread(new Runnable() {
                            public void run() {

                                String link = onlinePaths.get(viewPager.getCurrentItem());
                                // A false result posts downloadFailed, but the existence check
                                // below still runs and alone decides whether sharing happens.
                                if (!Utility.saveOnlineGIFfile(ShareActivity.this, link, Utility.getFileName(link))) {
                                    downloadFailed();
                                }
                                final File saved = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                                        + "/" + getResources().getString(R.string.app_name) + "/GIF", Utility.getFileName(link));
                                if (saved.exists()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            isDownloaded = true;
                                            imgDownload.setImageDrawable(getResources().getDrawable(R.drawable.ic_download_complete));
                                            file = saved;
                                            path = file.getAbsolutePath();
                                            share(shareType);
                                        }
                                    });

                                }

                            }
                        }).start();
                        break;
                    case "offline":
                        // Saved and checked synchronously on the UI thread, so isDownloaded, the
                        // icon and share are updated directly without runOnUiThread.
                        Utility.saveOfflineGIF(ShareActivity.this, offlinePaths.get(viewPager.getCurrentItem()), Utility.getOfflineFileName(ShareActivity.this, offlinePaths.get(viewPager.getCurrentItem())));
                        file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                                + "/" + getResources().getString(R.string.app_name) + "/GIF",
                                Utility.getOfflineFileName(ShareActivity.this, offlinePaths.get(viewPager.getCurrentItem())));
                        if (file.exists()) {
                            isDownloaded = true;
                            imgDownload.setImageDrawable(getResources().getDrawable(R.drawable.ic_download_complete));
                            path = file.getAbsolutePath();
                            share(shareType);
                        }
                        break;
                }
            }
        }

    }
}
