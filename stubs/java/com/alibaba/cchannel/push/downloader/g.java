// Stand-in for the Alibaba push channel's download task g (missing from the app's copy). The
// stand-in fetches nothing.
package com.alibaba.cchannel.push.downloader;

final class g implements Runnable {
    final String a_4;

    g(String url) {
        a_4 = url;
    }

    @Override
    public void run() {
    }
}
