/*
 * Grid cell for one PhotoModel, showing its thumbnail from the file path, a checkbox and a badge
 * with the selection index. A click on the cell reports a stored position to the item listener. A
 * user tap on the checkbox updates the model and reports to the check listener. setImageDrawable
 * must bind a photo before the checkbox or setSelected act on it.
 */
package com.garbelix.photoselector.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbelix.photoselector.model.PhotoModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselectorforts.R;

import java.util.Random;

public class PhotoItem extends LinearLayout implements CompoundButton.OnCheckedChangeListener,
		View.OnClickListener {

	public interface onPhotoItemCheckedListener {
		void onCheckedChanged(PhotoModel photo, CompoundButton cb,
				boolean isChecked);
	}

	public interface onItemClickListener {
		void onItemClick(int position);
	}

	private static final String TAG = PhotoItem.class.getSimpleName();

	private onPhotoItemCheckedListener listener;

	private ImageView ivPhoto;

	private CheckBox cbPhoto;

	private TextView tvSelectTip;
	private ImageView ivSelectTip;
	private int position;

	private onItemClickListener itemClickListener;


	/**
	 * Inflates the layout into this view, which must happen before the findViewById calls below;
	 * the private one-argument constructor is used only through this call.
	 */
	public PhotoItem(Context context, onPhotoItemCheckedListener listener) {
		this(context);

		// 加载layout
		LayoutInflater.from(context).inflate(R.layout.ops_a_layout_ts_photoitem,
				this, true);

		this.listener = listener;

		setOnClickListener(this);

		ivPhoto = (ImageView) findViewById(R.id.iv_photo_lpsi);
		cbPhoto = (CheckBox) findViewById(R.id.cb_photo_lpsi);
		ivSelectTip = (ImageView) findViewById(R.id.iv_select_tip);
		tvSelectTip = (TextView) findViewById(R.id.tv_select_tip);
		cbPhoto.setOnCheckedChangeListener(this);

	}

	private PhotoItem(Context context) {
		super(context);
	}

	private PhotoModel photo;
	private boolean isForceGray = false;

	public void setIsForceGray(boolean isForce) {
		isForceGray = isForce;
	}

	/**
	 * A checked photo gets the number badge with its index and the gray filter. An unchecked one
	 * clears the badge and is grayed only when isForceGray is set. The image load is posted with a
	 * random 0 to 9 ms delay on a Handler bound to the calling thread's Looper.
	 */
	public void setImageDrawable(final PhotoModel photo) {
		this.photo = photo;
		if (photo.isChecked()) {
			ivSelectTip
					.setBackgroundResource(R.drawable.ops_a_photo_number_icon);
			tvSelectTip.setText(photo.getIndex() + "");
			setDrawingable();
		} else {
			ivSelectTip
					.setBackgroundResource(R.drawable.ops_a_photo_def_photo_picker_vc);
			tvSelectTip.setText("");
			Log.i(TAG, "isForceGray：" + isForceGray + this + photo.getAbsoluteFileSystemPath());
			if (isForceGray == true) {
				setDrawingable();
			} else {
				unsetDrawingable();
			}
		}

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ImageLoader.getInstance().displayImage("file://" + photo.getAbsoluteFileSystemPath(),
						ivPhoto);
			}
		}, new Random().nextInt(10));
	}

	public void unsetDrawingable() {
		ivPhoto.clearColorFilter();
	}

	/**
	 * Darkens the thumbnail by multiplying it with gray; unsetDrawingable clears the filter to
	 * undo this.
	 */
	public void setDrawingable() {
		ivPhoto.setDrawingCacheEnabled(true);
		ivPhoto.buildDrawingCache();
		ivPhoto.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// isPressed is false for programmatic changes such as setSelected, so only user taps reach
		// the model and the listener.
		if (!buttonView.isPressed()) {
			return;
		}

		photo.setChecked(isChecked);
		Log.i(TAG,"onCheckedChanged" );
		listener.onCheckedChanged(photo, buttonView, isChecked);
	}

	public void setOnClickListener(onItemClickListener itemClickListener,
			int position) {
		this.itemClickListener = itemClickListener;
		this.position = position;
	}

	@Override
	public void onClick(View view) {

		if (itemClickListener != null) {

			itemClickListener.onItemClick(position);
		}

	}

	/**
	 * Drives the checkbox from the view's selected state, and the call is ignored until a photo is
	 * bound. The resulting check change does not reach the listener because the box is not
	 * pressed.
	 */
	@Override
	public void setSelected(boolean selected) {  
		 
	 
		if (photo == null) {
			return;
		}

		cbPhoto.setChecked(selected);
		 
	}

}
