/*
 * Gathers the enums and string constants the SDK shares for app config, data centres, login types,
 * payment stores and push messaging. It also maps between login-type enum values and their
 * lowercase wire names. GPCLoginType.getInstanceFromTypeName and getLoginTypeValue are inverses
 * for every constant except NONE, which has no wire name. The wire names live in the nested
 * holders GuestAccountPlatformType and ThirdAccountPlatformType. A new login type therefore needs
 * an enum constant, a string constant and a branch in both mapping methods.
 */
package com.garbelix.sdk;

import android.text.TextUtils;

import com.garbelix.util.LogUtils;

public class GPCSDKConstant {
	private static final String TAG = "GPCSDKConstant";
	
	public enum GPCAppConfigContentFormat {
		DEFAULT,
		JSON,
		XML
	}

	public enum GPCAppSource {
		REMOTE,
		LOCAL,
		RESCUE,
		UNKNOWN
	}


	public enum CDNType {
		STATIC_ADDRESS,
		DYNAMIC_ADDRESS,
		SND_ADDRESS
	}
	
	/**
	 * 註記平台所使用的DC碼
	 */
	public enum GPCIDC {
		SND,
		TW,
		SG,
		EU;
	}

	/**
	 * Login sources; NONE is the fallback for any unrecognised name and maps back to an empty
	 * string.
	 */
	public enum GPCLoginType {
		NONE,
		GUEST,			//訪客帳號登入
		GOOGLE_PLAY,		//使用Google Play帳號登入
		GPC,			//使用GPC帳號登入
		Email,			//使用電子郵件帳號
		FACEBOOK,		//使用Facebook帳號登入
		PHONE_NO,		//使用手機號碼登入
		WECHAT,			//使用Wechat帳號登入
		AMAZON,			//使用Amazon帳號登入
		VK,				//使用VK帳號登入
		TWITTER,		//使用Twitter帳號登入
		LINE,			//使用Line帳號登入
		INSTAGRAM,		//使用Instagram帳號登入
		GPC_ACCOUNT,    //使用GPC Account帳號登入
		HUAWEI,			//使用華為帳號登入
		QUICK_SDK;

		/**
		 * Compares name against each wire constant with TextUtils.equals, which is case-sensitive
		 * and accepts null. So null, "", "Facebook" or "all_type" all fall through to NONE, while
		 * "googleplus" yields GOOGLE_PLAY.
		 */
		public static final GPCLoginType getInstanceFromTypeName(String name) {
			if (TextUtils.equals(ThirdAccountPlatformType.FACEBOOK, name)) {
				return GPCLoginType.FACEBOOK;
			}
			if (TextUtils.equals(ThirdAccountPlatformType.GOOGLE_PLAY, name)) {
				return GPCLoginType.GOOGLE_PLAY;
			}
			if (TextUtils.equals(ThirdAccountPlatformType.TWITTER, name)) {
				return GPCLoginType.TWITTER;
			}
			if (TextUtils.equals(ThirdAccountPlatformType.WECHAT, name)) {
				return GPCLoginType.WECHAT;
			}
			if (TextUtils.equals(ThirdAccountPlatformType.VK, name)) {
				return GPCLoginType.VK;
			}
			if (TextUtils.equals(ThirdAccountPlatformType.LINE, name)) {
				return GPCLoginType.LINE;
			}
			if (TextUtils.equals(ThirdAccountPlatformType.INSTAGRAM, name)) {
				return GPCLoginType.INSTAGRAM;
			}
			if (TextUtils.equals(ThirdAccountPlatformType.AMAZON, name)) {
				return GPCLoginType.AMAZON;
			}
			if (TextUtils.equals(ThirdAccountPlatformType.PHONE_NO, name)) {
				return GPCLoginType.PHONE_NO;
			}
			if (TextUtils.equals(ThirdAccountPlatformType.GPC, name)) {
				return GPCLoginType.GPC;
			}
			if (TextUtils.equals(GuestAccountPlatformType.GUEST, name)) {
				return GPCLoginType.GUEST;
			}
			if (TextUtils.equals(ThirdAccountPlatformType.EMAIL, name)) {
				return GPCLoginType.Email;
			}
			if (TextUtils.equals(ThirdAccountPlatformType.GPC_ACCOUNT, name)) {
				return GPCLoginType.GPC_ACCOUNT;
			}
			if (TextUtils.equals(ThirdAccountPlatformType.HUAWEI, name)) {
				return GPCLoginType.HUAWEI;
			}
			if (TextUtils.equals(ThirdAccountPlatformType.QUICK_SDK, name)) {
				return GPCLoginType.QUICK_SDK;
			}
			return GPCLoginType.NONE;
		}

