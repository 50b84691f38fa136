/*
 * Keeps the common settings screen in step with a CommonSettingViewModel and a click listener: it
 * sets the language label's visibility from the view model's settingEnabled Boolean LiveData and
 * sets click handlers on three views. Setters and change callbacks only set bits in mDirtyFlags
 * and request a rebind. executeBindings copies and clears the bits, re-registers the LiveData
 * under slot 1, and rewrites only the affected views. The listener reaches the views through one
 * reused ClickForwarder.
 */
package com.syvitia.android.hub.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.syvitia.android.hub.R;
import com.syvitia.android.hub.setting.vm.CommonSettingViewModel;

public class ActivitySettingCommonBindingImpl extends ActivitySettingCommonBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Views that have an id but no binding expression take slots 4 to 6; the lower slots come
        // from the tagged views of the layout.
        sViewsWithIds.put(R.id.layout_title, 4);
        sViewsWithIds.put(R.id.tv_setting_language, 5);
        sViewsWithIds.put(R.id.tv_setting_about, 6);
    }
    // variables
    public ClickForwarder mCallback6;
    // listeners

    public ActivitySettingCommonBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the size of the bindings array, one slot for each index from 0 to 6 read below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    public ActivitySettingCommonBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local observable slots: 0 for the view model and 1 for its settingEnabled LiveData;
        // slot 2 fills aboutItem, slot 1 languageItem, and slot 4 the title include, which stays
        // null when absent.
        super(bindingComponent, root, 2
            , (LinearLayoutCompat) bindings[0]
            , (RelativeLayout) bindings[2]
            , (RelativeLayout) bindings[1]
            , bindings[4] != null ? IncludeCommonTitleBinding.bind((View) bindings[4]) : null
            , (TextView) bindings[3]
            , (TextView) bindings[6]
            , (TextView) bindings[5]
            );
        this.rootLayout.setTag(null);
        this.aboutItem.setTag(null);
        this.languageItem.setTag(null);
        this.languageLabel.setTag(null);
        setRootTag(root);
        // Queues a first pass with the full-refresh bit, so visibility and click handlers are set
        // before any variable is assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is part of both masks tested in executeBindings, so this single assignment
                // forces a complete pass.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // variable ids: 1 = onClickListener, 2 = viewModel
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // An unknown id returns false, leaving both variables untouched.
        boolean variableSet = true;
        if (2 == variableId) {
            setViewModel((CommonSettingViewModel) variable);
        }
        else if (1 == variableId) {
            setOnClickListener((View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable CommonSettingViewModel ViewModel) {
        // Slot 0 routes change notifications from the view model object itself to
        // onChangeViewModel.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 makes the next pass call getSettingEnabled again and register whatever
            // LiveData it returns.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener OnClickListener) {
        this.mOnClickListener = OnClickListener;
        synchronized(this) {
            // Bit 0x4 reaches only the listener blocks; the label's visibility is left as it is.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 marks bit 0x1 and slot 1 marks bit 0x2; an unknown slot returns false, so no
        // rebind follows.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((CommonSettingViewModel) object, fieldId);
            case 1 :
                return onChangeViewModelSettingFlag((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeViewModel(CommonSettingViewModel ViewModel, int fieldId) {
        // Only fieldId 0 sets the bit and returns true; other field ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelSettingFlag(MutableLiveData<Boolean> ViewModelSettingFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is copied and zeroed under the lock, so a change arriving mid-pass sets a
            // new bit and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean viewModelSettingFlagGetValue = null;
        LiveData<java.lang.Boolean> viewModelSettingFlag = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelSettingFlagGetValue = false;
        CommonSettingViewModel viewModel = mViewModel;
        int ViewModelSettingFlagViewVISIBLEViewGONE = 0;
        View.OnClickListener onClickListener = mOnClickListener;
        ClickForwarder onClickListenerForwarder = null;

        if ((dirtyFlags & 0xbL) != 0) {



                if (viewModel != null) {
                    // read viewModel.settingFlag
                    viewModelSettingFlag = viewModel.getSettingEnabled();
                }
                // Registering on each pass that reads the value keeps the observer on the LiveData
                // of the current view model; with no view model the value stays null.
                updateLiveDataRegistration(1, viewModelSettingFlag);


                if (viewModelSettingFlag != null) {
                    // read viewModel.settingFlag.getValue()
                    viewModelSettingFlagGetValue = viewModelSettingFlag.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.settingFlag.getValue())
                androidxDatabindingViewDataBindingSafeUnboxViewModelSettingFlagGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelSettingFlagGetValue);
            if((dirtyFlags & 0xbL) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxViewModelSettingFlagGetValue) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.settingFlag.getValue()) ? View.VISIBLE : View.GONE
                ViewModelSettingFlagViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelSettingFlagGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // With a null listener no forwarder is used, and the three views below get null click
        // handlers.
        if ((dirtyFlags & 0xcL) != 0 && onClickListener != null) {
            ClickForwarder forwarder = mCallback6;
            if (forwarder == null) {
                forwarder = new ClickForwarder();
                mCallback6 = forwarder;
            }
            onClickListenerForwarder = forwarder.setValue(onClickListener);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // 0x8 also enters this block, so the first pass sets these handlers even if no
            // listener was ever given.
            this.aboutItem.setOnClickListener(onClickListenerForwarder);
            this.languageItem.setOnClickListener(onClickListenerForwarder);
            this.languageLabel.setOnClickListener(onClickListenerForwarder);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            // safeUnbox gives false for a missing LiveData or a null value, so languageLabel is
            // GONE unless the value is exactly true.
            this.languageLabel.setVisibility(ViewModelSettingFlagViewVISIBLEViewGONE);
        }
    }
    // Listener Stub Implementations
    public static class  ClickForwarder implements View.OnClickListener {
        public View.OnClickListener value;
        public ClickForwarder setValue(View.OnClickListener value) {
            this.value = value;
            // Returns null for a null value, so passing the result to setOnClickListener clears
            // the handler instead of installing an empty forwarder.
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // Passes each click to the most recently stored listener, which all three views share.
            this.value.onClick(arg0); 
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
