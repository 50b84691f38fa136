/*
 * Drives a photo and video picker screen. onCreate reads the launch intent, runs the init hook and
 * builds a grid of media plus a slide-up album list. A SelectorDomain chosen by the TYPE extra
 * loads recent media and albums, and reports back through two listener fields that refill the
 * adapters and clear the selection. Checkbox events go through onCheckedChanged, which enforces
 * the size and count limits and keeps the selected list numbered in order. Results leave only
 * through empty hooks that a subclass overrides, while item taps open the preview activities.
 */
package com.garbelix.photoselector.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garbelix.i18n.I18NHelper;
import com.garbelix.photoselector.domain.MixedSelectorDomain;
import com.garbelix.photoselector.domain.PhotoSelectorDomain;
import com.garbelix.photoselector.domain.SelectorDomain;
import com.garbelix.photoselector.model.AlbumModel;
import com.garbelix.photoselector.model.PhotoModel;
import com.garbelix.photoselector.util.AnimationUtil;
import com.garbelix.photoselector.util.BitmapManager;
import com.garbelix.photoselector.util.CommonUtils;
import com.garbelix.photoselector.util.LanguageUtils;
import com.photoselectorforts.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PhotoSelectorBaseActivity extends Activity
        implements PhotoItem.onItemClickListener, PhotoItem.onPhotoItemCheckedListener,
        AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = "PhotoSelectorActivity";

    /**
     * Extra keys: "photos" carries the selected list to MixedPreviewActivity, and the others are
     * read from the launching intent in initData.
     */
    public final static String SELECTED_PHOTOS = "photos";
    public final static String ITEM_ID = "item_id";
    public final static String TYPE = "TYPE";
    /**
     * Values of the TYPE extra. In this class only TYPE_MIXED changes the domain in initPhotoData
     * and only TYPE_AVATAR changes the UI, so TYPE_IMAGE, TYPE_MIXED_DEGRADATION and a missing
     * extra all behave the same here.
     */
    public static final String TYPE_IMAGE = "0";
    public static final String TYPE_MIXED = "1";
    public static final String TYPE_MIXED_DEGRADATION = "2";
    public static final String TYPE_AVATAR = "3";
    public static final String SELECT_PATHS = "select_paths";
    public final static String LIMIT_SELECT_COUNT = "limit_select_count";

    private static final long PIC_MAX_SIZE_M = 100;
    private static final long VIDEO_MAX_SIZE_M = 50;
    /**
     * Limits in bytes: 100 * 1024 * 1024 = 104,857,600 for pictures and 50 * 1024 * 1024 =
     * 52,428,800 for videos. The M values are the numbers shown to the user in the size toast.
     */
    private static final long PIC_MAX_SIZE = PIC_MAX_SIZE_M * 1024 * 1024;
    private static final long VIDEO_MAX_SIZE = VIDEO_MAX_SIZE_M * 1024 * 1024;
    private Button btnOk;
    private TextView tvAlbum;
    private TextView tvPreview;
    private TextView tvTitle;
    private TextView tvTitleVb;
    private GridView gvPhotos;
    private ListView lvAlbum;
    private RelativeLayout layoutAlbum;
    private AlbumAdapter albumAdapter;
    private PhotoSelectorAdapter photoAdapter;
    /**
     * Photos currently checked, in the order they were checked. Each model's position in this list
     * plus one is written back as its index.
     */
    private ArrayList<PhotoModel> selected;
    private SelectorDomain photoSelectorDomain;
    /**
     * initData replaces this with the intent extra, which defaults to 9, so the value 3 only holds
     * before onCreate.
     */
    private int limitSelectCount = 3;
    /**
     * Paths passed in with SELECT_PATHS; only isSelected reads them.
     */
    private List<String> selectedPaths = new ArrayList<>();
    private boolean isTypeAvatar = false;
    private String itemId;
    private String type;
    /**
     * Empty in this class. onCreate calls it after initData and before initView, so an override
     * sees the intent values but no views or adapters yet.
     */
    public void init() {

    }

    /**
     * Must run after initView, because both listeners it passes write into photoAdapter and
     * albumAdapter. Only TYPE_MIXED picks MixedSelectorDomain; every other type, including null,
     * uses PhotoSelectorDomain.
     */
    public void initPhotoData() {
        if (TextUtils.equals(type, TYPE_MIXED)) {
            photoSelectorDomain = new MixedSelectorDomain(getApplicationContext());
        } else {
            photoSelectorDomain = new PhotoSelectorDomain(getApplicationContext());
        }
        photoSelectorDomain.getReccent(reccentListener);
        photoSelectorDomain.updateAlbum(albumListener);
    }

    private void initData() {
        selected = new ArrayList<>();
        limitSelectCount = getIntent().getIntExtra(LIMIT_SELECT_COUNT, 9);

        ArrayList<String> paths = getIntent().getStringArrayListExtra(SELECT_PATHS);
        if (paths != null) {
            selectedPaths.addAll(paths);
        }

        itemId = getIntent().getStringExtra(ITEM_ID);

        type = getIntent().getStringExtra(TYPE);

        // TextUtils.equals is null-safe, so a missing TYPE extra leaves avatar mode off.
        if (TextUtils.equals(type, TYPE_AVATAR)) {
            isTypeAvatar = true;
        }
    }

    private void initView() {
        tvTitleVb = findViewById(R.id.tv_title_vb);
        tvTitleVb.setText(I18NHelper.getString("ops_a_common_back"));

        tvTitle = findViewById(R.id.tv_title_lh);
        tvTitle.setText(I18NHelper.getString("ops_a_recent_pictures"));

        gvPhotos = findViewById(R.id.gv_photos_ar);
        lvAlbum = findViewById(R.id.lv_ablum_ar);
        btnOk = findViewById(R.id.btn_right_lh);
        btnOk.setText(I18NHelper.getString("ops_a_ok"));
        tvAlbum = findViewById(R.id.tv_album_ar);
        tvAlbum.setText(I18NHelper.getString("ops_a_recent_pictures"));

        tvPreview = findViewById(R.id.tv_preview_ar);
        tvPreview.setText(I18NHelper.getString("ops_a_pic_preview"));
        layoutAlbum = findViewById(R.id.layout_album_ar);
        btnOk.setOnClickListener(this);
        tvAlbum.setOnClickListener(this);
        tvPreview.setOnClickListener(this);
        // The last argument is false in avatar mode and true otherwise. This activity is passed as
        // both the item-click listener and the checked listener.
        photoAdapter = new PhotoSelectorAdapter(getApplicationContext(), new ArrayList<PhotoModel>(),
                CommonUtils.getWidthPixels(this), this, this, isTypeAvatar ? false : true);
        gvPhotos.setAdapter(photoAdapter);
        albumAdapter = new AlbumAdapter(getApplicationContext(), new ArrayList<AlbumModel>());
        lvAlbum.setAdapter(albumAdapter);
        lvAlbum.setOnItemClickListener(this);
        findViewById(R.id.bv_back_lh).setOnClickListener(this);
        // In avatar mode a single tap on an image selects it through onPhotoSelected, so the
        // confirm button is hidden.
        if (isTypeAvatar) {
            btnOk.setVisibility(View.GONE);
        }
    }

    /**
     * Scans the incoming paths one by one and compares each to the model's path. TextUtils.equals
     * also matches when both values are null.
     */
    private boolean isSelected(PhotoModel photoModel) {
        for (String item : selectedPaths) {
            if (TextUtils.equals(item, photoModel.getAbsoluteFileSystemPath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps the base context with the locale of the current I18NHelper item. If building that
     * context throws, the unwrapped context is attached instead so the activity still starts.
     */
    @Override public void attachBaseContext(Context newBase) {
        try {
            super.attachBaseContext(LanguageUtils.attachLanguages(newBase,
                    new Locale(I18NHelper.getCurrentI18NItem().getLocale())));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            super.attachBaseContext(newBase);
        }
    }

    /**
     * Back first closes an open album panel. Only when the panel is hidden does the activity
     * finish and report cancellation.
     */
    @Override public void onBackPressed() {
        if (layoutAlbum.getVisibility() == View.VISIBLE) {
            hideAlbum();
        } else {
            super.onBackPressed();
            onPhotoSelectCancel();
        }
    }

    /**
     * Empty hook, called after super.onBackPressed and from the title back view. The title back
     * view does not finish the activity itself.
     */
    public void onPhotoSelectCancel() {
    }

    /**
     * Example: a 60 MB video has a size of 62,914,560, which is at least 52,428,800, so a toast is
     * shown and the model and selected list stay unchanged. A file exactly at the limit is
     * rejected too.
     */
    @Override public void onCheckedChanged(PhotoModel photoModel, CompoundButton buttonView, boolean isChecked) {
        if ("video".equals(photoModel.getType())) {
            if (photoModel.getSize() >= VIDEO_MAX_SIZE) {
                //上限50M
                Toast.makeText(this, I18NHelper.getString("ops_a_send_file_error_for_too_large", VIDEO_MAX_SIZE_M),
                        Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            if (photoModel.getSize() >= PIC_MAX_SIZE) {
                //上限100M
                Toast.makeText(this, I18NHelper.getString("ops_a_send_file_error_for_too_large", PIC_MAX_SIZE_M),
                        Toast.LENGTH_LONG).show();
                return;
            }
        }
        // The flag is set before the count check, and the limit branch below puts it back to
        // false.
        photoModel.setChecked(isChecked);
        Log.i(TAG, "isSelected:" + isSelected(photoModel));
        Log.i(TAG, "selected.size():" + selected.size());
        Log.i(TAG, "limitSelectCount:" + limitSelectCount);
        //超过选择上限的情况
        if ((selected.size() == limitSelectCount && isChecked)) {
            Toast.makeText(this, I18NHelper.getString("ops_a_limit_select_by_count", limitSelectCount),
                    Toast.LENGTH_LONG).show();
            photoAdapter.limitSelect();
            photoModel.setChecked(false);
            photoAdapter.notifyDataSetChanged();
            return;
        } else {
            photoAdapter.enableSelect();
        }

        // The contains check stops a repeated checked event from adding the same model twice.
        if (isChecked) {
            if (!selected.contains(photoModel)) {
                selected.add(photoModel);
            }
            tvPreview.setEnabled(true);
        } else {
            selected.remove(photoModel);
        }
        // Renumbers from 1 so the indices stay contiguous: removing the second of three photos
        // leaves indices 1 and 2.
        int cursor = 1;
        for (PhotoModel item : selected) {
            Log.i(TAG, "item path:" + item.getAbsoluteFileSystemPath());
            Log.i(TAG, "index:" + cursor);
            item.setIndex(cursor);
            cursor++;
        }
        // Locks further selection as soon as the list reaches the limit, and unlocks it once the
        // count drops below.
        if (selected.size() >= limitSelectCount) {
            photoAdapter.limitSelect();
        } else {
            photoAdapter.enableSelect();
        }
        photoAdapter.notifyDataSetChanged();
        tvPreview.setText(I18NHelper.getString("ops_a_pic_preview"));

        // Preview is disabled again once the last photo is unchecked; reset does the same when a
        // new list loads.
        if (selected.isEmpty()) {
            tvPreview.setEnabled(false);
            tvPreview.setText(I18NHelper.getString("ops_a_pic_preview"));
        }
    }

    /**
     * Dispatches by view id. The preview button does nothing in avatar mode.
     */
    @Override public void onClick(View v) {
        if (v.getId() == R.id.btn_right_lh) {
            onPhotoSelectFinish(selected);
        } else if (v.getId() == R.id.tv_album_ar) {
            album();
        } else if (v.getId() == R.id.tv_preview_ar) {
            if (!isTypeAvatar) {
                preview();
            }
        } else if (v.getId() == R.id.bv_back_lh) {
            onPhotoSelectCancel();
        }
    }

    /**
     * Empty hook that receives the selected field itself when the OK button is tapped.
     */
    public void onPhotoSelectFinish(ArrayList<PhotoModel> selected) {
    }

    /**
     * initData must run before initView, because initView reads isTypeAvatar.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ops_a_activity_ts_photoselector_base);
        initData();
        init();
        initView();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        BitmapManager.release();
    }

    /**
     * Videos always open VideoPreviewActivity. Images open PhotoPreviewActivity, except in avatar
     * mode, where the tap itself is the selection. Both previews get the URI string under
     * "PlayUri".
     */
    @Override public void onItemClick(int position) {
        PhotoModel model = (PhotoModel) photoAdapter.getItem(position);
        if ("video".equals(model.getType())) {
            Bundle bundle = new Bundle();
            bundle.putString("PlayUri", model.getFinalUri().toString());
            CommonUtils.launchActivity(this, VideoPreviewActivity.class, bundle);
        } else {
            if (isTypeAvatar) {
                onPhotoSelected(model);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("PlayUri", model.getFinalUri().toString());
                CommonUtils.launchActivity(this, PhotoPreviewActivity.class, bundle);
            }
        }
    }

    /**
     * Empty hook for the single image chosen in avatar mode.
     */
    public void onPhotoSelected(PhotoModel photoModel) {
    }

    /**
     * Empties the selection and disables preview. The models' checked flags and indices are left
     * as they are.
     */
    public void reset() {
        selected.clear();
        tvPreview.setText(I18NHelper.getString("ops_a_pic_preview"));
        tvPreview.setEnabled(false);
    }

    /**
     * The selected ArrayList goes into the bundle as a Serializable under SELECTED_PHOTOS.
     */
    private void preview() {
        Bundle bundle = new Bundle();
        bundle.putSerializable(SELECTED_PHOTOS, selected);
        CommonUtils.launchActivity(this, MixedPreviewActivity.class, bundle);
    }

    /**
     * Marks only the tapped album as checked, closes the panel and retitles the screen with the
     * album's name.
     */
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AlbumModel albumModel = (AlbumModel) parent.getItemAtPosition(position);
        for (int cursor = 0; cursor < parent.getCount(); cursor++) {
            AlbumModel album = (AlbumModel) parent.getItemAtPosition(cursor);
            if (cursor == position) {
                album.setCheck(true);
            } else {
                album.setCheck(false);
            }
        }
        albumAdapter.notifyDataSetChanged();
        hideAlbum();
        tvAlbum.setText(albumModel.getName());
        tvTitle.setText(albumModel.getName());
        // The recent list is recognised by comparing its name with the localized "recent pictures"
        // string; any other name loads that album. Both results go to reccentListener, so
        // switching albums clears the selection through reset.
        if (TextUtils.equals(albumModel.getName(), I18NHelper.getString("ops_a_recent_pictures"))) {
            photoSelectorDomain.getReccent(reccentListener);
        } else {
            photoSelectorDomain.getAlbum(albumModel.getName(), reccentListener);
        }
    }

    private void album() {
        if (layoutAlbum.getVisibility() == View.GONE) {
            popAlbum();
        } else {
            hideAlbum();
        }
    }

    private void hideAlbum() {
        new AnimationUtil(getApplicationContext(), R.anim.ops_a_translate_down).setLinearInterpolator()
                .startAnimation(layoutAlbum);
        layoutAlbum.setVisibility(View.GONE);
    }

    private void popAlbum() {
        // The panel is made visible before its slide-up animation starts, whereas hideAlbum starts
        // the slide-down first and then hides the panel.
        layoutAlbum.setVisibility(View.VISIBLE);
        new AnimationUtil(getApplicationContext(), R.anim.ops_a_translate_up_current).setLinearInterpolator()
                .startAnimation(layoutAlbum);
    }

    /**
     * Refills the album list when the domain finishes loading albums.
     */
    private PhotoSelectorActivity.OnLocalAlbumListener albumListener = new PhotoSelectorActivity.OnLocalAlbumListener() {
        @Override public void onAlbumLoaded(List<AlbumModel> albums) {
            albumAdapter.update(albums);
        }
    };

    /**
     * Shared by the recent and per-album loads. It replaces the grid contents, scrolls back to the
     * first item and clears the selection.
     */
    private PhotoSelectorActivity.OnLocalReccentListener reccentListener = new PhotoSelectorActivity.OnLocalReccentListener() {
        @Override public void onPhotoLoaded(List<PhotoModel> photos) {
            photoAdapter.update(photos);
            gvPhotos.smoothScrollToPosition(0);
            reset();
        }
    };
}
