// Stand-in for the Alibaba push channel's downloader class d (missing from the app's copy): the
// download cache and two executors that the dispatch task e chooses between.
package com.alibaba.cchannel.push.downloader;

import java.io.File;
import java.util.concurrent.Executor;

final class d {
    final Settings a;
    /** Runs tasks whose file still has to be fetched. */
    final Executor b;
    /** Runs tasks whose file is already on disk. */
    final Executor c;
    private int dispatched;

    d(File cacheDir, Executor download, Executor cached) {
        a = new Settings(new FileCache(cacheDir));
        b = download;
        c = cached;
    }

    /**
     * Counts one dispatched task and returns the count so far.
     */
    static int access$3800(d downloader) {
        return ++downloader.dispatched;
    }

    static final class Settings {
        final FileCache g;

        Settings(FileCache cache) {
            g = cache;
        }
    }

    static final class FileCache {
        private final File dir;

        FileCache(File dir) {
            this.dir = dir;
        }

        /**
         * The cache file for a URL: its last path segment inside the cache folder.
         */
        File a(String url) {
            return new File(dir, url.substring(url.lastIndexOf('/') + 1));
        }
    }
}
