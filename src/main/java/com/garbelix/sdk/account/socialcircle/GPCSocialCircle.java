/*
 * Uploads a player's social-network friends to a friend service and fetches the accounts the
 * server suggests, keeping per-player state in SharedPreferences. Both public calls build a
 * parameter map, sign it with a lowercase MD5 hex digest of the parameters joined as key=value
 * pairs in ascending key order, send it through the service client and report the result
 * asynchronously to the listener. Registration first drops friends whose unique ids are already
 * recorded for that network, and records the sent ids only after the server answers with code 0.
 * The suggestion lookup sends the stored ETag and, when the server reports no change, parses the
 * cached body instead. Two helpers map transport error codes to SDK exceptions.
 */
package com.garbelix.sdk.account.socialcircle;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.service.request.general.GPCDefaultRequestHeaders;
import com.garbelix.sdk.service.request.general.ILegacyServiceClient;
import com.garbelix.sdk.utils.factory.Factory;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;
import com.garbelix.util.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Social Circle class is responsible for managing operations that is executed on third-party social circle accounts.
 * For example, uploading a player's friends from a social network and fetching the accounts the player may know.
 */

public class GPCSocialCircle {

    private static final String LOG_TAG = "GPCSocialCircle";

    /**
     * Joined with the current player's user id to name the SharedPreferences file, so each
     * logged-in player has a separate upload history and suggestion cache.
     */
    private static final String SOCIAL_CIRCLE_PREFS_PREFIX = "social_circle_";
    /**
     * Followed by the network name; the stored value is a JSON array of the unique ids already
     * uploaded for that network.
     */
    private static final String LAST_UPLOAD_PREFIX = "last_upload_users_";
    /**
     * The ETag and the raw JSON body are stored together, so the body can be parsed again when the
     * server says it is unchanged.
     */
    private static final String FIND_ETAG_KEY = "find_people_player_may_know_etag";
    private static final String FIND_VALUE_KEY = "find_people_player_may_know_value";

    /**
     * Passed as the third argument when building the SDK exception for failures found locally or
     * while reading the server reply.
     */
    private static final int INVALID_NETWORK_CODE = 100;
    private static final int NO_FRIENDS_CODE = 101;
    private static final int REGISTER_FAILED_CODE = 102;
    private static final int REGISTER_EXCEPTION_CODE = 103;

    private static final int FIND_EXCEPTION_CODE = 104;

    /**
     * Supplies the context, session and device id, and is read again inside the request callbacks,
     * so a proxy swapped in with setProxy before a reply arrives is the one used to store results.
     */
    private GPCSocialCircleCompatProxy compatProxy = new GPCSocialCircleCompatDefaultProxy();

    /**
     * Created once per instance through the factory and shared by both requests.
     */
    private ILegacyServiceClient serviceClient = Factory.serviceFactory().createService();



