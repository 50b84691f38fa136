/*
 * Wraps common Android navigation steps. Each fragment helper opens one FragmentTransaction on the
 * given manager, queues replace, add, show, hide or remove operations, and ends with a single
 * commit. The activity helpers build an explicit or view Intent and start it. Fragment lookups go
 * through findFragmentByTag, so a fragment added without a tag cannot later be found by the show,
 * hide or remove helpers.
 */
package app.storage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

fun replaceFragment(
    fragmentManager: FragmentManager, fragment: Fragment, frameId: Int,
    fragmentTag: String?) {
  val transaction = fragmentManager.beginTransaction()
  // A null or empty tag replaces without a tag, so later tag lookups in this file will not find
  // this fragment.
  if (TextUtils.isEmpty(fragmentTag)) {
    transaction.replace(frameId, fragment)
  } else {
    transaction.replace(frameId, fragment, fragmentTag)
  }
  // commit() schedules the transaction rather than running it at once, and throws if the host's
  // state has already been saved.
  transaction.commit()
}

fun openUrl(context: Context, url: String?) {
  // A null URL does nothing; any failure while starting the activity, such as no app handling the
  // URI, is logged instead of thrown.
  if (url != null) {
    try {
      val intent = Intent()
      intent.action = Intent.ACTION_VIEW
      intent.data = Uri.parse(url)
      // Lets the intent be started from a non-Activity context such as an application context.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      context.startActivity(intent)
    } catch (e: Exception) {
      HubLogger.logThrowable(e)
    }

  }
}

fun <T : Activity> startActivityWithExtras(context: Context, activity: Class<T>, bundle: Bundle) {
  val intent = Intent(context, activity)
  intent.putExtras(bundle)
  context.startActivity(intent)
}

fun <T : Activity> startActivity(context: Context, activity: Class<T>) {
  val intent = Intent(context, activity)
  context.startActivity(intent)
}

fun <T : Activity> startActivityForResult(activity: Activity, activityClass: Class<T>, bundle: Bundle, requestCode: Int) {
  val intent = Intent(activity, activityClass)
  intent.putExtras(bundle)
  activity.startActivityForResult(intent, requestCode)
}

fun <T : Activity> startFragmentActivityForResult(fragment: Fragment, activityClass: Class<T>, bundle: Bundle, requestCode: Int) {
  val intent = Intent(fragment.context, activityClass)
  intent.putExtras(bundle)
  fragment.startActivityForResult(intent, requestCode)
}

/**
 * All matching fragments are removed in one transaction; empty tags and tags with no fragment are
 * skipped.
 */
fun removeFragments(fragmentManager: FragmentManager, vararg beRemoveFragmentTags: String) {
  val transaction = fragmentManager.beginTransaction()
  for (tag in beRemoveFragmentTags) {
    HubLogger.logInfo("removeFragments: $tag")
    var currentFragment: Fragment? = null
    if (!TextUtils.isEmpty(tag)) {
      HubLogger.logVerbose("hide$tag")
      currentFragment = fragmentManager.findFragmentByTag(tag)
    }
    if (currentFragment != null) {
      HubLogger.logInfo("currentFragment remove: $tag")
      transaction.remove(currentFragment)
    }
  }
  transaction.commit()
}

fun showFragment(fragmentManager: FragmentManager, fragment: Fragment, frameId: Int,
                 beShowingFragmentTag: String?) {
  val transaction = fragmentManager.beginTransaction()
  // Hides every fragment the manager holds, including the one about to be shown; the later show()
  // in the same transaction makes that one visible again.
  for (child in fragmentManager.fragments) {
    if (child != null) {
      transaction.hide(child)
    }
  }

  // An existing fragment with this tag wins and the passed fragment is ignored; otherwise the
  // passed fragment is added into frameId.
  val fragmentDisplay: Fragment? = fragmentManager.findFragmentByTag(beShowingFragmentTag)
  if (fragmentDisplay == null) {
    HubLogger.logVerbose("add(showFragmentToActivity) $fragment")
    if (TextUtils.isEmpty(beShowingFragmentTag)) {
      transaction.add(frameId, fragment)
    } else {
      transaction.add(frameId, fragment, beShowingFragmentTag)
    }
  } else {
    HubLogger.logVerbose("show(showFragmentToActivity) $fragmentDisplay")
    transaction.show(fragmentDisplay)
  }
  transaction.commit()
}

fun showFragmentAndHideOthers(
    fragmentManager: FragmentManager, fragment: Fragment, frameId: Int,
    beShowingFragmentTag: String?, vararg beHideFragmentTags: String) {
  // Unlike showFragment, only fragments named by the hide tags are hidden, and all others keep
  // their visibility.
  val transaction = fragmentManager.beginTransaction()
  for (tag in beHideFragmentTags) {
    var currentFragment: Fragment? = null
    if (!TextUtils.isEmpty(tag)) {
      HubLogger.logVerbose("hide$tag")
      currentFragment = fragmentManager.findFragmentByTag(tag)
    }
    if (currentFragment != null) {
      transaction.hide(currentFragment)
    }
  }

  val fragmentDisplay: Fragment? = fragmentManager.findFragmentByTag(beShowingFragmentTag)
  if (fragmentDisplay == null) {
    HubLogger.logVerbose("add(showFragmentToActivity) $fragment")
    if (TextUtils.isEmpty(beShowingFragmentTag)) {
      transaction.add(frameId, fragment)
    } else {
      transaction.add(frameId, fragment, beShowingFragmentTag)
    }
  } else {
    HubLogger.logVerbose("show(showFragmentToActivity) $fragmentDisplay")
    transaction.show(fragmentDisplay)
  }
  transaction.commit()
}
