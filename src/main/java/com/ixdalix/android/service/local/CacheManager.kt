/*
 * Creates one PaperCacheImpl lazily on the first getCacheInstance call, then returns that same
 * Cache on every later call and ignores the context passed with it.
 */
package com.ixdalix.android.service.local

import android.content.Context
import com.ixdalix.android.service.local.impl.Cache
import com.ixdalix.android.service.local.impl.PaperCacheImpl

class CacheManager {

    companion object {

        private var mInstance: Cache? = null

        fun getCacheInstance(context: Context): Cache {
            if (mInstance == null) {
                mInstance = PaperCacheImpl(context)
            }
            return mInstance as Cache
        }

    }

}
