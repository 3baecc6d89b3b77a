/*
 * Runs the package-list screen by wiring AndroidAnnotations hooks around HomePackageFragment.
 * onCreate registers the fragment on its own notifier and creates the adapter. onCreateView
 * supplies the content view, and onViewCreated fires the notifier, so onViewChanged binds view
 * fields and click handlers and then calls afterViewsBase. onDestroyView clears those fields.
 * beans_ holds beans keyed by class, and FragmentBuilder_ creates configured instances.
 */
package com.ixdalix.android.domain.homepackage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdalix.android.R;
import com.ixdalix.android.common.view.FontTextView;
import com.ixdalix.android.domain.homepackage.adapter.HomePackageAdapter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomePackageFragment_ extends HomePackageFragment implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current, so the registerOnViewChangedListener call in
        // init_ attaches to it. The previous notifier is restored after super.onCreate, so later
        // registrations elsewhere do not land here.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView. Lookups made in those windows
        // therefore yield null, and the cast to T is unchecked.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the base class wins. The layout is inflated only when the base
        // returns null, with attachToRoot false so the container is not modified here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_home_package, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the destroyed hierarchy be released. onViewChanged
        // assigns them again when a new view is created.
        contentView_ = null;
        packageList = null;
        notificationCount = null;
        messageCount = null;
        switchList = null;
        switchGrid = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs inside onCreate, so getActivity comes from the attached host; the adapter also
        // receives this fragment.
        adapter = HomePackageAdapter_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fires only after super.onViewCreated, so onViewChanged, and through it afterViewsBase,
        // runs on a fully created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static HomePackageFragment_.FragmentBuilder_ builder() {
        return new HomePackageFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Yields null for a class that was never put; the cast is unchecked.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        // A second put for the same class replaces the earlier bean.
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null, which the later null checks rely
        // on.
        packageList = ((RecyclerView) hasViews.internalFindViewById(R.id.package_list));
        notificationCount = ((FontTextView) hasViews.internalFindViewById(R.id.notification_count));
        messageCount = ((FontTextView) hasViews.internalFindViewById(R.id.message_count));
        switchList = ((ImageView) hasViews.internalFindViewById(R.id.switch_list));
        switchGrid = ((ImageView) hasViews.internalFindViewById(R.id.switch_grid));
        {
            View view = hasViews.internalFindViewById(R.id.message);
            // Skips the click listener when the layout has no such view, rather than failing.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        HomePackageFragment_.this.goToChat();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.notification);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        HomePackageFragment_.this.goToNotification();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.whatsapp);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        HomePackageFragment_.this.goToWhatsApp();
                    }

                }
                );
            }
        }
        // Reuses the fields just assigned, so the null check covers a missing switch_list view.
        if (switchList!= null) {
            switchList.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    HomePackageFragment_.this.switchList();
                }

            }
            );
        }
        if (switchGrid!= null) {
            switchGrid.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    HomePackageFragment_.this.switchGrid();
                }

            }
            );
        }
        // Called last, after every field and listener is in place, so the base logic can use them.
        afterViewsBase();
    }

    @Override
    public void init() {
        // Queues the base init on the UI thread with a 200 ms delay and returns at once, so
        // callers cannot assume the base init has run when this returns.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                HomePackageFragment_.super.init();
            }

        }
        , 200L);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<HomePackageFragment_.FragmentBuilder_, HomePackageFragment> {


        @Override
        public HomePackageFragment build() {
            // Creates the subclass so the hook wiring above takes effect, and attaches the
            // arguments gathered by the builder.
            HomePackageFragment_ fragment_ = new HomePackageFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
