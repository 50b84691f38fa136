/*
 * Adapts an older-style RequestHandler to the RequestHandler2 callback shape. Each lifecycle
 * callback forwards to the wrapped delegate, dropping or reshaping the arguments that the older
 * interface lacks. Equality and hashing follow the delegate, so two wrappers around equal handlers
 * compare as equal.
 */
package app.request;

import com.garbelix.aws.Request;
import com.garbelix.aws.Response;
import com.garbelix.aws.handlers.RequestHandler;
import com.garbelix.aws.handlers.RequestHandler2;
import com.garbelix.aws.util.AWSRequestMetrics;
import com.garbelix.aws.util.TimingInfo;

/** Delegating request handler to convert request handler to request handler 2. */
public final class DelegatingRequestHandler extends RequestHandler2 {

  /** The request handler to which this handler delegates to. */
  public final RequestHandler delegate;

  /**
   * Creates a delegating request handler.
   *
   * @throws IllegalArgumentException if the delegate is null
   */
  public DelegatingRequestHandler(final RequestHandler delegate) {
    if (delegate == null) {
      throw new IllegalArgumentException();
    }
    this.delegate = delegate;
  }

  @Override
  public void afterError(Request<?> request, Response<?> response, Exception e) {
    // The response is dropped because the delegate's afterError takes only the request and the
    // exception.
    delegate.afterError(request, e);
  }

  @Override
  public void beforeRequest(Request<?> request) {
    delegate.beforeRequest(request);
  }

  @Override
  public void afterResponse(Request<?> request, Response<?> response) {
    // Each lookup is null-guarded, so a missing request, response or metrics object passes null to
    // the delegate instead of throwing. For example, a null request gives null metrics and so null
    // timing.
    AWSRequestMetrics metrics = request == null ? null : request.getAWSRequestMetrics();
    Object awsResp = response == null ? null : response.getAwsResponse();
    TimingInfo timingInfo = metrics != null ? metrics.getTimingInfo() : null;
    delegate.afterResponse(request, awsResp, timingInfo);
  }

  @Override
  public int hashCode() {
    return delegate.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof DelegatingRequestHandler)) {
      return false;
    }
    DelegatingRequestHandler other = (DelegatingRequestHandler) obj;
    return delegate.equals(other.delegate);
  }
}
