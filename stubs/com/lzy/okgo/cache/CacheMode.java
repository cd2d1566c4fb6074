// Stand-in for OkGo 2.x com.lzy.okgo.cache.CacheMode, not served: only the constant the app names.
// The stand-in has no cache: the mode is accepted and ignored, every request goes to the network.
package com.lzy.okgo.cache;

public enum CacheMode {
    DEFAULT
}
