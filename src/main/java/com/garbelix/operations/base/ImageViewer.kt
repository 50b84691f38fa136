/*
 * Opens MixedPreviewActivity for a set of images: each path is paired with the id at the same
 * index in a PhotoModel, and the list travels as a serializable extra under "photos".
 */
package com.garbelix.operations.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.garbelix.photoselector.model.PhotoModel
import com.garbelix.photoselector.ui.MixedPreviewActivity

import java.util.ArrayList

class ImageViewer {
    companion object {
        fun show(activity: Activity, paths: ArrayList<String>, ids: ArrayList<Long>) {
            val bundle = Bundle()
            val list =
                paths.mapIndexedTo(ArrayList<PhotoModel>()) { index, s ->
                    PhotoModel("").apply {
                        absoluteFileSystemPath = s
                        // ids must be at least as long as paths or this throws; extra ids are
                        // ignored.
                        id = ids[index]
                    }
                }

            bundle.putSerializable("photos", list)
            val intent = Intent()

            // 动态跳转
            intent.setClass(
                activity,
                MixedPreviewActivity::class.java
            )
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }
}
