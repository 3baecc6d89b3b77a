/*
 * Adds view binding, click wiring and a builder to MyOrdersFragment. During onCreate the fragment
 * registers itself with its own OnViewChangedNotifier. onCreateView keeps the root view, and
 * onViewCreated then fires that notifier, which calls onViewChanged. onViewChanged looks up the
 * tabs, the two counters and the pager, attaches click handlers to three views and finally calls
 * afterViewsBase. onDestroyView clears the root view and every looked-up field.
 */
package com.ixdalix.android.domain.myorders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixdalix.android.R;
import com.ixdalix.android.common.view.FontTextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyOrdersFragment_
    extends MyOrdersFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier: listeners registered while it is current in onCreate are fired later
     * from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed store behind getBean and putBean; it holds one bean per class, and a second put
     * for the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object> ();
    /**
     * Root view of the layout; it is null before onCreateView and after onDestroyView, and view
     * lookups then return null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so the registration in init_ lands on it, then
        // restores the previous one so later registrations elsewhere are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Without a root view, every lookup yields null instead of failing on a missing view.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence; fragment_my_orders is inflated only
        // when it returns null, with attachToRoot false so the framework adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_my_orders, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops references to the old view tree; onViewChanged fills them again when a new view is
        // created.
        contentView_ = null;
        tabLayout = null;
        notificationCount = null;
        messageCount = null;
        viewPager = null;
    }

    @SuppressWarnings("unchecked")
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after contentView_ is stored, so onViewChanged can reach child views through
        // internalFindViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MyOrdersFragment_.FragmentBuilder_ builder() {
        return new MyOrdersFragment_.FragmentBuilder_();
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
        // The casts assume the layout's view types; an id absent from the layout leaves that field
        // null.
        tabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.tabLayout));
        notificationCount = ((FontTextView) hasViews.internalFindViewById(R.id.notification_count));
        messageCount = ((FontTextView) hasViews.internalFindViewById(R.id.message_count));
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewpager));
        View view_message = hasViews.internalFindViewById(R.id.message);
        View view_notification = hasViews.internalFindViewById(R.id.notification);
        View view_whatsapp = hasViews.internalFindViewById(R.id.whatsapp);
        // Each handler is attached only when its view exists, so a layout without one of these ids
        // still binds.
        if (view_message!= null) {
            view_message.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyOrdersFragment_.this.goToChat();
                }

            }
            );
        }
        if (view_notification!= null) {
            view_notification.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyOrdersFragment_.this.goToNotification();
                }

            }
            );
        }
        if (view_whatsapp!= null) {
            view_whatsapp.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyOrdersFragment_.this.goToWhatsApp();
                }

            }
            );
        }
        // Called last so the superclass sees every field bound and every click handler set.
        afterViewsBase();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MyOrdersFragment_.FragmentBuilder_, MyOrdersFragment>
    {


        @Override
        public MyOrdersFragment build() {
            MyOrdersFragment_ fragment_ = new MyOrdersFragment_();
            // args is the Bundle filled through the builder's inherited setters, handed over as
            // the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
