/*
 * Wraps common Android navigation calls: starting activities with or without extras or for a
 * result, opening a url in a viewer, and running fragment transactions on a FragmentManager the
 * caller passes in. Each fragment helper begins one transaction, queues all its operations and
 * commits once. Only showFragment then forces the commit to run right away. A tag that is null or
 * empty is not looked up, and a fragment added with such a tag gets no tag.
 */
package com.syvitia.android.hub.ga.base.common.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.syvitia.android.hub.ga.base.common.utils.AppLogHolder.AppLogger.logVerbose

/**
 * helpers for starting activities, opening urls and managing fragments
 */
object NavigationUtils {

    public fun replaceFragment(
        fragmentManager: FragmentManager, fragment: Fragment, frameId: Int,
        tag: String?
    ) {
        val transaction = fragmentManager.beginTransaction()
        // With a null or empty tag the fragment is added untagged, so findFragmentByTag can't
        // locate it later.
        if (TextUtils.isEmpty(tag)) {
            transaction.replace(frameId, fragment)
        } else {
            transaction.replace(frameId, fragment, tag)
        }
        // Commit only schedules the transaction, so the replacement is not yet visible when this
        // returns.
        transaction.commit()
    }

    public fun openUrl(context: Context, url: String?) {
        // A null url returns quietly without starting anything.
        if (url != null) {
            val intent: Intent =
                Intent().apply {
                    setAction("android.intent.action.VIEW")
                    setData(Uri.parse(url))
                    // This flag lets the call work from a non-activity context such as the
                    // application context.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            context.startActivity(intent)
        }
    }

    fun <T : android.app.Activity> startActivity(context: Context, activity: Class<T>) {
        context.startActivity(Intent(context, activity))
    }

    fun <T : android.app.Activity> startActivity(
        context: Context, activity: Class<T>,
        bundle: Bundle
    ) {
        val intent: Intent = Intent(context, activity)
        intent.putExtras(bundle)
        context.startActivity(intent)
    }

    fun <T : android.app.Activity> startActivityForResult(
        activity: android.app.Activity,
        activityClass: Class<T>, bundle: Bundle, requestCode: Int
    ) {
        val intent: Intent = Intent(activity, activityClass)
        intent.putExtras(bundle)
        activity.startActivityForResult(intent, requestCode)
    }

    fun <T : android.app.Activity> startActivityForResult(
        fragment: Fragment,
        activityClass: Class<T>, bundle: Bundle, requestCode: Int
    ) {
        val context:Context? = fragment.getContext()
        val intent: Intent = Intent(context, activityClass)
        intent.putExtras(bundle)
        // The result is requested through the fragment, so it reaches the fragment's
        // onActivityResult rather than its activity's.
        fragment.startActivityForResult(intent, requestCode)
    }

    public fun removeFragments(
        fragmentManager: FragmentManager,
        vararg beRemoveFragmentTags: String
    ) {
        val transaction = fragmentManager.beginTransaction()
        // Tags that are empty or match no fragment are skipped. If none match, an empty
        // transaction is still committed.
        for (s in beRemoveFragmentTags) {
            var fragment: Fragment? = null
            if (!TextUtils.isEmpty(s)) {
                logVerbose("hide$s")
                fragment = fragmentManager.findFragmentByTag(s)
            }
            if (fragment != null) {
                transaction.remove(fragment)
            }
        }
        transaction.commit()
    }

    public fun showFragment(
        fragmentManager: FragmentManager,
        fragment: Fragment,
        frameId: Int,
        beShowingFragmentTag: String?,
        vararg beHideFragmentTags: String
    ) {
        val transaction = fragmentManager.beginTransaction()
        // Matching fragments are hidden rather than removed, so they keep their views and state
        // for a later show.
        for (s in beHideFragmentTags) {
            var fragment: Fragment? = null
            if (!TextUtils.isEmpty(s)) {
                logVerbose("hide$s")
                fragment = fragmentManager.findFragmentByTag(s)
            }
            if (fragment != null) {
                transaction.hide(fragment)
            }
        }
        // An existing fragment with the showing tag wins. For example, if "home" is already
        // present, that instance is shown and the fragment argument is ignored. Otherwise the
        // argument is added to frameId.
        val findFragmentByTag: Fragment? = fragmentManager.findFragmentByTag(beShowingFragmentTag)
        if (findFragmentByTag == null) {
            logVerbose("add(showFragmentToActivity) $fragment")
            if (TextUtils.isEmpty(beShowingFragmentTag)) {
                transaction.add(frameId, fragment)
            } else {
                transaction.add(frameId, fragment, beShowingFragmentTag)
            }
        } else {
            logVerbose("show(showFragmentToActivity) $findFragmentByTag")
            transaction.show(findFragmentByTag)
        }
        transaction.commit()
        // Runs the commit now, so a repeat call with the same tag finds the added fragment and
        // shows it instead of adding a second one.
        fragmentManager.executePendingTransactions()
    }

    public fun checkContext(context: Context) {
        // no checks are performed
    }
}
