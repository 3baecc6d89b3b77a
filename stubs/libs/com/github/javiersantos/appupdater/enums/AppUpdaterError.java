// Stand-in for AppUpdater's AppUpdaterError (com.github.javiersantos.appupdater.enums): why an
// update check failed. The stand-in store never fails, so it names no error.
package com.github.javiersantos.appupdater.enums;

public enum AppUpdaterError { }
