/*
 * Connects the voucher history fragment to AndroidAnnotations view binding. onCreate makes this
 * fragment's notifier the library's current one. It then registers this object as that notifier's
 * listener and creates the adapter, and afterwards puts the previous notifier back. onCreateView
 * keeps whatever view the base class returns, or inflates fragment_voucher_history when it returns
 * null. onViewCreated then fires the notifier, so onViewChanged finds vouchers, refreshLayout and
 * errorView in that view before it calls afterViewsBase. onDestroyView drops those view
 * references, and the next onCreateView and onViewCreated pass fills them again.
 */
package com.ixdalix.android.domain.myvoucher.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdalix.android.R;
import com.ixdalix.android.domain.myvoucher.adapter.MyVoucherHistoryAdapter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds VoucherHistoryFragment's layout, views and adapter once the view exists. New instances come from builder().
 */
public final class VoucherHistoryFragment_ extends VoucherHistoryFragment implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registerOnViewChangedListener in init_ attach this fragment to its own
        // notifier. Restoring the previous notifier afterwards keeps registrations made elsewhere
        // from landing on this one.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the adapter field is already set while the base
        // class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // contentView_ is null before onCreateView and after onDestroyView, so a lookup in those
        // windows yields null instead of throwing.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_voucher_history, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing the view fields stops the destroyed view hierarchy from being held by the
        // fragment. onViewChanged assigns them again for the next view.
        vouchers = null;
        refreshLayout = null;
        errorView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        adapter = MyVoucherHistoryAdapter_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notifier fires after super.onViewCreated, so the base method runs before
        // onViewChanged has assigned the view fields.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static VoucherHistoryFragment_.FragmentBuilder_ builder() {
        return new VoucherHistoryFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.vouchers = hasViews.internalFindViewById(R.id.vouchers);
        this.refreshLayout = hasViews.internalFindViewById(R.id.refresh_layout);
        this.errorView = hasViews.internalFindViewById(R.id.error_view);
        // afterViewsBase runs only once all three lookups are done. A field whose id is not in the
        // layout is left null.
        afterViewsBase();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<VoucherHistoryFragment_.FragmentBuilder_, VoucherHistoryFragment> {

        @Override
        public VoucherHistoryFragment build() {
            VoucherHistoryFragment_ fragment_ = new VoucherHistoryFragment_();
            // The builder returns this binding subclass behind the base return type, so callers
            // get the wiring above together with the arguments collected in args.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
