// Stand-in for AppUpdater's AppUpdaterUtils (com.github.javiersantos.appupdater), which no registry
// here serves: an app-store stand-in whose store holds no release newer than the installed app, so
// the listener hears "no update available" (on the main thread), with the app's store page as the
// update's address. Nothing is fetched.
package com.github.javiersantos.appupdater;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.github.javiersantos.appupdater.objects.Update;

import java.net.MalformedURLException;
import java.net.URL;

public class AppUpdaterUtils {
    public interface UpdateListener {
        void onSuccess(Update update, Boolean isUpdateAvailable);

        void onFailed(AppUpdaterError error);
    }

    private final Context context;
    private UpdateListener listener;

    public AppUpdaterUtils(Context context) {
        this.context = context;
    }

    /** Google Play is the only store. */
    public AppUpdaterUtils setUpdateFrom(UpdateFrom updateFrom) {
        return this;
    }

    public AppUpdaterUtils withListener(UpdateListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                URL page = new URL("https://play.google.com/store/apps/details?id=" + context.getPackageName());
                listener.onSuccess(new Update(page), false);
            } catch (MalformedURLException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
