/*
 * Looks up which platform users are linked to one or more external social network account ids.
 * Each find call checks its input, joins the ids into one comma-separated string and posts it,
 * along with the session's access key, the configured game id and the finder's network name, to
 * the batch lookup endpoint. The asynchronous response is parsed into relationship objects, or
 * turned into an error, and handed to the listener. The session and network set in the constructor
 * are read only when a request is built.
 */
package com.garbelix.sdk.account.socialcircle;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;
import com.garbelix.sdk.service.request.cgi.builder.GPCServiceRequestUMSBuilder;
import com.garbelix.sdk.service.request.prefixe.GPCSDKServiceCall;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Find the external social network accounts relative with currently logged-in account.
 */
public class GPCAccountRelationshipFinder {

    private static final String logTag = "RelationshipFinder";
    private GPCAcceptedNetwork network;
    private GPCSession session;

    public GPCAccountRelationshipFinder(GPCSession session, GPCAcceptedNetwork network) {
        this.session = session;
        this.network = network;
    }

    /**
     * Find the relationship of a single external social network account.
     *
     * @param thirdPlatformAccountId the external social network account ID
     * @param listener               call back the results to the sender
     */
    public void find(String thirdPlatformAccountId, final GPCAccountRelationshipFinderListener listener) {
        // The single id goes out unchanged as the b_key value, so it should not itself contain the
        // comma that separates ids in the batch form.
        requestRelationships(thirdPlatformAccountId, listener);
    }

