/*
 * Adds lifecycle wiring to OrderHistoryFragment. onCreate registers for view notification and
 * creates two adapters with the host activity and this fragment. onCreateView keeps the root view,
 * and onViewCreated fires the notifier. The resulting onViewChanged call binds the list, error
 * view and swipe-refresh layout, then runs afterViewsBase. onDestroyView drops the view
 * references, while the adapters remain for the fragment's whole life.
 */
package com.ixdalix.android.domain.myorders.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixdalix.android.R;
import com.ixdalix.android.domain.myorders.adapter.NewOrderHistoryAdapter_;
import com.ixdalix.android.domain.myorders.adapter.OrderHistoryAdapter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import tr.xip.errorview.ErrorView;

public final class OrderHistoryFragment_
    extends OrderHistoryFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier private to this instance; it reaches onViewChanged only because init_ registers
     * while it is current.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed bean store; putting a second bean of the same class overwrites the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object> ();
    /**
     * Root view; null outside the span from onCreateView to onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier around init_ and super.onCreate, then restores the
        // previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so both adapters already exist when the superclass's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no root view, every lookup returns null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply the view; fragment_order_history is inflated only if it
        // returns null, without attaching to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_order_history, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view references; the adapters created in init_ are kept and reused for the
        // next view.
        contentView_ = null;
        orderHistory = null;
        errorView = null;
        swipeRefresh = null;
    }

    @SuppressWarnings("unchecked")
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The fragment is attached to its activity by onCreate, so getActivity() supplies the
        // Context for both adapters, and this is passed as their owning fragment.
        adapter = OrderHistoryAdapter_.getInstance_(getActivity(), this);
        newAdapter = NewOrderHistoryAdapter_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after contentView_ is set, so lookups in onViewChanged can succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static OrderHistoryFragment_.FragmentBuilder_ builder() {
        return new OrderHistoryFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the matching field null, and the casts assume the layout's view
        // types.
        orderHistory = ((RecyclerView) hasViews.internalFindViewById(R.id.order_history));
        errorView = ((ErrorView) hasViews.internalFindViewById(R.id.error_view));
        swipeRefresh = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.refresh));
        // Runs only after all three views are bound.
        afterViewsBase();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<OrderHistoryFragment_.FragmentBuilder_, OrderHistoryFragment>
    {


        @Override
        public OrderHistoryFragment build() {
            OrderHistoryFragment_ fragment_ = new OrderHistoryFragment_();
            // args carries whatever the builder collected and becomes the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
