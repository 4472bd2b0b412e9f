package com.jd.jdsports.ui.banners.util;

import android.os.AsyncTask;

import app.config2.Banner;

import com.jd.jdsports.util.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads a video banner into the cache folder as {id}.mp4, so later binds play the file. It
 * writes to a temporary file first, so a broken download never leaves a partial {id}.mp4.
 */
public class DownloadVideoAsync extends AsyncTask<Void, Void, File> {

    private final Banner banner;
    private final File cacheDir;

    public DownloadVideoAsync(Banner banner, File cacheDir) {
        this.banner = banner;
        this.cacheDir = cacheDir;
    }

    @Override
    protected File doInBackground(Void... params) {
        File target = new File(cacheDir, banner.getIdentifier() + ".mp4");
        File partial = new File(cacheDir, banner.getIdentifier() + ".mp4.part");
        try (InputStream in = new URL(banner.getVideo()).openStream();
             OutputStream out = new FileOutputStream(partial)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            Logger.reportException(e);
            partial.delete();
            return null;
        }
        return partial.renameTo(target) ? target : null;
    }
}