    /**
     * Find the relationships of several external social network accounts.
     *
     * @param thirdPlatformAccountIds the accounts' ids which from the relative social network
     * @param listener                results use this call back
     */
    public void find(List<String> thirdPlatformAccountIds, final GPCAccountRelationshipFinderListener listener) {
        // A null or empty list is reported right away as error code 301 with a null list, and no
        // request is sent.
        if (thirdPlatformAccountIds == null || thirdPlatformAccountIds.size() == 0) {
            listener.onFindingFinished(GPCExceptionUtils.instantiatedException("111119", "20", 301), null);
            return;
        }

        // The ids are joined with a trailing comma that is then dropped, e.g. ["a","b"] gives
        // "a,b," and then "a,b". The list is known to be non-empty here, so the last character
        // exists.
        StringBuilder sb = new StringBuilder("");
        for (String id : thirdPlatformAccountIds) {
            sb.append(id).append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        requestRelationships(sb.toString(), listener);
    }

    private void requestRelationships(String bkeys, final GPCAccountRelationshipFinderListener listener) {
        // A session without a login type or access key gets the same 301 error as an empty id
        // list, and nothing is sent.
        if (session == null || session.getLoginType() == null || session.getAccesskey() == null) {
            listener.onFindingFinished(GPCExceptionUtils.instantiatedException("111119", "20", 301), null);
            return;
        }

        final String networkTypeString = network.name;
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("access_key", session.getAccesskey());
        parameters.put("m_game_id", GPCConfigurationManager.sharedInstance().configuration().getGameId());
        parameters.put("s_type", networkTypeString);
        parameters.put("b_key", bkeys);

        // The request is a POST with no extra headers. The listener below runs when the service
        // call finishes, and every branch in it ends by calling onFindingFinished once.
        GPCServiceRequest.Builder builder = new GPCServiceRequestUMSBuilder("/public/GetMIDBy3rdIdBatch?short_code=1").heads(null).parameters(parameters).method(GPCServiceRequest.RequestMethod.POST).requestFinishListener(new GPCServiceRequest.GPCServiceRequestFinishListener() {
            @Override
            public void onFinished(GPCException e, String responseDataString, GPCServiceRequest.ResponseExtraData responseExtraData) {
                // Transport or service failures are passed through convertException, so the
                // listener sees a 1117xx error with the original code kept as the underlying
                // exception.
                if (e.isOccurred()) {
                    LogUtils.w(logTag, "find thirdPlatformAccountIds request failed: " + responseDataString);
                    listener.onFindingFinished(mapException(GPCAccountRelationshipFinder.this, e), null);
                    return;
                }

                LogUtils.i(logTag, "find thirdPlatformAccountIds request : " + responseDataString);

                try {
                    JSONObject jsonObject = new JSONObject(responseDataString);
                    String code = jsonObject.getString("shortErrCode");
                    LogUtils.i(logTag, "shortErrCode:" + code);
                    int codeInt = com.garbelix.util.safelang.Integer.parseIntSafety(code);
                    // A shortErrCode of 0 means success. Any other value becomes a "111114" error
                    // that carries that code.
                    if (codeInt == 0) {
                        List<GPCAccountRelationship> accountRelationships = new ArrayList<GPCAccountRelationship>();
                        JSONObject result = new JSONObject(responseDataString).getJSONObject("result");
                        // The "0" member of result maps each relationship id to a platform user
                        // id. For example, {"result":{"0":{"abc":"123"}}} yields one relationship
                        // with id "abc" and user id "123", typed with this finder's network.
                        JSONObject relationships = result.getJSONObject("0");
                        Iterator<String> iterator = relationships.keys();
                        while (iterator.hasNext()) {
                            GPCAccountRelationship relationship = GPCAccountRelationship.relationship(getNetwork(GPCAccountRelationshipFinder.this), iterator.next());
                            relationship.setUserId(relationships.getString(relationship.getRelationshipId()));
                            accountRelationships.add(relationship);
                        }
                        listener.onFindingFinished(GPCException.noneException(), accountRelationships);
                    } else {
                        listener.onFindingFinished(GPCExceptionUtils.instantiatedException("111114", "20", codeInt), null);
                    }
                } catch (JSONException e1) {
                    LogUtils.e(logTag, "find thirdPlatformAccountIds JSONException: " + e1.getMessage(), e1);
                    LogUtils.e("","",e1);
                    listener.onFindingFinished(GPCExceptionUtils.instantiatedException("111113", "20", 301), null);
                    return;
                }
            }
        });

        // The request is only sent at this point, after the builder already holds the finish
        // listener.
        GPCSDKServiceCall sdkServiceCall = new GPCSDKServiceCall();
        sdkServiceCall.call(builder.build());

    }

    private GPCException convertException(GPCException e){
        // The original code is wrapped as the underlying exception, so callers can still read it
        // after the mapping.
        GPCException oe = GPCException.exception(e.getCode());
        // 4000 and 6000 map to "111702"/"32", 5000 and 5001 map to "111703"/"20", and every other
        // code maps to "111701"/"10".
        switch (e.getCodeInteger()){
            case 4000:{
                return GPCException.exception("111702", "32").underlyingException(oe);
            }
            case 5000:{
                return GPCException.exception("111703", "20").underlyingException(oe);
            }
            case 6000:{
                return GPCException.exception("111702", "32").underlyingException(oe);
            }
            case 5001:{
                return GPCException.exception("111703", "20").underlyingException(oe);
            }
            default:{
                return GPCException.exception("111701", "10").underlyingException(oe);
            }
        }
    }

    /**
     * Static access to the instance's error mapping, used by the request callback.
     */
    public static GPCException mapException(GPCAccountRelationshipFinder finder, GPCException e) {
        return finder.convertException(e);
    }

    /**
     * Static access to the finder's network, used to set the type of each parsed relationship.
     */
    public static GPCAcceptedNetwork getNetwork(GPCAccountRelationshipFinder finder) {
        return finder.network;
    }

    /**
     * Call back object
     */
    @SuppressWarnings("unused")
    public interface GPCAccountRelationshipFinderListener {
        /**
         * All finding results will notify to here.
         * <p>
         * <p>When {@link GPCException#isOccurred()} return false, The List contains all found relationship objects</p>
         * <p>When it returns true, the list is {@code null}, you can get the error info from {@link GPCException} </p>
         *
         * @param error         error or non-error object. see {@link GPCException}
         * @param relationships All found relationships, only while {@link GPCException#isOccurred()} return false, the list is not null.
         */
        void onFindingFinished(GPCException error, List<GPCAccountRelationship> relationships);
    }

}
