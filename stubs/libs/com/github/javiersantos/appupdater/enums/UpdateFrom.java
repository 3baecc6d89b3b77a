// Stand-in for AppUpdater's UpdateFrom (com.github.javiersantos.appupdater.enums): the store an
// update check asks.
package com.github.javiersantos.appupdater.enums;

public enum UpdateFrom { GOOGLE_PLAY }
