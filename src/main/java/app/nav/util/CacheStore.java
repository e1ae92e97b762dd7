/*
 * Caches text per URL in a sort-specific directory, keyed by the MD5 of the URL, with LitePal
 * CacheSql rows recording when each entry was written and how long it lives. writeCache writes the
 * file first and only then upserts the row for the same sign and sort. readCache looks up that
 * row, checks expiry, then reads the file. Both methods share dirPath and sort from the
 * constructor, so two stores built with the same sort use the same files and rows.
 */
package app.nav.util;

import app.url.parse.KeyboardUtils;
import cn.wellalix.config.AppInfo;
import cn.wellalix.config.sql.CacheSql;

import common.util.AppUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import kotlin.text.Charsets;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.litepal.LitePal;

/**
 * One .tmp file per URL under cachePath plus sort, with a CacheSql row holding the write time and
 * lifetime.
 */
public final class CacheStore {
    public final String dirPath;
    public final String sort;

    /**
     * dirPath always ends with a slash, so file names are appended directly; sort "img" gives
     * cachePath + "img/".
     */
    public CacheStore(@NotNull String sort) {
        // The directory is created up front, missing parents included; a failed mkdirs is not
        // reported, and writeCache tries to create the parent again before each write.
        this.sort = sort;
        StringBuilder sb = new StringBuilder();
        sb.append(AppInfo.cachePath);
        sb.append(sort);
        sb.append("/");
        String path = sb.toString();
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        this.dirPath = path;
    }

    @Nullable
    public final String readCache(@NotNull String url) {
        // The sign and sort together identify an entry, so the same URL can be cached separately
        // under different sorts.
        String sign = KeyboardUtils.getMD5(url);
        CacheSql cacheSql = LitePal.where("sign=? and sort=?", sign, this.sort).findFirst(CacheSql.class);
        String result = null;
        if (cacheSql != null) {
            Long stime = cacheSql.stime;
            // stime == -1 means the entry never expires
            if ((stime != null && stime.longValue() == -1) || cacheSql.time + (cacheSql.stime * ((long) 1000)) >= System.currentTimeMillis()) {
                try {
                    StringBuilder sb = new StringBuilder();
                    sb.append(this.dirPath);
                    sb.append(KeyboardUtils.getMD5(url).toString());
                    sb.append(".tmp");
                    String path = sb.toString();
                    boolean exists = false;
                    try {
                        exists = new File(path).exists();
                    } catch (Exception ignored) {
                    }
                    if (exists) {
                        try {
                            exists = new File(path).exists();
                        } catch (Exception ignored) {
                        }
                        if (exists) {
                            try {
                                File file = new File(path);
                                FileInputStream fileInputStream = new FileInputStream(file);
                                // The buffer is sized from available() and filled with a single
                                // read call; any read error is printed and result stays null.
                                byte[] bytes = new byte[fileInputStream.available()];
                                fileInputStream.read(bytes);
                                result = new String(bytes, Charsets.UTF_8);
                                fileInputStream.close();
                            } catch (Exception e) {
                                try {
                                    e.printStackTrace();
                                } catch (Exception ignored) {
                                }
                            }
                        }
                        return result;
                    }
                } catch (Exception ignored) {
                }
            } else {
                // An expired row is deleted, but its file is left on disk, and null is returned.
                cacheSql.delete();
            }
        }
        return result;
    }

    /**
     * Writes value as UTF-8 to the URL's file, replacing any old content, then records the current
     * time and stime. stime is in seconds, with -1 meaning no expiry to readCache. An empty URL
     * returns false, a null value stores an empty string, and false comes back if the file can't
     * be created or written.
     */
    public final boolean writeCache(@Nullable String url, long stime, @Nullable String value) {
        try {
            if (AppUtils2.isEmpty(url)) {
                return false;
            }
            String sign = KeyboardUtils.getMD5(url);
            String path = this.dirPath + sign + ".tmp";
            File file = new File(path);
            String content = value != null ? value : "";
            boolean written;
            try {
                File parent = new File(file.getParent());
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                if (file.exists() || file.createNewFile()) {
                    FileOutputStream outputStream = new FileOutputStream(file);
                    byte[] bytes = content.getBytes(Charsets.UTF_8);
                    outputStream.write(bytes);
                    outputStream.flush();
                    outputStream.close();
                    written = true;
                } else {
                    written = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                written = false;
            }
            // The row is touched only after a successful write, so a failed write leaves any
            // earlier row and its timestamp unchanged.
            if (written) {
                CacheSql cacheSql = LitePal.where("sign=? and sort=?", sign, this.sort).findFirst(CacheSql.class);
                // An existing row for this sign and sort is reused, so repeated writes keep one
                // row per entry and only refresh time and stime.
                if (cacheSql == null) {
                    cacheSql = new CacheSql();
                }
                cacheSql.sign = sign;
                cacheSql.sort = this.sort;
                cacheSql.time = System.currentTimeMillis();
                cacheSql.stime = stime;
                cacheSql.save();
            }
            return written;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
