/*
 * Keeps the about-settings views in step with an AboutViewModel and a click listener by way of a
 * bitmask of dirty flags. Setters and change callbacks only set bits in mDirtyFlags and request a
 * rebind. executeBindings later copies and clears the mask, then updates only the views whose bits
 * are set. On each pass that touches them, it re-registers the view model's three text LiveData
 * values and one Boolean LiveData, so later value changes come back through onFieldChange. A
 * single ClickForwarder, created once and then reused, carries the listener to four views.
 */
package com.syvitia.android.hub.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.syvitia.android.hub.R;
import com.syvitia.android.hub.setting.vm.AboutViewModel;

public class ActivitySettingAboutBindingImpl extends ActivitySettingAboutBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no binding expression go into fixed slots 10 to 13 of the
        // bindings array; the lower slots are filled from the tagged views of the layout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_title, 10);
        sViewsWithIds.put(R.id.tv_app_name, 11);
        sViewsWithIds.put(R.id.nsv_content, 12);
        sViewsWithIds.put(R.id.tv_author, 13);
    }
    // variables
    public ClickForwarder mCallback10;
    // listeners

    public ActivitySettingAboutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the size of the bindings array, one slot for each index from 0 to 13 that the next
        // constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    public ActivitySettingAboutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the number of local observable slots, matching field ids 0 to 4 in onFieldChange;
        // bindings[10] holds the included title layout, which gets its own binding when present
        // and null otherwise.
        super(bindingComponent, root, 5
            , (ConstraintLayout) bindings[0]
            , (ImageView) bindings[1]
            , (LinearLayoutCompat) bindings[4]
            , bindings[10] != null ? IncludeCommonTitleBinding.bind((View) bindings[10]) : null
            , (NestedScrollView) bindings[12]
            , (TextView) bindings[11]
            , (TextView) bindings[2]
            , (TextView) bindings[13]
            , (TextView) bindings[6]
            , (TextView) bindings[7]
            , (TextView) bindings[3]
            , (TextView) bindings[5]
            , (TextView) bindings[9]
            , (TextView) bindings[8]
            );
        // Clears the tags that marked these views as bound in the layout once they have been
        // picked up into fields.
        this.root.setTag(null);
        this.imageView.setTag(null);
        this.linearLayout.setTag(null);
        this.textView2.setTag(null);
        this.textView4.setTag(null);
        this.textView9.setTag(null);
        this.textView6.setTag(null);
        this.textView7.setTag(null);
        this.textView8.setTag(null);
        this.textView5.setTag(null);
        setRootTag(root);
        // Schedules a first pass with the full-refresh bit, so every view is filled before any
        // variable has been set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: every test in executeBindings includes 0x40, so this
                // one bit forces a complete pass and any other pending bits add nothing.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, even when the value it marks has not actually
            // changed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // variable ids: 1 = onClickListener, 2 = viewModel
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for an unknown id, so the caller can tell that this layout has no such
        // variable.
        boolean variableSet = true;
        if (2 == variableId) {
            setViewModel((AboutViewModel) variable);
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
    public void setViewModel(@Nullable AboutViewModel ViewModel) {
        // Local field id 1 routes change notifications from the view model object itself to
        // onChangeViewModel.
        updateRegistration(1, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 is part of all four view-model masks, so a new view model makes
            // executeBindings re-read every LiveData getter and re-register the results.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener OnClickListener) {
        this.mOnClickListener = OnClickListener;
        synchronized(this) {
            // Bit 0x20 reaches only the click-listener blocks; texts and visibility are left
            // untouched.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration or updateLiveDataRegistration, and
        // each slot has its own handler that sets one dirty bit; an unknown slot returns false, so
        // no rebind is scheduled.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelAppNameText((MutableLiveData<String>) object, fieldId);
            case 1 :
                return onChangeViewModel((AboutViewModel) object, fieldId);
            case 2 :
                return onChangeViewModelAuthorText((MutableLiveData<String>) object, fieldId);
            case 3 :
                return onChangeViewModelTitleText((MutableLiveData<String>) object, fieldId);
            case 4 :
                return onChangeViewModelUpdateFlag((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeViewModelAppNameText(MutableLiveData<String> ViewModelAppNameText, int fieldId) {
        // Only fieldId 0 marks the value dirty and returns true; any other field id returns false
        // and leaves the mask unchanged.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModel(AboutViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelAuthorText(MutableLiveData<String> ViewModelAuthorText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelTitleText(MutableLiveData<String> ViewModelTitleText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelUpdateFlag(MutableLiveData<Boolean> ViewModelUpdateFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bits: 0x1 getNewVersionText, 0x2 view model, 0x4 getChangeLog, 0x8 getVersionText, 0x10
     * getLatestVersion, 0x20 listener, 0x40 full refresh. For example, a new changeLog value sets
     * 0x4; only the 0x46 tests pass, so only textView4 is rewritten.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The mask is copied and zeroed under the lock, so a change that lands while this pass
        // runs sets a fresh bit and leads to another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AboutViewModel viewModel = mViewModel;
        View.OnClickListener onClickListener = mOnClickListener;
        String viewModelAppNameTextGetValue = null;
        String viewModelAuthorTextGetValue = null;
        String viewModelTitleTextGetValue = null;
        int viewModelUpdateFlagViewGONEViewVISIBLE = 0;
        int viewModelUpdateFlagViewVISIBLEViewGONE = 0;
        ClickForwarder onClickListenerForwarder = null;

        // 0x5f is the union of every bit except the listener bit, so a listener-only change (0x20)
        // skips all LiveData reads.
        if ((dirtyFlags & 0x5fL) != 0) {

            if ((dirtyFlags & 0x43L) != 0) {
                LiveData<String> viewModelAppNameText = null;
                if (viewModel != null) {
                    // read viewModel.appNameText
                    viewModelAppNameText = viewModel.getNewVersionText();
                }
                // Registering on every pass that reads this value moves the observer to whichever
                // LiveData the current view model returns; with no view model the value stays null
                // and textView7 is cleared.
                updateLiveDataRegistration(0, viewModelAppNameText);

                if (viewModelAppNameText != null) {
                    // read viewModel.appNameText.getValue()
                    viewModelAppNameTextGetValue = viewModelAppNameText.getValue();
                }
            }
            if ((dirtyFlags & 0x46L) != 0) {
                LiveData<String> viewModelAuthorText = null;
                if (viewModel != null) {
                    // read viewModel.authorText
                    viewModelAuthorText = viewModel.getChangeLog();
                }
                // Slot 2 ties later changeLog updates to onChangeViewModelAuthorText and bit 0x4.
                updateLiveDataRegistration(2, viewModelAuthorText);

                if (viewModelAuthorText != null) {
                    // read viewModel.authorText.getValue()
                    viewModelAuthorTextGetValue = viewModelAuthorText.getValue();
                }
            }
            if ((dirtyFlags & 0x4aL) != 0) {
                LiveData<String> viewModelTitleText = null;
                if (viewModel != null) {
                    // read viewModel.titleText
                    viewModelTitleText = viewModel.getVersionText();
                }
                // Slot 3 ties later versionText updates to onChangeViewModelTitleText and bit 0x8.
                updateLiveDataRegistration(3, viewModelTitleText);

                if (viewModelTitleText != null) {
                    // read viewModel.titleText.getValue()
                    viewModelTitleTextGetValue = viewModelTitleText.getValue();
                }
            }
            if ((dirtyFlags & 0x52L) != 0) {
                LiveData<Boolean> viewModelUpdateFlag = null;
                if (viewModel != null) {
                    // read viewModel.updateFlag
                    viewModelUpdateFlag = viewModel.getLatestVersion();
                }
                // Slot 4 ties later latestVersion updates to onChangeViewModelUpdateFlag and bit
                // 0x10.
                updateLiveDataRegistration(4, viewModelUpdateFlag);

                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.updateFlag.getValue())
                boolean viewModelUpdateFlagSafeUnbox = ViewDataBinding.safeUnbox(viewModelUpdateFlag != null ? viewModelUpdateFlag.getValue() : null);
                if((dirtyFlags & 0x52L) != 0) {
                    if(viewModelUpdateFlagSafeUnbox) {
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x200L;
                    }
                }

                // safeUnbox turns a missing LiveData or a null value into false, so with no data
                // linearLayout is VISIBLE and textView6 GONE; true reverses both.
                viewModelUpdateFlagViewGONEViewVISIBLE = ((viewModelUpdateFlagSafeUnbox) ? (View.GONE) : (View.VISIBLE));
                viewModelUpdateFlagViewVISIBLEViewGONE = ((viewModelUpdateFlagSafeUnbox) ? (View.VISIBLE) : (View.GONE));
            }
        }
        // A forwarder is built or reused only when a listener exists; with a null listener
        // onClickListenerForwarder stays null, and the views below lose their click handlers.
        if ((dirtyFlags & 0x60L) != 0 && onClickListener != null) {
            ClickForwarder forwarder = mCallback10;
            if (forwarder == null) {
                forwarder = new ClickForwarder();
                mCallback10 = forwarder;
            }
            // setValue returns the forwarder itself here, because the listener it receives is
            // non-null.
            onClickListenerForwarder = forwarder.setValue(onClickListener);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            // The 0x40 bit also enters this block, so the first pass sets all four handlers even
            // when no listener was set, leaving them null.
            this.imageView.setOnClickListener(onClickListenerForwarder);
            this.textView9.setOnClickListener(onClickListenerForwarder);
            this.textView8.setOnClickListener(onClickListenerForwarder);
            this.textView5.setOnClickListener(onClickListenerForwarder);
        }
        if ((dirtyFlags & 0x52L) != 0) {
            // The two views take opposite values from the same flag, so exactly one of them is
            // shown.
            this.linearLayout.setVisibility(viewModelUpdateFlagViewGONEViewVISIBLE);
            this.textView6.setVisibility(viewModelUpdateFlagViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x4aL) != 0) {
            // getVersionText feeds textView2, getChangeLog feeds textView4 and getNewVersionText
            // feeds textView7; each is written only when its own bit, 0x2 or 0x40 is set.
            TextViewBindingAdapter.setText(this.textView2, viewModelTitleTextGetValue);
        }
        if ((dirtyFlags & 0x46L) != 0) {
            TextViewBindingAdapter.setText(this.textView4, viewModelAuthorTextGetValue);
        }
        if ((dirtyFlags & 0x43L) != 0) {
            TextViewBindingAdapter.setText(this.textView7, viewModelAppNameTextGetValue);
        }
    }
    // Listener Stub Implementations
    public static class  ClickForwarder implements View.OnClickListener {
        public View.OnClickListener value;
        /**
         * Returning null for a null value lets the caller hand the result straight to
         * setOnClickListener and clear the handler, instead of installing a forwarder that has
         * nothing to call.
         */
        public ClickForwarder setValue(View.OnClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // Passes each click to the listener stored most recently, so the four views share one
            // handler object.
            this.value.onClick(arg0); 
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
