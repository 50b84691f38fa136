/*
 * Media item, typed as image or video, with up to three ways to locate it: a stored uri, a
 * MediaStore id or a file path. It also carries its selection state and index, plus a dateAdded
 * string that drives sorting. getFinalUriStr picks the first usable locator in that order, and
 * compareTo sorts items newest first.
 */
package com.garbelix.photoselector.model;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;

/**
 * 照片数据模型
 */
public class PhotoModel implements Serializable, Comparable<PhotoModel> {
	
	/**
	 * Newest first: the result is the other item's date minus this one's. With this=100 and
	 * another=200 it returns 100, so this sorts after another. An empty date sorts after dated
	 * items, and a date that fails to parse is logged and treated as greater by returning 1.
	 */
	@Override
	public int compareTo(PhotoModel another) {
		if(TextUtils.isEmpty(this.getDateAdded())) {
			return 1;
		} else if(TextUtils.isEmpty(another.getDateAdded())) {
			return -1;
		}
		
		try {
			long anoDate = Long.parseLong(another.getDateAdded());
			long thiDate = Long.parseLong(this.getDateAdded());
			int delta = (int) (anoDate - thiDate);

			return delta;
		} catch(Exception e) {
			Log.e(TAG, "", e);
			return 1;
		}
	}

	public static final String IMAGE = "image";
	public static final String VIDEO = "video";
	private static final String TAG = PhotoModel.class.getSimpleName();

	/**
	 * Defaults to IMAGE; getFinalUriStr uses the video content table only when this equals VIDEO.
	 */
	public String type = IMAGE;

	public boolean internalFile = false;
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public boolean isInternalFile() {
		return internalFile;
	}
	
	public void setInternalFile(boolean internalFile) {
		this.internalFile = internalFile;
	}
	
	/**
	 * 所有照片的路径
	 */
	private String uri;
	private String absoluteFileSystemPath;

	/**
	 * 照片的名称
	 */
	private String name;

	/**
	 * 照片id
	 */
	private long id;

	private long size;

	public PhotoModel(String uri) {
		this.uri = uri;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}


	/**
	 * 照片是否被选中
	 */
	private boolean isChecked;

	private int index;

	/**
	 * 对应android系统的final属性的时间
	 */
	public String dateAdded;

	/**
	 * 获取照片路径
	 * 
	 * @return
	 */
	@Deprecated
	public String getUri() {
		return uri;
	}

	/**
	 * A non-empty uri wins. Otherwise a positive id is appended to the image or video external
	 * content URI by type, so id 42 of a video gives the Video URI ending in /42. Next the file
	 * path is parsed as is. With none usable, the image URI with id 0 is returned.
	 */
	public String getFinalUriStr() {
		if (!TextUtils.isEmpty(uri)) {
			return uri;
		} else if (id > 0) {
			Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			
			if(VIDEO.equals(type)) {
				baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			}
			
			return ContentUris.withAppendedId(baseUri, id).toString();
		} else if (!TextUtils.isEmpty(absoluteFileSystemPath)) {
			try {
				return Uri.parse(absoluteFileSystemPath).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ContentUris
				.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0).toString();
	}

	public Uri getFinalUri() {
		return Uri.parse(getFinalUriStr());
	}

	/**
	 * 设置照片路径
	 * 
	 * @param uri
	 *            照片路径
	 */
	public void setUri(String uri) {
		this.uri = uri;
	}

	/**
	 * 获取照片名称
	 * 
	 * @return String name
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置照片名称
	 * 
	 * @param name
	 *            照片名称
	 */
	public void setName(String name) {
		this.name = name;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	/**
	 * 照片是否被选中
	 * 
	 * @return boolean isChecked
	 */
	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * 设置照片是否被选中
	 * 
	 * @param isChecked
	 */
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * 获取照片序号，从1开始
	 * 
	 * @return
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * 设置照片序号，从1开始
	 * 
	 * @param index
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Kept as a string and parsed as a long only when items are sorted.
	 */
	public String getDateAdded() {
		return dateAdded;
	}

	public void setDateAdded(String dateAdded) {
		this.dateAdded = dateAdded;
	}

	public void setAbsoluteFileSystemPath(String absoluteFileSystemPath) {
		this.absoluteFileSystemPath = absoluteFileSystemPath;
	}

	public String getAbsoluteFileSystemPath() {
		return this.absoluteFileSystemPath;

	}

	private static final long serialVersionUID = 1L;
}
