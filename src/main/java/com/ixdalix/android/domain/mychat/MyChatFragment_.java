/*
 * Wires MyChatFragment's views, clicks and channel adapter through the AndroidAnnotations runtime.
 * onCreate registers this fragment with its own notifier and creates a ChannelListAdapter_.
 * onCreateView keeps or inflates the root view. onViewCreated then fires the notifier, whose
 * onViewChanged callback looks up the views, attaches click handlers and calls afterViewsBase.
 * onDestroyView drops every view reference, and builder() creates instances with arguments.
 */
package com.ixdalix.android.domain.mychat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdalix.android.R;
import com.ixdalix.android.common.view.FontTextView;
import com.ixdalix.android.domain.mychat.adapter.ChannelListAdapter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import tr.xip.errorview.ErrorView;

public final class MyChatFragment_
        extends MyChatFragment
        implements BeanHolder, HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // init_ registers with whichever notifier is current, so this fragment's notifier is
        // swapped in first and the earlier one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null until onCreateView has run and again after onDestroyView, so onViewChanged may
     * see null views.
     */
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass wins; fragment_my_chat is inflated only if it returns null,
        // with attachToRoot false because the fragment manager attaches the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_my_chat, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Lets the old view hierarchy be freed while the fragment object lives on.
        super.onDestroyView();
        contentView_ = null;
        promotionContainer = null;
        lastPromoDate = null;
        lastPromo = null;
        promoSender = null;
        channelList = null;
        errorView = null;
        container = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Reads getActivity() during onCreate, so the adapter is bound to the Activity attached at
        // that point.
        adapter = ChannelListAdapter_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so contentView_ is set and onViewChanged can find the
        // views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MyChatFragment_.FragmentBuilder_ builder() {
        return new MyChatFragment_.FragmentBuilder_();
    }

    /**
     * Returns null for a class never passed to putBean; the cast is unchecked, so a wrong pairing
     * fails only where the result is used.
     */
    public <T> T getBean(final Class<T> beanClass) {
        @SuppressWarnings("unchecked")
        T result = (T) beans_.get(beanClass);
        return result;
    }

    public <T> void putBean(final Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        promotionContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.promotion_container);
        lastPromoDate = (FontTextView) hasViews.internalFindViewById(R.id.last_promotion_date);
        lastPromo = (FontTextView) hasViews.internalFindViewById(R.id.last_promotion);
        promoSender = (FontTextView) hasViews.internalFindViewById(R.id.promo_sender);
        channelList = (RecyclerView) hasViews.internalFindViewById(R.id.channel_list);
        errorView = (ErrorView) hasViews.internalFindViewById(R.id.error_view);
        container = (LinearLayout) hasViews.internalFindViewById(R.id.container);
        {
            // btn_chat_cs may be absent from the layout, so the listener is attached only when the
            // view is found.
            View view = hasViews.internalFindViewById(R.id.btn_chat_cs);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View _view) {
                        callCs();
                    }
                });
            }
        }
        if (promotionContainer != null) {
            promotionContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToPromotion();
                }
            });
        }
        // Called last, so afterViewsBase sees every field and listener already set.
        afterViewsBase();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<MyChatFragment_.FragmentBuilder_, MyChatFragment> {
        @Override
        public MyChatFragment build() {
            MyChatFragment_ fragment_ = new MyChatFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
