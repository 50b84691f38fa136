/*
 * Fetches the accounts the access token's owner follows from the Instagram v1 REST API and turns
 * them into GPCInstagramFriend objects. requestFriends passes the work to an SDKTask as a
 * time-consuming job. It builds the GET URL from baseUrl, followsPath and the token given to the
 * constructor, then reads the "data" array. The result goes to FriendsRequestListener from inside
 * that job: the friend list with a no-error GPCException, or a null list with error code "101".
 */
package com.garbelix.sdk.instagram;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.instagram.helper.GPCInstagramJSONParser;
import com.garbelix.sdk.instagram.models.GPCInstagramFriend;
import com.garbelix.util.LogUtils;
import com.garbelix.util.SDKTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GPCInstagramApiClient {

    private static final String LOG_TAG = "InstagramApiClient";

    /**
     * Keys read from the response: TAG_DATA names the array and the others name each entry's
     * fields.
     */
    public static final String TAG_DATA = "data";
    public static final String TAG_USERNAME = "username";
    public static final String TAG_PROFILE_PICTURE = "profile_picture";
    public static final String TAG_FULL_NAME = "full_name";
    public static final String TAG_ID = "id";

    private String accessToken;

    private String baseUrl = "https://api.instagram.com/v1";
    private String followsPath = "/users/self/follows";

    public GPCInstagramApiClient(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Returns at once; results arrive only through the listener, from the task's runnable.
     */
    public void requestFriends(final FriendsRequestListener listener) {

        SDKTask sdkTask = new SDKTask();

        sdkTask.excuteForTimeConsuming(new SDKTask.SDKTaskRunnable<Void>() {
            @Override
            public Void run() throws Exception {
                try {
                    List<GPCInstagramFriend> friends = new ArrayList<>();
                    GPCInstagramJSONParser jsonParser = new GPCInstagramJSONParser();
                    JSONObject jsonObject = jsonParser.getJSONFromUrlByGet(
                            baseUrl + followsPath + "?access_token=" + accessToken);
                    // A response without a "data" array throws here and ends in the error branch.
                    JSONArray jsonArray = jsonObject.getJSONArray(TAG_DATA);
                    GPCInstagramFriend friend;
                    JSONObject element;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        friend = new GPCInstagramFriend();
                        element = jsonArray.getJSONObject(i);
                        // getString throws on a missing key, so one incomplete entry fails the
                        // whole request instead of being skipped.
                        friend.userName = element.getString(TAG_USERNAME);
                        friend.profilePicture = element.getString(TAG_PROFILE_PICTURE);
                        friend.fullName = element.getString(TAG_FULL_NAME);
                        friend.id = element.getString(TAG_ID);
                        friends.add(friend);
                    }
                    System.out.println("jsonObject::" + jsonObject);

                    listener.onFinished(GPCException.noneException(), friends);

                } catch (Exception e) {
                    LogUtils.e(LOG_TAG, "", e);
                    // Any failure gives code "101" and a null list, so callers must check the
                    // error before using friends.
                    listener.onFinished(GPCException.exception("101"), null);
                }
                return null;
            }
        }, null);

    }

    public interface FriendsRequestListener {
        public void onFinished(GPCException error, List<GPCInstagramFriend> friends);
    }

}
