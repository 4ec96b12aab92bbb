/*
 * Decides whether a download should run and, if so, starts it through ma with itself as the ma.a
 * callback. The downloaded bytes, failures and completion are then forwarded to the lh writer c.
 * The check in b() looks at the primary lp against the jq env, the lo.b state of its files, the
 * backup and fallback lp, the f flag or jk.r, and the SDK range. Every step swallows Throwable, so
 * any failure simply means no download.
 */
package com.amap.api.col.sl3;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

public final class ll implements ma.a {
    //上下文
    private Context i;
    private jq h;
    private lh c;
    private md a;
    private ma b;
    private lp d;
    private lp e;
    private lp f;
    private ld g;

    public ll(Context context, lh writer, jq env, lp primary, lp backup, lp fallback, ld installer) {
        this.d = primary;
        this.e = backup;
        this.f = fallback;
        this.g = installer;
        // If anything here throws, i, h, c, a and b stay null. Later calls then throw inside their
        // own catch blocks and do nothing.
        try {
            this.i = context.getApplicationContext();
            this.h = env;
            this.c = writer;
            this.a = new lk(this.c);
            this.b = new ma(this.a);
        } catch (Throwable th) {
        }
    }

    //满足条件时开始下载
    public final void a() {
        try {
            if (b()) {
                ld.d(this.g.a(this.h.a()));
                this.b.a(this);
            }
        } catch (Throwable th) {
        }
    }

    //判断是否需要下载
    private boolean b() {
        try {
            lp primary = this.d;
            // Both a() and b() of primary must equal those of env, and its file list must be
            // non-null, or b() returns false.
            boolean matched = primary != null && primary.a().equals(this.h.a()) && primary.b().equals(this.h.b()) && primary.d() != null;
            if (matched) {
                //任一文件已加载或版本检查不通过时跳过
                boolean skip = true;
                if (this.d != null && this.d.d() != null) {
                    skip = false;
                    // A single file for which lo.b returns true is enough to skip the download.
                    for (ln file : this.d.d()) {
                        if (lo.b(this.i, file)) {
                            skip = true;
                            break;
                        }
                    }
                    if (!skip && (this.e != null || this.f != null)) {
                        // When a backup or fallback exists, the download is skipped if lj.a(h.b(),
                        // d.c()) is zero or more, or if a(e, d) or a(f, d) returns false.
                        skip = lj.a(this.h.b(), this.d.c()) >= 0 || !a(this.e, this.d) || !a(this.f, this.d);
                    }
                }
                // Even without a skip, it proceeds only if d.f is set or jk.r returns 1, and
                // SDK_INT lies within info.b to info.a inclusive. For example, b=21 and a=28
                // accept API 26 but reject API 29.
                if (!skip && (this.d.f || jk.r(this.i) == 1)) {
                    lp info = this.d;
                    if (info != null && Build.VERSION.SDK_INT >= info.b && Build.VERSION.SDK_INT <= info.a && info.d() != null) {
                        return true;
                    }
                }
            }
        } catch (Throwable th) {
        }
        return false;
    }

    //比较两份配置的版本及文件版本
    private static boolean a(lp info, lp primaryInfo) {
        // Returns true when primaryInfo has files and a non-empty c() but info lacks either of
        // them. Returns false when primaryInfo itself lacks files or c().
        if (primaryInfo != null && primaryInfo.d() != null && !TextUtils.isEmpty(primaryInfo.c())) {
            if (info == null || info.d() == null || TextUtils.isEmpty(info.c())) {
                return true;
            }
            // A positive lj.a result falls through to false. Otherwise the method returns false at
            // the first primary file and info file that share f() with lj.a(primary e(), info e())
            // <= 0, and returns true when no such pair exists.
            if (lj.a(info.c(), primaryInfo.c()) <= 0) {
                List<ln> files = info.d();
                List<ln> primaryFiles = primaryInfo.d();
                int i = 0;
                while (i < primaryFiles.size()) {
                    ln primaryFile = primaryFiles.get(i);
                    int i2 = 0;
                    while (i2 < files.size()) {
                        ln file = files.get(i2);
                        if (primaryFile.f().equals(file.f()) && lj.a(primaryFile.e(), file.e()) <= 0) {
                            return false;
                        }
                        i2++;
                    }
                    i++;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onDownload(byte[] data, long rangeStart) {
        this.c.a(data, rangeStart);
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void onException(Throwable th) {
        // Failure calls c.b(), success calls c.a(i), and onStop leaves c untouched.
        this.c.b();
    }

    @Override
    public final void onFinish() {
        this.c.a(this.i);
    }
}
