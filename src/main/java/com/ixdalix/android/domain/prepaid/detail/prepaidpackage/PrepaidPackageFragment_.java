/*
 * Wires PrepaidPackageFragment to the AndroidAnnotations runtime. It reads the "home" argument and
 * creates the package and prepaid adapters before the superclass onCreate runs. It inflates
 * fragment_prepaid_package when the superclass returns no view. Once the view exists, it looks up
 * the type label, the data list and the error view, then calls afterViewsBase. Instances come from
 * builder(), which stores "home" in the argument bundle.
 */
package com.ixdalix.android.domain.prepaid.detail.prepaidpackage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdalix.android.R;
import com.ixdalix.android.common.view.FontTextView;
import com.ixdalix.android.domain.prepaid.detail.adapter.NewPackageAdapter_;
import com.ixdalix.android.domain.prepaid.detail.adapter.PackageAdapter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import tr.xip.errorview.ErrorView;

public final class PrepaidPackageFragment_
    extends PrepaidPackageFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle key for the home flag; the builder writes the same literal "home".
     */
    public final static String HOME_ARG = "home";
    private View contentView_;
    /**
     * Notifier installed only during onCreate, so this fragment registers with it rather than with
     * any other.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store keyed by class; getBean returns null for a class never put.
     */
    private final Map<Class<?> , Object > beans_ = new HashMap<Class<?> , Object >();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so that the registration in init_ lands on it; the
        // previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, while no content view is held.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the superclass takes priority; the layout is inflated only as a
        // fallback, with attachToRoot false as fragments require.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_prepaid_package, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every view reference so the fragment holds none of the destroyed view tree until
        // onCreateView runs again.
        contentView_ = null;
        type = null;
        dataList = null;
        errorView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Must run while onViewChangedNotifier_ is the current notifier, or onViewChanged would
        // never fire for this fragment.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Both adapters get the activity as context and this fragment as root; getActivity must
        // already be non-null at onCreate.
        packageAdapter = PackageAdapter_.getInstance_(getActivity(), this);
        prepaidAdapter = NewPackageAdapter_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the fields from the new content view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PrepaidPackageFragment_.FragmentBuilder_ builder() {
        return new PrepaidPackageFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups go through internalFindViewById, so a missing id yields null for that field and
        // the cast still succeeds.
        type = ((FontTextView) hasViews.internalFindViewById(R.id.type));
        dataList = ((RecyclerView) hasViews.internalFindViewById(R.id.data));
        errorView = ((ErrorView) hasViews.internalFindViewById(R.id.error_view));
        // Runs only after all three fields are assigned.
        afterViewsBase();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            // Without the key, home keeps whatever value the superclass field already had.
            if (args.containsKey(HOME_ARG)) {
                home = args.getBoolean(HOME_ARG);
            }
        }
    }

    /**
     * Fluent builder; each setter writes into the shared args bundle, and build attaches that
     * bundle to a new fragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<PrepaidPackageFragment_.FragmentBuilder_, PrepaidPackageFragment>
    {


        @Override
        public PrepaidPackageFragment build() {
            PrepaidPackageFragment_ fragment_ = new PrepaidPackageFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public PrepaidPackageFragment_.FragmentBuilder_ home(boolean home) {
            args.putBoolean("home", home);
            return this;
        }

    }

}
