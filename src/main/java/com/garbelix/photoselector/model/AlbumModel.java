/*
 * Album entry holding a name, item count, cover photo, selected flag and an order value, and
 * defining how albums sort for display.
 */
package com.garbelix.photoselector.model;

/**
 * 相册模型
 * 
 * 
 */
public class AlbumModel implements Comparable<AlbumModel> {

	/**
	 * 相册内照片数量
	 */
	private int count;

	/**
	 * Albums whose order equals MAX_ORDER come first, and two such albums compare equal whatever
	 * their covers. Next, albums with a cover come before those without. Otherwise the covers are
	 * compared with PhotoModel.compareTo, which puts the newer cover first.
	 */
	@Override
	public int compareTo(AlbumModel another) {
		if (MAX_ORDER == order) {
			return MAX_ORDER == another.order ? 0 : -1;
		} else if (MAX_ORDER == another.order) {
			return 1;
		}

		if (getPhotoModel() == null) {
			return another.getPhotoModel() == null ? 0 : 1;
		} else if (another.getPhotoModel() == null) {
			return -1;
		}

		return getPhotoModel().compareTo(another.getPhotoModel());
	}

	public AlbumModel() {
	}

	public AlbumModel(String name) {
		this.name = name;
	}

	public AlbumModel(String name, int count, PhotoModel photoModel,
			boolean isCheck) {
		this.name = name;
		this.count = count;
		this.photoModel = photoModel;
		this.isCheck = isCheck;
	}

	public int getCount() {
		return count;
	}

	public String getName() {
		return name;
	}

	public int getOrder() {
		return order;
	}

	public PhotoModel getPhotoModel() {
		return photoModel;
	}

	public void increaseCount() {
		this.count++;
	}

	public boolean isCheck() {
		return isCheck;
	}

	/**
	 * 设置相册是否选中
	 * 
	 * @param isCheck
	 *            是否选中
	 */
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * 设置相册名称
	 * 
	 * @param name
	 *            相册名称
	 */
	public void setName(String name) {
		this.name = name;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setPhotoModel(PhotoModel photoModel) {
		this.photoModel = photoModel;
	}

	/**
	 * 相册名称
	 */
	private String name;

	/**
	 * 是否选中
	 */
	private boolean isCheck;
	private int order;

	private PhotoModel photoModel;

	/**
	 * Order value that pins an album to the front of a sort; any other value, including the
	 * default 0, falls through to cover comparison.
	 */
	public static final int MAX_ORDER = 10;
}
