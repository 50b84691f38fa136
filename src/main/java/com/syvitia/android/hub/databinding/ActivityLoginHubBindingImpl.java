/*
 * Keeps the login views in step with the bound state. Setters and observed changes set bits in
 * mDirtyFlags and request a rebind, and executeBindings reads and clears those bits under the
 * lock, then updates only the views they cover. The view model's agreementAccepted LiveData
 * decides the agreement icon and its selected state. The click listener is passed to six views
 * through one reused ClickForwarder. Each method changes mDirtyFlags inside synchronized(this).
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
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.syvitia.android.hub.R;
import com.syvitia.android.hub.main.vm.LoginViewModel;

/**
 * Dirty bits: 0x1 the view model, 0x2 agreementAccepted (the agreement accepted), 0x4 the click listener,
 * 0x8 a full refresh.
 */
public class ActivityLoginHubBindingImpl extends ActivityLoginHubBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_login_hub, 6);
        sViewsWithIds.put(R.id.layout_agreement, 7);
        sViewsWithIds.put(R.id.tv_agreement, 8);
    }
    /**
     * Created on the first pass that has a listener and then reused, so a later listener change
     * only swaps its target.
     */
    public ClickForwarder mCallback1;

    public ActivityLoginHubBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills nine slots from the view tree: six tagged views and three found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public ActivityLoginHubBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable slots: the view model (0) and agreementAccepted (1).
        super(bindingComponent, root, 2
            , (ConstraintLayout) bindings[0]
            , (ImageView) bindings[1]
            , (TextView) bindings[6]
            , (LinearLayoutCompat) bindings[2]
            , (LinearLayoutCompat) bindings[3]
            , (LinearLayoutCompat) bindings[4]
            , (LinearLayoutCompat) bindings[7]
            , (ImageView) bindings[5]
            , (TextView) bindings[8]
            );
        // The tags that identified these views to mapBindings are cleared once the views are held.
        this.layoutRoot.setTag(null);
        this.ivLogo.setTag(null);
        this.layoutSecondary.setTag(null);
        this.layoutAgreementBottom.setTag(null);
        this.layoutPrimary.setTag(null);
        this.ivAgreement.setTag(null);
        setRootTag(root);
        // Sets the full-refresh bit, so the first pass binds everything.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, because 0x8 already falls within both masks that
                // executeBindings tests, 0xb and 0xc.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is still due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // variable ids: 1 = onClickListener, 2 = viewModel
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // An unknown variable id returns false and changes nothing.
        boolean variableSet = true;
        if (2 == variableId) {
            setViewModel((LoginViewModel) variable);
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
    public void setViewModel(@Nullable LoginViewModel ViewModel) {
        // Moves observable slot 0 to the new view model, or drops it for null, so that
        // notifications from the model arrive through onFieldChange case 0.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener OnClickListener) {
        // The listener is not observed, so it only sets its bit and takes no slot.
        this.mOnClickListener = OnClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given at registration: 0 is the view model and 1 is its
        // agreementAccepted LiveData.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((LoginViewModel) object, fieldId);
            case 1 :
                return onChangeViewModelAgreementAccepted((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeViewModel(LoginViewModel ViewModel, int fieldId) {
        // Only a whole-object notification, field id 0, marks the view model dirty; other field
        // ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelAgreementAccepted(MutableLiveData<Boolean> ViewModelAgreementAccepted, int fieldId) {
        // A LiveData change arrives with field id 0, so each new agreementAccepted value sets 0x2.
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
            // The bits are copied and cleared in one locked step, so a change that arrives during
            // the pass sets fresh bits for the next pass and is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LoginViewModel viewModel = mViewModel;
        View.OnClickListener onClickListener = mOnClickListener;
        boolean viewModelAgreementAcceptedValue = false;
        ClickForwarder onClickListenerForwarder = null;

        // 0xb is 0x1 | 0x2 | 0x8: a view-model swap, a agreementAccepted change or a full refresh.
        if ((dirtyFlags & 0xbL) != 0) {
                LiveData<java.lang.Boolean> viewModelAgreementAccepted = null;
                // Without a view model the LiveData stays null, slot 1 is unregistered and the
                // value stays false.
                if (viewModel != null) {
                    // read viewModel.agreementAccepted
                    viewModelAgreementAccepted = viewModel.getAgreementAccepted();
                }
                // Registering again on each view-model change keeps slot 1 attached to the current
                // model's LiveData.
                updateLiveDataRegistration(1, viewModelAgreementAccepted);

                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.agreementAccepted.getValue())
                viewModelAgreementAcceptedValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelAgreementAccepted != null ? viewModelAgreementAccepted.getValue() : null);
        }
        // 0xc is 0x4 | 0x8. For example, a listener set to null gives dirty bits of 0x4: the
        // forwarder is left alone and the six views get a null listener.
        if ((dirtyFlags & 0xcL) != 0 && onClickListener != null) {
            ClickForwarder forwarder = mCallback1;
            if (forwarder == null) {
                forwarder = new ClickForwarder();
                mCallback1 = forwarder;
            }
            // setValue returns the forwarder itself for a non-null listener.
            onClickListenerForwarder = forwarder.setValue(onClickListener);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            this.layoutRoot.setOnClickListener(onClickListenerForwarder);
            this.ivLogo.setOnClickListener(onClickListenerForwarder);
            this.layoutSecondary.setOnClickListener(onClickListenerForwarder);
            this.layoutAgreementBottom.setOnClickListener(onClickListenerForwarder);
            this.layoutPrimary.setOnClickListener(onClickListenerForwarder);
            this.ivAgreement.setOnClickListener(onClickListenerForwarder);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            // read viewModel.agreementAccepted ? @drawable/hub_ic_agreement_checked : @drawable/hub_ic_agreement_uncheck
            this.ivAgreement.setImageResource(viewModelAgreementAcceptedValue ? R.drawable.hub_ic_agreement_checked : R.drawable.hub_ic_agreement_uncheck);
            this.ivAgreement.setSelected(viewModelAgreementAcceptedValue);
        }
    }
    // Listener Stub Implementations
    public static class  ClickForwarder implements View.OnClickListener {
        public View.OnClickListener value;
        /**
         * For a null target it returns null, so the views get no listener rather than a forwarder
         * with nothing to call.
         */
        public ClickForwarder setValue(View.OnClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // The forwarder is attached only while its value is non-null, because setValue and the
            // pass change together.
            this.value.onClick(arg0); 
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
