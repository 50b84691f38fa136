/*
 * Builds a URL from parts supplied by subclasses: a scheme, a service host label, a domain and an
 * optional query. The query defaults to EmptyQuery unless a subclass overrides query().
 */
package com.garbelix.operations.migrate.utils.modules.matcher;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.garbelix.operations.migrate.utils.Log;
import com.garbelix.operations.migrate.utils.modules.matcher.domain.IURLDomain;
import com.garbelix.operations.migrate.utils.modules.matcher.query.EmptyQuery;
import com.garbelix.operations.migrate.utils.modules.matcher.query.IURLQuery;
import com.garbelix.operations.migrate.utils.modules.matcher.scheme.IURLScheme;
import com.garbelix.operations.migrate.utils.modules.matcher.service.IURLService;

import java.util.Locale;

public abstract class BaseURLMatcher implements IURLMatcher {

    private static final String TAG = "BaseURLMatcher";

    @NonNull
     public abstract IURLScheme scheme();

    @NonNull
    public abstract IURLService service();

    @NonNull
    public abstract IURLDomain domain();

    @NonNull
    public IURLQuery query() {
        return new EmptyQuery();
    }

    @Override
    public String URL() {
        IURLScheme scheme = scheme();
        IURLService switchBox = service();
        IURLDomain domain = domain();
        String query = query().query();

        String pattern = "%s://%s.%s";
        StringBuilder builder = new StringBuilder(String.format(Locale.US, pattern, scheme.scheme(), switchBox.service(), domain.domain()));

        if (!TextUtils.isEmpty(query)) {
            if (!query.startsWith("/")) {
                builder.append("/");
            }
            builder.append(query);
        }
        Log.d(TAG, "url:" + builder.toString());
        return builder.toString();
    }

}
