// Stand-in for AppUpdater's Update (com.github.javiersantos.appupdater.objects): the store's
// latest release of the app, and where to get it.
package com.github.javiersantos.appupdater.objects;

import java.net.URL;

public class Update {
    private final URL urlToDownload;

    public Update(URL urlToDownload) {
        this.urlToDownload = urlToDownload;
    }

    public URL getUrlToDownload() {
        return urlToDownload;
    }
}
