/*
 * Loads albums and media lists for a selector that shows images and videos together. Each loader
 * creates a Handler on the calling thread and runs the controller queries on a new background
 * thread. It then posts the result back, so the listener runs on the caller's thread; the caller
 * therefore needs a Looper, normally the main thread. Album loading joins image and video albums
 * that share a name into one entry, while photo loading concatenates both lists. Both results are
 * then sorted newest first by their compareTo rules.
 */
package com.garbelix.photoselector.domain;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.garbelix.photoselector.controller.AlbumController;
import com.garbelix.photoselector.controller.VideoController;
import com.garbelix.photoselector.model.AlbumModel;
import com.garbelix.photoselector.model.PhotoModel;
import com.garbelix.photoselector.ui.PhotoSelectorActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class MixedSelectorDomain implements SelectorDomain {
	@Override
	public void updateAlbum(final PhotoSelectorActivity.OnLocalAlbumListener listener) {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				listener.onAlbumLoaded((List<AlbumModel>) msg.obj);
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, AlbumModel> albums = albumController.getAlbums();
				Map<String, AlbumModel> videoAlbums = videoController
						.getAlbums();
				List<AlbumModel> photoAlbums = new ArrayList<AlbumModel>();

				// When either map is empty there is nothing to join, so the else branch just
				// appends both maps' albums.
				if (albums.size() > 0 && videoAlbums.size() > 0) {
					for (String key : albums.keySet()) {
						if (videoAlbums.containsKey(key)) {
							AlbumModel image = albums.get(key);
							// remove takes the matched video album out of the map, so after the
							// loop videoAlbums holds only names that have no image album.
							AlbumModel video = videoAlbums.remove(key);

							if (image == null && video != null) {
								photoAlbums.add(video);
							} else if (image != null && video == null) {
								photoAlbums.add(image);
							} else if (image != null && video != null) {
								// The image cover, and the video cover when present, need a
								// numeric dateAdded here, since parseLong throws otherwise. A video
								// album with no cover yields to the image album; otherwise the
								// album with the strictly later cover is kept, and ties go to the
								// video album.
								if (video.getPhotoModel() == null
										|| Long.parseLong(image.getPhotoModel()
										.getDateAdded()) > Long
										.parseLong(video.getPhotoModel()
												.getDateAdded())) {
									// Counts are summed so the kept album reports both kinds; for
									// example, 12 images and 3 videos give 15.
									image.setCount(image.getCount()
											+ video.getCount());
									photoAlbums.add(image);
								} else {
									video.setCount(image.getCount()
											+ video.getCount());
									photoAlbums.add(video);
								}
							}
						} else {
							AlbumModel image = albums.get(key);
							if (image != null) {
								photoAlbums.add(image);
							}
						}
					}

					// Leftover video-only albums are appended in map order; the sort below places
					// them among the rest.
					if (videoAlbums.values() != null
							&& videoAlbums.values().size() > 0) {
						photoAlbums.addAll(videoAlbums.values());
					}
				} else {
					photoAlbums.addAll(albums.values());
					photoAlbums.addAll(videoAlbums.values());
				}

				// AlbumModel.compareTo puts MAX_ORDER albums first, then albums with a cover,
				// newest cover first.
				Collections.sort(photoAlbums);

				Message msg = new Message();
				msg.obj = photoAlbums;

				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void getAlbum(final String name,
			final PhotoSelectorActivity.OnLocalReccentListener listener) {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				listener.onPhotoLoaded((List<PhotoModel>) msg.obj);
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Both lists are looked up by the same album name; merge receives the photos as a
				// and the videos as b.
				List<PhotoModel> photos = albumController.getAlbum(name);
				List<PhotoModel> videos = videoController.getAlbum(name);

				Message msg = new Message();
				msg.obj = merge(photos, videos);

				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void getReccent(final PhotoSelectorActivity.OnLocalReccentListener listener) {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				listener.onPhotoLoaded((List<PhotoModel>) msg.obj);
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				List<PhotoModel> photos = albumController.getCurrent();
				List<PhotoModel> videos = videoController.getCurrent();

				Message msg = new Message();
				msg.obj = merge(photos, videos);

				handler.sendMessage(msg);
			}
		}).start();
	}

	private VideoController videoController;

	private AlbumController albumController;

	/**
	 * Every loader reads these controllers from its worker thread, so they must exist before any
	 * load call.
	 */
	public MixedSelectorDomain(Context context) {
		albumController = new AlbumController(context);
		videoController = new VideoController(context);
	}

	/**
	 * Copies b and then a into a new list and sorts it; the inputs are not modified.
	 * Collections.sort is stable, so items with equal dates keep b (videos) ahead of a (photos).
	 */
	public List<PhotoModel> merge(List<PhotoModel> a, List<PhotoModel> b) {
		List<PhotoModel> r = new ArrayList<PhotoModel>();   
		r.addAll(b);
		r.addAll(a);
		Collections.sort(r);

		return r;
	}

}
