package httpcache;

import android.text.TextUtils;

import com.garbelix.sdk.service.helper.HttpReponseCacher;
import com.garbelix.sdk.service.network.http.HTTPInterceptor;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;
import com.garbelix.sdk.service.network.http.response.HTTPResponseLowerCaseHeaders;
import com.garbelix.sdk.service.network.http.response.HTTPResponseStringBody;
import com.garbelix.sdk.utils.modules.ModulesManager;

/**
 * The base of the ETag cache interceptors: a fresh answer that carries an ETag is stored under its
 * URL, and a "not modified" answer gets the stored body back.
 */
public abstract class BaseETagCacheInterceptor implements HTTPInterceptor {

    /**
     * Built once per interceptor instance. Subclasses read and write through this same cacher.
     */
    protected HttpReponseCacher cacher = new HttpReponseCacher(ModulesManager.cacheModule().createHttpResponsCache());

    /**
     * The response header that carries the ETag.
     */
    public abstract String getEtagKey();

    protected void interceptHttpOk(HTTPResponse response, String url) {
        String eTag = new HTTPResponseLowerCaseHeaders(response.getHeaders()).getHeaderWithLowerCaseKey(getEtagKey());
        // With no ETag or no body there is nothing to revalidate later, so any entry already
        // stored for url is left as it was.
        if (TextUtils.isEmpty(eTag) || response.getBody() == null) {
            return;
        }
        cacher.cacheHttpResponse(url, eTag, response.getBody().getString(), response.getBody().getContentType());
    }

    protected void interceptHttpNotModified(HTTPResponse response, String url) {
        String cached = cacher.readResponseFromCache(url);
        // With nothing stored for url, the not-modified answer keeps whatever body it already has.
        if (TextUtils.isEmpty(cached)) {
            return;
        }
        HTTPResponseStringBody body = new HTTPResponseStringBody();
        body.setBodyString(cached);
        // The stored content type goes back with the body, so it matches the type the fresh answer
        // carried.
        body.setContentType(cacher.readResponseTypeFromCache(url));
        response.setBody(body);
    }
}
