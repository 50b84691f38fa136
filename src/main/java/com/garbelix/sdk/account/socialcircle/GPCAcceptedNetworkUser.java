package com.garbelix.sdk.account.socialcircle;

import com.garbelix.util.LogUtils;
import com.garbelix.util.Sex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Accepted social network user.
 * <p>
 * <p>To build this object, it must have at least a {@link #uniqueId accepted network account unique identity}.</p>
 * <p>
 * <p>Extra information such as the user's real name can be attached through {@link ExtraInfo}.</p>
 * <p>
 * <p>You must ensure {@link #uniqueId} is not null.</p>
 */
public class GPCAcceptedNetworkUser {

    private static final String logTag = "GPCAcceptedNetworkUser";

    /**
     * Accepted social network unique identity in certain network.
     */
    public String uniqueId;
    /**
     * Your own "nick name" for this user.
     */
    public String nickName;

    /**
     * Extra information, maybe null, default is.
     */
    public ExtraInfo extraInfo;

    /**
     * The friend's social network.
     */
    public GPCAcceptedNetwork acceptedNetwork;

    private static String toUnicodeEscape(String input) {
        char[] chars = input.toCharArray();
        String result = "";

        for (int i = 0; i < chars.length; i++) {
            String hex = Integer.toHexString(chars[i]);
            // Pads short hex values to four digits, e.g. 'A' gives "41", which becomes "0041".
            // Values of one or three hex digits are padded the same way.
            while (hex.length() < 4) {
                hex = "0" + hex;
            }
            // String concatenation in a loop copies the result each time, so cost grows
            // quadratically with name length.
            result += "\\u" + hex;
        }

        LogUtils.i(logTag, "unicodeBytes is: " + result);
        return result;
    }

    /***
     * A helper static method to build a user from a mobile contact entry.
     *
     * @param name        the contact's name, used as {@link #nickName}.
     * @param phoneNumber the contact's phone number, used as {@link #uniqueId}.
     * @return a {@link GPCAcceptedNetworkUser} instance while the user is from mobile contact.
     *
     */
    public static GPCAcceptedNetworkUser mobileContactUser(String name, String phoneNumber) {
        GPCAcceptedNetworkUser user = new GPCAcceptedNetworkUser();
        user.uniqueId = phoneNumber;
        user.nickName = name;
        return user;
    }

    /**
     * Convert the users list to Json string
     *
     * @param users the users list
     * @return Json formatted users list
     */
    public static String convertArrayToJson(ArrayList<GPCAcceptedNetworkUser> users) {
        JSONArray jsonArray = new JSONArray();
        // The size check is always true once users is non-null, so an empty list yields "[]".
        if (users != null && users.size() >= 0) {
            for (GPCAcceptedNetworkUser user : users) {
                // A failure on one user, such as a null uniqueId or nickName, is logged and that
                // user is skipped; the rest are still written.
                try {
                    JSONObject item = new JSONObject();
                    // Spaces are stripped from the id, so "555 123" is sent as "555123".
                    item.put("uid", user.uniqueId.replace(" ", ""));
                    item.put("nickname", toUnicodeEscape(user.nickName));

                    JSONObject infoObj = new JSONObject();

                    // Without extra info, "info" is still written, as an empty object.
                    if (user.extraInfo != null) {
                        infoObj = user.extraInfo.toJSONObject();
                    }

                    item.put("info", infoObj);
                    jsonArray.put(item);
                } catch (Exception e) {
                    LogUtils.e(logTag, "", e);
                }
            }
        }

        String myString = jsonArray.toString().replace("\\\\", "\\");
        return myString;
    }

    /**
     * Sets the extra information; ignored with a warning when it is null or empty.
     *
     * @param extraInfo the extra information.
     */
    public void setExtraInfo(ExtraInfo extraInfo) {
        // An empty ExtraInfo is rejected, so a null or empty value never replaces one that is
        // already set.
        if (extraInfo != null && extraInfo.isValid()) {
            this.extraInfo = extraInfo;
            return;
        }
        LogUtils.w(logTag, "extraInfo is invalid!");
    }

    public GPCAcceptedNetwork getAcceptedNetwork() {
        return acceptedNetwork;
    }

    public void setAcceptedNetwork(GPCAcceptedNetwork acceptedNetwork) {
        this.acceptedNetwork = acceptedNetwork;
    }

    /**
     * If you have some extra info pairs for the server, you can set them into an instance of this class.
     */
    public static class ExtraInfo {

        private static final String versionKey = "_version";
        private Map<String, String> stringValues = new HashMap<String, String>();
        private Map<String, Map<String, String>> nestedValues = new HashMap<String, Map<String, String>>();
        private int version;

        /**
         * Only the reserved factories use this constructor, which lets them bypass the version >=
         * 3 check.
         */
        private ExtraInfo() {

        }

        @SuppressWarnings("ALL")
        public ExtraInfo(int version) throws Exception {
            if (version >= 3) {
                this.version = version;
            } else {
                throw new Exception("At least version value is greater than 2!");
            }
        }

        private void setVersion(int version) {
            this.version = version;
        }

        /**
         * Keeps a key in at most one of the two maps, so the flat and nested values can never both
         * claim the same name.
         */
        private void removeKey(String key) {
            if (stringValues.containsKey(key)) {
                stringValues.remove(key);
            }

            if (nestedValues.containsKey(key)) {
                nestedValues.remove(key);
            }
        }

        /**
         * This is a reserved version.
         *
         * @param firstName first name
         * @param lastName  last name
         * @return a ExtraInfo instance.
         */
        public static ExtraInfo reservedVersion1(String firstName, String lastName) {
            GPCAcceptedNetworkUser.ExtraInfo extraInfo = new GPCAcceptedNetworkUser.ExtraInfo();
            extraInfo.setVersion(1);
            extraInfo.set("first_name", firstName);
            extraInfo.set("last_name", lastName);
            return extraInfo;
        }

        /**
         * This is a reserved version.
         *
         * @param firstName first name
         * @param lastName  last name
         * @param sex       user sex, see {@link Sex} type.
         * @return a ExtraInfo instance.
         */
        public static ExtraInfo reservedVersion2(String firstName, String lastName, Sex sex) {
            GPCAcceptedNetworkUser.ExtraInfo extraInfo = new GPCAcceptedNetworkUser.ExtraInfo();
            extraInfo.setVersion(2);
            extraInfo.set("first_name", firstName);
            extraInfo.set("last_name", lastName);
            // The sex value is sent as its enum ordinal, so reordering the Sex constants changes
            // what gets sent.
            extraInfo.set("sex", sex.ordinal() + "");
            return extraInfo;
        }

        /**
         * Set an extra info pair. Any existing value under <code>key</code> is replaced.
         *
         * @param key   key.
         * @param value value.
         */
        public void set(String key, String value) {
            // Clears the key from the nested map first, so a later flat value wins over an earlier
            // nested one.
            removeKey(key);
            stringValues.put(key, value);
        }

        /**
         * Set a series of extra info under one key. Any existing value under <code>key</code> is replaced.
         *
         * @param key          key.
         * @param valueDicList value list.
         */
        public void set(String key, Map<String, String> valueDicList) {
            removeKey(key);
            nestedValues.put(key, valueDicList);
        }

        /**
         * Checking the ExtraInfo is valid. <B>valid</B> means stringValues or nestedValues has values.
         *
         * @return the check result.
         */
        public boolean isValid() {
            return !(stringValues.size() == 0 && nestedValues.size() == 0);
        }

        /**
         * Convert the dictionary to json object.
         *
         * @return the values and the version as a json object.
         */
        public JSONObject toJSONObject() {
            // Writes "_version" into stringValues itself, so it stays there after the call, and a
            // caller's own "_version" value is overwritten.
            stringValues.put(versionKey, this.version + "");
            JSONObject basicObj = mapToJson(stringValues);

            // Nested maps are written after the flat values, but removeKey already keeps the two
            // key sets disjoint; only a nested "_version" key could collide here.
            if (nestedValues != null && nestedValues.size() > 0) {
                for (String key : nestedValues.keySet()) {
                    JSONObject json = mapToJson(nestedValues.get(key));
                    try {
                        basicObj.put(key, json);
                    } catch (Exception e) {
                        LogUtils.e(logTag, "", e);
                    }
                }
            }

            return basicObj;
        }

        private JSONObject mapToJson(Map<String, String> map) {
            JSONObject jsonObject = new JSONObject();

            if (map != null && map.size() > 0) {
                for (String key : map.keySet()) {
                    try {
                        jsonObject.put(key, map.get(key));
                    } catch (Exception e) {
                        LogUtils.e(logTag, "", e);
                    }
                }
            }

            return jsonObject;
        }

    }
}
