// Stand-in for the Taobao SDK's TaeWebViewUiSettings (com.taobao.tae.sdk.webview.TaeWebViewUiSettings).
package com.taobao.tae.sdk.webview;

public class TaeWebViewUiSettings {
    public String title;
}
