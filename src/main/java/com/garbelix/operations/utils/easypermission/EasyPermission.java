/*
 * Requests Android runtime permissions through a helper, optionally preceded by an explanation
 * dialog and followed by result callbacks. Without a listener set via setResult, requestPermission
 * only asks the helper directly when a permission is missing, and reports nothing. With a
 * listener, it reports access at once if the permissions are already granted. Otherwise it stores
 * the activity and permissions and shows a tip dialog; confirming hands the request code and the
 * permissionResult adapter to the helper. That adapter forwards outcomes to the listener and
 * answers a denial with a go-to-settings dialog. setResult and requestCode must be called before
 * requestPermission for the callback and code to take effect.
 */
package com.garbelix.operations.utils.easypermission;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public class EasyPermission {

    private PermissionsTipDialogHelper mPermissionsTipDialogHelper = new PermissionsTipDialogHelper();

    private EasyPermissionHelper easyPermissionHelper = new EasyPermissionHelper();

    /**
     * Defaults to 1; passed to the helper and echoed back in onPermissionsAccess.
     */
    private int mRequestCode = 1;

    private EasyPermissionResult mResult = null;

    /**
     * Holds the last activity from the listener path or setContext. The no-arg retry and the
     * settings dialog in onDismissAsk use it, and nothing here clears it.
     */
    private Activity mContext = null;

    private String[] mPerms = null;

    public static final int APP_SETTINGS_RC = 2048;

    /**
     * 呼叫這個會有兩種作法,
     * 1. 有 mResult, 就是先確認權限有沒有給, 沒給再提示框, 再去呼叫 easyPermissionHelper.requestPermission
     * 2. 沒有 mResult,就是 easyPermissionHelper.requestPermission
     */
    public void requestPermission(final Activity activity, String... perms)
    {
        if (mResult == null)
        {
            if (hasPermission(activity, perms))
            {
                return;
            }

            // This helper overload receives neither the request code nor a callback, so the caller
            // hears nothing back.
            easyPermissionHelper.requestPermission(activity, perms);

            return;
        }

        if (hasPermission(activity, perms))
        {
            if (mResult != null)
            {
                // Reports success with the configured code without any system prompt.
                mResult.onPermissionsAccess(mRequestCode);
            }

            return;
        }

        // The positive-button callback reads mPerms from this field, not from the parameter, so a
        // later call that changes mPerms before the user taps changes what is requested.
        mContext = activity;
        mPerms = perms;

        mPermissionsTipDialogHelper.showRequestPermissionsTipDialog(activity, new PermissionsTipDialogHelper.PermissionsDialogClickListener() {
            @Override
            public void PositiveButtonClick() {
                easyPermissionHelper.requestPermission( activity,
                        mRequestCode,
                        permissionResult,
                        mPerms);
            }

            @Override
            public void negativeButtonClick() {
                if (mResult != null)
                {
                    // Declining the explanation reports code -1 and a null list, not mRequestCode,
                    // so listeners must handle both.
                    mResult.onPermissionsDismiss(-1, null);
                }
            }
        });

    }

    /**
     * Repeats the last stored request, for example after returning from settings. It does nothing
     * until an activity and permissions have been stored.
     */
    public void requestPermission()
    {
        if (mContext == null)
        {
            return;
        }

        if (mPerms == null)
        {
            return;
        }

        requestPermission(mContext, mPerms);
    }

    public Activity getContext()
    {
        return mContext;
    }

    public String[] getPerms()
    {
        return mPerms;
    }

    public int getRequestCode()
    {
        return mRequestCode;
    }

    public EasyPermissionResult getResult()
    {
        return mResult;
    }

    /**
     * 操作的結果
     */
    public EasyPermissionResult permissionResult = new EasyPermissionResult()
    {
        // 獲得權限
        @Override
        public void onPermissionsAccess(int requestCode) {
            if (mResult != null)
            {
                mResult.onPermissionsAccess(requestCode);
            }
        }

        // 未獲得權限
        @Override
        public void onPermissionsDismiss(int requestCode, List<String> perms) {
            if (mResult != null)
            {
                mResult.onPermissionsDismiss(requestCode, perms);
            }
        }

        // 被拒絕提示
        @Override
        public boolean onDismissAsk(final int requestCode, final List<String> permissions) {

            // The settings dialog is anchored to mContext, which is set only by the listener path
            // of requestPermission or by setContext.
            mPermissionsTipDialogHelper.showGotoPermissionsSettingsTipDialog(mContext, new PermissionsTipDialogHelper.PermissionsDialogClickListener() {
                @Override
                public void PositiveButtonClick() {
                    if (mResult != null)
                    {
                        // Confirming hands control back to the listener's own onDismissAsk with
                        // the original code and permissions.
                        mResult.onDismissAsk(requestCode, permissions);
                    }
                }

                @Override
                public void negativeButtonClick() {
                    if (mResult != null)
                    {
                        mResult.onPermissionsDismiss(-1, null);
                    }
                }
            });

            // Returns true immediately, before the user answers the settings dialog.
            return true;
        }

    };

    /**
     * 是否有這個權限
     */
    public boolean hasPermission(Context context, String... perms)
    {
        return easyPermissionHelper.hasPermission(context, perms);
    }

    /**
     * 被拒絕是否需要提示
     */
    public boolean hasDismissAsk (Activity activity, String perm)
    {
        return easyPermissionHelper.hasDismissAsk(activity, perm);
    }

    /**
     * Gets whether you should show UI with rationale for requesting a permission.
     */
    public boolean shouldShowRequestPermissionRationale (Activity activity,
                                                         String perm)
    {
        return easyPermissionHelper.shouldShowRequestPermissionRationale(activity, perm);
    }

    /**
     * 允許/拒絕 權限後呼叫
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults,
                                           Activity activity)
    {
        // The hosting Activity must forward its own onRequestPermissionsResult here, or the helper
        // never receives the grant results.
        easyPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, activity);
    }


    /** --------------------------  Set method  -------------------------------- */
    public void setContext(Activity context) {
        this.mContext = context;
    }

    public void setPerms(String... perms) {
        this.mPerms = perms;
    }

    public void setRequestCode(int requestCode) {
        this.mRequestCode = requestCode;
    }

    public void setResult(EasyPermissionResult result) {
        this.mResult = result;
    }

    /**
     * Same effect as setRequestCode, but returns this so it can be chained before
     * requestPermission.
     */
    public EasyPermission requestCode(int requestCode)
    {
        this.mRequestCode = requestCode;

        return this;
    }
}
