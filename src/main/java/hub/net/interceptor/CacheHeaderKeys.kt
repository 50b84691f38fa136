/*
 * Header names that CacheInterceptor reads to decide whether and under which key to cache
 * responses.
 */
package hub.net.interceptor

const val CACHE_KEY_HEADER = "Cache-Key"
const val CACHE_PARAM_HEADER = "Cache-Param"