		/**
		 * Reverse of getInstanceFromTypeName: Email gives "email" and GUEST gives "guest", while
		 * NONE matches no case and keeps the initial empty string.
		 */
		public static String getLoginTypeValue(GPCLoginType type) {
			String value = "";
			try {
				switch (type) {
					case PHONE_NO:
						value = ThirdAccountPlatformType.PHONE_NO;
						break;
					case Email:
						value = ThirdAccountPlatformType.EMAIL;
						break;
					case GPC:
						value = ThirdAccountPlatformType.GPC;
						break;
					case FACEBOOK:
						value = ThirdAccountPlatformType.FACEBOOK;
						break;
					case GOOGLE_PLAY:
						value = ThirdAccountPlatformType.GOOGLE_PLAY;
						break;
					case WECHAT:
						value = ThirdAccountPlatformType.WECHAT;
						break;
					case GUEST:
						value = GuestAccountPlatformType.GUEST;
						break;
					case AMAZON:
						value = ThirdAccountPlatformType.AMAZON;
						break;
					case TWITTER:
						value = ThirdAccountPlatformType.TWITTER;
						break;
					case VK:
						value = ThirdAccountPlatformType.VK;
						break;
					case LINE:
						value = ThirdAccountPlatformType.LINE;
						break;
					case INSTAGRAM:
						value = ThirdAccountPlatformType.INSTAGRAM;
						break;
					case GPC_ACCOUNT:
						value = ThirdAccountPlatformType.GPC_ACCOUNT;
						break;
					case HUAWEI:
						value = ThirdAccountPlatformType.HUAWEI;
						break;
					case QUICK_SDK:
						value = ThirdAccountPlatformType.QUICK_SDK;
						break;
				}
			} catch (IllegalArgumentException e) {
				LogUtils.e(TAG, "", e);
			}
			return value;
		}
	}


	/**
	 * No instance is needed; callers read the static constant through the outer class name.
	 */
	public class GuestAccountPlatformType {
		public static final String GUEST = "guest";
	}

	/**
	 * ALL_TYPE has no GPCLoginType counterpart, so neither mapping method produces or accepts it.
	 */
	public class ThirdAccountPlatformType {
		public static final String ALL_TYPE = "all_type";
		public static final String EMAIL = "email";
		public static final String PHONE_NO = "phone_no";
		public static final String FACEBOOK = "facebook";
		/**
		 * Google Play login is sent as "googleplus", unlike PaymentType's "google_play" for the
		 * store.
		 */
		public static final String GOOGLE_PLAY = "googleplus";
		public static final String WECHAT = "wechat";
		public static final String GPC = "gpc";
		public static final String AMAZON = "amazon";
		public static final String TWITTER = "twitter";
		public static final String VK = "vk";
		public static final String LINE = "line";
		public static final String INSTAGRAM = "instagram";
		public static final String GPC_ACCOUNT = "gpcaccount";
		public static final String HUAWEI = "huawei";
		public static final String QUICK_SDK = "quicksdk";
	}

	/**
	 * The string "huawei" is also used by ThirdAccountPlatformType.HUAWEI and PaymentType.HUAWEI;
	 * the three are separate constants.
	 */
	public class ProductsChannel {
		public static final String Android = "android";
		public static final String Samsung = "samsung";
		public static final String Huawei = "huawei";
	}

	public enum PaymentType {
		GOOGLE_PLAY("google_play"),
		BAZAAR("bazaar"),
		SAMSUNG("samsung"),
		HUAWEI("huawei"),
		TSTORE("tstore"),
		AMAZON("amazon");
		/**
		 * Lowercase store identifier returned by getName, whereas the built-in name() still gives
		 * the constant's identifier. For example, GOOGLE_PLAY.getName() is "google_play" but
		 * name() is "GOOGLE_PLAY".
		 */
		private String name;
		PaymentType(String name) {
			this.name=name;
		}

		public String getName() {
			return this.name;
		}
	}

	public enum GPCTranslationType {
		NORMAL,
		NAME,
	}

	public enum GPCMobileDeviceMessageState {
		OFFLINE_ARRIVAL,
		OFFLINE_READ,
		ONLINE_ARRIVAL,
	}


	public enum PushMessageBusinessType {
		TSNative,
		SDK
	}

	public enum OrderType {
		NORMAL,
		FRAUD_REPAY
	}

	/**
	 * Fixed status texts for device registration results with Google's and Amazon's push messaging
	 * servers.
	 */
	public static final String GCM_REGISTERED_SUCCESS_INFO = "From GCM Server: successfully added device!";
	public static final String GCM_REGISTERED_FAIL_INFO = "From GCM Server: failed added device!";

	public static final String ADM_REGISTERED_SUCCESS_INFO = "From Amazon ADM Server: successfully added device!";
	public static final String ADM_REGISTERED_FAIL_INFO = "From Amazon ADM Server: failed added device!";

}