    //Register friends' information of the given network and register it to the server.
    //Friends already uploaded for this network are skipped.
    public void registerFriends(final GPCAcceptedNetwork network
        , final ArrayList<GPCAcceptedNetworkUser> friends, final GPCSocialCircleListener listener) {
        // The listener is called synchronously on these early returns and no request is sent; the
        // listener must be non-null because every path calls it.
        if (network == null || TextUtils.isEmpty(network.name)) {
            listener.onRegisteringFinished(GPCExceptionUtils.instantiatedException("112005", "10", INVALID_NETWORK_CODE));
            return;
        }

        // A null friends list makes the loop throw inside filterNewFriends, which yields an empty
        // list and so ends in the no-friends result below.
        final ArrayList<GPCAcceptedNetworkUser> newFriends = filterNewFriends(network.name, friends);

        // For example, three friends that are all already recorded give an empty list, and nothing
        // is sent.
        if (newFriends == null || newFriends.size() == 0) {
            listener.onRegisteringFinished(GPCExceptionUtils.instantiatedException("112006", "10", NO_FRIENDS_CODE));
            return;
        }

        HashMap<String, String> param = new HashMap<>();
        param.put("type", network.name);
        param.put("access_token", compatProxy.playerSession().getAccesskey());
        // Whole seconds as text, e.g. 1234567 ms becomes "1234"; the same string is used in the
        // map and in the signed data.
        String timestamp = "" + (System.currentTimeMillis() / 1000);
        param.put("timestamp", timestamp);
        param.put("device_id", compatProxy.getDeviceId());

        // Only the new friends are serialized, and this exact string is both sent and signed, so
        // the two must not diverge.
        String platformFriendsStr = GPCAcceptedNetworkUser.convertArrayToJson(newFriends);
        param.put("platform_friends", platformFriendsStr);

        //SIGN
        //List params in ASC order
        String rawData = "access_token=" + compatProxy.playerSession().getAccesskey()
            + "&"
            + "device_id=" + compatProxy.getDeviceId()
            + "&"
            + "platform_friends=" + platformFriendsStr
            + "&"
            + "timestamp=" + timestamp
            + "&"
            + "type=" + network.name;

        // The signed data repeats the map's values, unencoded, sorted by key; any parameter added
        // to the map must also be added here in its sorted position or the signature will not
        // match.
        LogUtils.i(LOG_TAG, "sign UP:" + new MD5().getMD5ofStr(rawData));
        // Locale.US keeps the lowercasing independent of the device locale.
        String sign = new MD5().getMD5ofStr(rawData).toLowerCase(Locale.US);
        LogUtils.i(LOG_TAG, "sign:" + sign);

        // The sign entry is added after the digest is computed, so it is never part of its own
        // input.
        param.put("sign", sign);

        // The base URL comes from the local config's friend entry; the callback runs later, after
        // this method has returned.
        serviceClient.postRequest(ModulesManager.getLocalConfigManager().getGeneralUrl("friend").URL() + "/platform_friend/add", param,
            new GPCDefaultRequestHeaders(), new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCException error, Integer statusCode, String responseString) {
                // Any nonzero error.code in the body is reported with REGISTER_FAILED_CODE
                // whatever its value, while a body that is not JSON or lacks the fields throws and
                // is reported with REGISTER_EXCEPTION_CODE.
                if (error.isNone()) {
                    try {
                        JSONObject jsonobject = new JSONObject(responseString);
                        int retCode = jsonobject.getJSONObject("error").getInt("code");
                        if (retCode == 0) {
                            // Recording happens before the listener is told, so a registerFriends
                            // call made from inside the callback already skips these friends.
                            recordUploadedUsers(newFriends, network);
                            listener.onRegisteringFinished(GPCException.noneException());
                        } else {
                            listener.onRegisteringFinished(GPCExceptionUtils.instantiatedException("112001", "10", REGISTER_FAILED_CODE));
                        }
                    } catch (Exception e) {
                        listener.onRegisteringFinished(GPCExceptionUtils.instantiatedException("112003", "10", REGISTER_EXCEPTION_CODE));
                    }
                } else {
                    listener.onRegisteringFinished(toRegisterException(error));
                }
            }
        });
    }


    //Creates a relationship finder for the given network.
    public GPCAccountRelationshipFinder findFriendsComeFrom(GPCAcceptedNetwork network) {
        // Only builds the finder with the current session; no request is made here.
        return new GPCAccountRelationshipFinder(compatProxy.playerSession(), network);
    }



    //Get suggested accounts the player may know.
    public void findPeoplePlayerMayKnow(final GPCSocialCircleListener listener) {

        String getSuggestAPI = "/suggest/get";

        //ASYNC
        //取得ETag值
        SharedPreferences prefs = compatProxy.getContext().getSharedPreferences(
            SOCIAL_CIRCLE_PREFS_PREFIX + compatProxy.playerSession().getUserId(), Context.MODE_PRIVATE);
        // An empty string when nothing is cached yet; it is sent as the ETag either way.
        String valueETag = prefs.getString(FIND_ETAG_KEY, "");

        LogUtils.i(LOG_TAG, "valueETag:" + valueETag);
        //取得 Api Signature
        HashMap<String, String> param = new HashMap<>();
        param.put("access_token", compatProxy.playerSession().getAccesskey());
        // Division binds tighter than concatenation, so the milliseconds are divided before being
        // turned into text, as in registerFriends.
        String timestamp = "" + System.currentTimeMillis() / 1000;
        param.put("timestamp", timestamp);
        param.put("device_id", compatProxy.getDeviceId());

        //SIGN
        //List params in ASC order
        String rawData = "access_token=" + compatProxy.playerSession().getAccesskey()
            + "&" + "device_id=" + compatProxy.getDeviceId()
            + "&" + "timestamp=" + timestamp;

        // Three parameters in ascending key order; the same rule as registration applies when
        // adding one.
        LogUtils.i(LOG_TAG, "sign UP:" + new MD5().getMD5ofStr(rawData));
        String sign = new MD5().getMD5ofStr(rawData).toLowerCase(Locale.US);
        LogUtils.i(LOG_TAG, "sign:" + sign);

        param.put("sign", sign);


        serviceClient.getRequest(ModulesManager.getLocalConfigManager().getGeneralUrl("friend").URL() + getSuggestAPI, param
            , valueETag, new GPCDefaultRequestHeaders(), new ILegacyServiceClient.GetRequestWithETagListener() {
            @Override
            public void onFinished(GPCException error, boolean isSourceUpdate, String retETag, String retValue) {
                LogUtils.i(LOG_TAG, "retETag:" + retETag);
                if (error.isNone()) {
                    try {
                        String ret = "";
                        LogUtils.i(LOG_TAG, "isSourceUpdate:" + isSourceUpdate);

                        // On a changed response, both the new ETag and body are stored; otherwise
                        // the cached body is used. With no cached body, the empty string fails to
                        // parse and ends in FIND_EXCEPTION_CODE.
                        if (isSourceUpdate) {
                            ret = retValue;

                            //取得 SharedPreferences 資料庫
                            SharedPreferences prefs = compatProxy.getContext().getSharedPreferences(
                                SOCIAL_CIRCLE_PREFS_PREFIX + compatProxy.playerSession().getUserId(), Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();

                            //存 ETag
                            editor.putString(FIND_ETAG_KEY, retETag);

                            //存 ret
                            editor.putString(FIND_VALUE_KEY, ret);

                            // The body is written synchronously before parsing, so it is cached
                            // even if parsing below throws.
                            editor.commit();
                        } else {
                            //取得 SharedPreferences 資料庫
                            SharedPreferences prefs = compatProxy.getContext().getSharedPreferences(
                                SOCIAL_CIRCLE_PREFS_PREFIX + compatProxy.playerSession().getUserId(), Context.MODE_PRIVATE);

                            //讀取 ret
                            ret = prefs.getString(FIND_VALUE_KEY, "");
                        }

                        LogUtils.i(LOG_TAG, "ret:" + ret);

                        JSONObject jsonobject = new JSONObject(ret);
                        // Unlike registration, a nonzero server code is passed on as the
                        // exception's third argument.
                        int retCode = jsonobject.getJSONObject("error").getInt("code");
                        if (retCode == 0) {
                            List<GPCSocialCircleSuggestion> retActiveFriendsList = new ArrayList<>();
                            // Only version 1 is parsed; any other version still reports success,
                            // with an empty list.
                            int version = jsonobject.getJSONObject("data").getInt("_version");
                            if (version == 1) {
                                JSONArray jsonarray = jsonobject.getJSONObject("data").getJSONArray("suggest_list");
                                int size = jsonarray.length();
                                for (int i = 0; i < size; i++) {
                                    JSONObject object = jsonarray.getJSONObject(i);
                                    GPCSocialCircleSuggestion profile = new GPCSocialCircleSuggestion();
                                    // A missing user_id, connection, type or nickname field throws
                                    // and fails the whole result, not just this entry.
                                    profile.setUserId(object.getString("user_id"));

                                    List<GPCSocialCircleSuggestion.Connection> connectPlayers = new ArrayList<>();
                                    JSONArray connectPlayArr = object.getJSONArray("connection");

                                    int cpsize = connectPlayArr.length();
                                    for (int j = 0; j < cpsize; j++) {
                                        JSONObject cpObj = connectPlayArr.getJSONObject(j);
                                        GPCAcceptedNetwork network = new GPCAcceptedNetwork();
                                        // Each connection's type becomes the name of a new network
                                        // object, paired with the nickname.
                                        network.name = cpObj.getString("type");
                                        connectPlayers.add(new GPCSocialCircleSuggestion.Connection(network, cpObj.getString("nickname")));
                                    }

                                    profile.setConnections(connectPlayers);
                                    retActiveFriendsList.add(profile);
                                }
                            }
                            listener.onFindingFinished(GPCException.noneException(), retActiveFriendsList);
                        } else {
                            listener.onFindingFinished(GPCExceptionUtils.instantiatedException("112007", "10", retCode), null);
                        }
                    } catch (Exception e) {
                        LogUtils.e(LOG_TAG, "", e);
                        listener.onFindingFinished(GPCExceptionUtils.instantiatedException("112009", "10", FIND_EXCEPTION_CODE), null);
                    }
                } else {
                    listener.onFindingFinished(toFindException(error), null);
                }
            }
        });
    }

    /**
     * Returns the friends whose ids are not yet recorded; an exception, such as a null list or
     * null element, stops the loop and returns the friends collected so far.
     */
    private ArrayList<GPCAcceptedNetworkUser> filterNewFriends(String networkName, ArrayList<GPCAcceptedNetworkUser> friends) {
        ArrayList<GPCAcceptedNetworkUser> needUploadFriends = new ArrayList<>();
        try {
            for (GPCAcceptedNetworkUser friend : friends) {
                // Each check rereads and parses the stored array, so the list is not updated by
                // friends already added in this loop.
                if (!isAlreadyUploaded(networkName, friend.uniqueId)) {
                    needUploadFriends.add(friend);
                }
            }
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "", e);
        }
        return needUploadFriends;
    }

    /**
     * Stored JSON that cannot be parsed counts as not uploaded, so every friend is treated as new;
     * a null uniqueId never matches.
     */
    private boolean isAlreadyUploaded(String networkName, String uniqueId) {
        try {
            SharedPreferences preferences = compatProxy.getContext().getSharedPreferences(
                SOCIAL_CIRCLE_PREFS_PREFIX + compatProxy.playerSession().getUserId(), Context.MODE_PRIVATE);
            String JSONArrayStr = preferences.getString(LAST_UPLOAD_PREFIX + networkName, "[]");
            JSONArray users = new JSONArray(JSONArrayStr);
            for (int i = 0, size = users.length(); i < size; i++) {
                if (users.getString(i).equals(uniqueId)) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "", e);
            return false;
        }
        return false;
    }

    /**
     * Appends the ids to the stored array without removing duplicates; filterNewFriends normally
     * keeps recorded ids out. A null or empty list does nothing.
     */
    private void recordUploadedUsers(ArrayList<GPCAcceptedNetworkUser> users, GPCAcceptedNetwork network) {
        if (users != null && users.size() > 0) {
            try {
                SharedPreferences preferences = compatProxy.getContext().getSharedPreferences(
                    SOCIAL_CIRCLE_PREFS_PREFIX + compatProxy.playerSession().getUserId(), Context.MODE_PRIVATE);
                String JSONArrayStr = preferences.getString(LAST_UPLOAD_PREFIX + network.name, "[]");
                JSONArray fbUsers = new JSONArray(JSONArrayStr);
                for (GPCAcceptedNetworkUser user : users) {
                    fbUsers.put(user.uniqueId);
                }
                // If this write fails it is only logged, and the same friends are sent again next
                // time.
                preferences.edit().putString(LAST_UPLOAD_PREFIX + network.name, fbUsers.toString()).commit();
            } catch (Exception e) {
                LogUtils.e(LOG_TAG, "", e);
            }
        }
    }

    /**
     * Replaces the proxy used by all later calls and by callbacks of requests still in flight.
     */
    public void setProxy(GPCSocialCircleCompatProxy proxy) {
        this.compatProxy = proxy;
    }

    /**
     * The original code is kept as the underlying exception; a code that is not numeric parses as
     * 0 and falls to the default case. For example, code 5001 yields "112009" with "20".
     */
    private GPCException toFindException(GPCException error) {
        GPCException sdcp = GPCException.exception("" + error.getCode());

        int errorType = 0;
        try {
            errorType = Integer.valueOf(error.getCode());
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "", e);
        }

        switch (errorType) {
            case 4000:
            case 6000:
                sdcp = GPCException.exception("112008", "32").underlyingException(sdcp);
                break;
            case 5000:
            case 5001:
                sdcp = GPCException.exception("112009", "20").underlyingException(sdcp);
                break;
            default:
                sdcp = GPCException.exception("112007", "10").underlyingException(sdcp);
        }
        return sdcp;
    }

    /**
     * Same mapping shape as toFindException, with registration codes; e.g. 4000 or 6000 yields
     * "112002" with "32", and anything unlisted yields "112001" with "10".
     */
    private GPCException toRegisterException(GPCException error) {
        GPCException sdcp = GPCException.exception("" + error.getCode());

        int errorType = 0;
        try {
            errorType = Integer.valueOf(error.getCode());
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "", e);
        }

        switch (errorType) {
            case 4000:
            case 6000:
                sdcp = GPCException.exception("112002", "32").underlyingException(sdcp);
                break;
            case 5000:
            case 5001:
                sdcp = GPCException.exception("112003", "20").underlyingException(sdcp);
                break;
            default:
                sdcp = GPCException.exception("112001", "10").underlyingException(sdcp);
        }
        return sdcp;
    }
}
