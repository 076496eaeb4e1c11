/*
 * Checks where running e sends its task. The task should go to the second Executor given to d when
 * a file named after the last segment of the task's URL is already in d's folder, and to the first
 * Executor otherwise. Both executors only collect tasks, so nothing runs and the two lists show
 * the routing.
 */
package com.alibaba.cchannel.push.downloader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The push downloader's dispatch task e (same package: d, e and g are package-private). */
public class DownloadDispatchTest {
    @Rule
    public TemporaryFolder cache = new TemporaryFolder();

    private final List<Runnable> fetching = new ArrayList<Runnable>();
    private final List<Runnable> cached = new ArrayList<Runnable>();

    /**
     * Records each task instead of running it, so a test can see which executor received it.
     */
    private static Executor into(final List<Runnable> list) {
        return new Executor() {
            @Override
            public void execute(Runnable task) {
                list.add(task);
            }
        };
    }

    @Test
    public void aTaskWhoseFileExistsRunsOnTheCacheExecutor() throws Exception {
        d downloader = new d(cache.getRoot(), into(fetching), into(cached));
        // The file is created after d is built but before e runs, so only the lookup made during
        // run can find it.
        cache.newFile("a.apk");
        g task = new g("http://host/files/a.apk");
        new e(downloader, task).run();

        assertEquals(Arrays.<Runnable>asList(task), cached);
        assertTrue(fetching.isEmpty());
        assertEquals(2, d.access$3800(downloader)); // e's call was the first
    }

    @Test
    public void aTaskWithoutItsFileRunsOnTheDownloadExecutor() {
        d downloader = new d(cache.getRoot(), into(fetching), into(cached));
        g task = new g("http://host/files/b.apk");
        new e(downloader, task).run();

        assertEquals(Arrays.<Runnable>asList(task), fetching);
        assertTrue(cached.isEmpty());
        assertEquals(2, d.access$3800(downloader));
    }
}
