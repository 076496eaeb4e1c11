package com.alibaba.cchannel.push.downloader;

final class e implements Runnable {
    final d b;
    final g a;

    e(d downloader, g task) {
      b = downloader;
      a = task;
    }

    @Override
    public final void run() {
    	 boolean exists4Http = b.a.g.a(a.a_4).exists();
        // The file check runs before d.access$3800(b) is called, so the choice of executor uses
        // the file state seen before that call.
        d.access$3800(b);
        // a task whose file already exists goes to executor c, otherwise to executor b
		if (exists4Http) {
			b.c.execute(a);
		} else {
			b.b.execute(a);
		}
    }
}
