package com.ellelor.csms.business.common.downloadapk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.widget.Toast;

import com.ellelor.csms.business.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 描述：下载新版本安装包并打开安装界面
 * <p>
 * The APK is fetched with HttpURLConnection on a worker thread (so the system proxy settings
 * apply) into the app's external files dir, or its cache dir when there is no external storage,
 * as {@link AppConfig#APK_NAME}; a horizontal progress dialog shows the percentage when the
 * context is an activity. Then an ACTION_VIEW install intent is started on the file's own URI:
 * the app declares no FileProvider, so from API 24 on the VM's file-URI check is switched off
 * first.
 */
public class DownloadApk {

    private static final String APK_MIME = "application/vnd.android.package-archive";
    private static final int TIMEOUT = 15000;

    /** Set while a download runs, so a second tap does not start another one. */
    private static volatile boolean isDownloading;

    /**
     * Downloads the APK at url and opens the installer when done. A toast tells a failure.
     */
    public static void downLoadApk(final Context context, final String url) {
        if (context == null || url == null || url.length() == 0) {
            return;
        }
        if (isDownloading) {
            Toast.makeText(context.getApplicationContext(), "正在下载新版本，请稍候", Toast.LENGTH_SHORT).show();
            return;
        }
        isDownloading = true;
        final Context appContext = context.getApplicationContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        final ProgressDialog dialog = createDialog(context);
        if (dialog != null) {
            dialog.show();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File apk = null;
                try {
                    apk = download(appContext, url, new ProgressListener() {
                        @Override
                        public void onProgress(final int percent) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (dialog != null) {
                                        dialog.setProgress(percent);
                                    }
                                }
                            });
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final File result = apk;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        isDownloading = false;
                        dismiss(dialog);
                        if (result == null) {
                            Toast.makeText(appContext, "下载失败，请检查网络", Toast.LENGTH_SHORT).show();
                        } else {
                            boolean gone = context instanceof Activity && ((Activity) context).isFinishing();
                            install(gone ? appContext : context, result);
                        }
                    }
                });
            }
        }, "download-apk").start();
    }

    private interface ProgressListener {
        void onProgress(int percent);
    }

    private static ProgressDialog createDialog(Context context) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle("正在下载新版本");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private static void dismiss(ProgressDialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            // the window's activity is gone already
        }
    }

    /**
     * Fetches url into the APK file; returns it, or null on a non-2xx answer. A partial file is
     * removed.
     */
    private static File download(Context context, String url, ProgressListener listener) throws IOException {
        File dir = context.getExternalFilesDir(null);
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            dir = context.getCacheDir();
        }
        File apk = new File(dir, AppConfig.APK_NAME);
        File part = new File(dir, AppConfig.APK_NAME + ".part");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setRequestMethod("GET");
        InputStream in = null;
        FileOutputStream out = null;
        boolean done = false;
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                return null;
            }
            long total = connection.getContentLength();
            in = connection.getInputStream();
            out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            long read = 0;
            int lastPercent = -1;
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                read += count;
                if (total > 0) {
                    int percent = (int) (read * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        listener.onProgress(percent);
                    }
                }
            }
            out.flush();
            listener.onProgress(100);
            done = true;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            connection.disconnect();
            if (!done) {
                part.delete();
            }
        }
        if (apk.exists()) {
            apk.delete();
        }
        if (!part.renameTo(apk)) {
            return null;
        }
        // The installer runs as another app and must be able to read the file.
        apk.setReadable(true, false);
        return apk;
    }

    /**
     * Starts the system installer on the downloaded file.
     */
    private static void install(Context context, File apk) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // No FileProvider is declared: allow a file:// URI in the intent.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), APK_MIME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context.getApplicationContext(), "无法打开安装程序", Toast.LENGTH_SHORT).show();
        }
    }
}
