// Stand-in for OkGo's cache mode (com.lzy.okgo.cache.CacheMode), not the real library: OkGo is
// served by no Maven registry. Only the mode the app sets is here.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
