/*
 * Builds the account screen fragment: it inflates the account layout, binds the screen's views
 * into fields inherited from NewAccountFragment, and attaches click listeners that call the
 * parent's navigation and action methods. In onCreate this instance's notifier is made the current
 * one, and init_ registers the fragment in it. onCreateView keeps the root view, and onViewCreated
 * then fires the notifier, which runs onViewChanged. That method looks each id up through
 * internalFindViewById against the stored root. onDestroyView drops the root and every bound view.
 * A static builder creates instances with an argument bundle, and a class-keyed map stores beans.
 */
package com.ixdalix.android.domain.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdalix.android.R;
import com.ixdalix.android.common.view.AccountItemBoxView;
import com.ixdalix.android.common.view.FontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewAccountFragment_
    extends NewAccountFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{
    /**
     * Private to this instance, and only this fragment is registered in it, so notifyViewChanged
     * in onViewCreated reaches this fragment's onViewChanged and nothing else.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keyed by class: a second putBean for the same class replaces the first, and getBean for a
     * class never put returns null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    /**
     * Holds the root view from onCreateView until onDestroyView; while it is null, every view
     * lookup yields null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier before init_ so the registration lands in it and not
        // in whatever notifier was current. The previous one is restored afterwards so other
        // components registering later are not affected. init_ runs before super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView instead of failing. The cast is
        // unchecked, so an id whose view has a different type only fails at the casts in
        // onViewChanged.
        return ((contentView_ == null)?null:((T)contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass gets the first chance to supply the root; the default layout is inflated
        // only when it returns null. attachToRoot is false because the fragment manager adds the
        // view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.new_fragment_account, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Super runs first, so the parent's teardown still sees its views. Nulling them afterwards
        // releases the view tree while the fragment object lives on, and makes
        // internalFindViewById return null until the next onCreateView.
        super.onDestroyView();
        contentView_ = null;
        imgProfile = null;
        name = null;
        myOrder = null;
        prepaid = null;
        klikwallet = null;
        klikpoin = null;
        voucher = null;
        membership = null;
        review = null;
        tierLogo = null;
        tierName = null;
        notificationCount = null;
        messageCount = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier that is current at this moment, which onCreate has just set
        // to onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // By this point contentView_ is already set by onCreateView, so the lookups in
        // onViewChanged resolve against the new layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * For example, builder().build() yields a new NewAccountFragment_ carrying the builder's
     * argument bundle.
     */
    public static NewAccountFragment_.FragmentBuilder_ builder() {
        return new NewAccountFragment_.FragmentBuilder_();
    }

    @Override
    public<T >T getBean(Class<T> beanClazz) {
        // Unchecked cast: the result is only correct if putBean stored an object of the requested
        // class under that key.
        return ((T) beans_.get(beanClazz));
    }

    @Override
    public<T >void putBean(Class<T> beanClazz, T bean) {
        beans_.put(beanClazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null. The null checks further down then skip attaching a
        // listener instead of throwing.
        imgProfile = ((CircleImageView) hasViews.internalFindViewById(R.id.img_profile));
        name = ((FontTextView) hasViews.internalFindViewById(R.id.name));
        myOrder = ((AccountItemBoxView) hasViews.internalFindViewById(R.id.my_order));
        prepaid = ((AccountItemBoxView) hasViews.internalFindViewById(R.id.prepaid));
        klikwallet = ((AccountItemBoxView) hasViews.internalFindViewById(R.id.klikwallet));
        klikpoin = ((AccountItemBoxView) hasViews.internalFindViewById(R.id.klikpoin));
        voucher = ((AccountItemBoxView) hasViews.internalFindViewById(R.id.voucher));
        membership = ((AccountItemBoxView) hasViews.internalFindViewById(R.id.membership));
        review = ((AccountItemBoxView) hasViews.internalFindViewById(R.id.review));
        tierLogo = ((ImageView) hasViews.internalFindViewById(R.id.member_tier_logo));
        tierName = ((FontTextView) hasViews.internalFindViewById(R.id.member_tier));
        notificationCount = ((FontTextView) hasViews.internalFindViewById(R.id.notification_count));
        messageCount = ((FontTextView) hasViews.internalFindViewById(R.id.message_count));
        {
            // Views used only for clicks are looked up here and not stored. Each block attaches
            // its listener only when the layout contains the id.
            View view = hasViews.internalFindViewById(R.id.logout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        NewAccountFragment_.this.logout();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.contact_us);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        NewAccountFragment_.this.goToContactUs();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.edit_profile);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        NewAccountFragment_.this.goToSetting();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.term);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        NewAccountFragment_.this.goToTerm();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.term_refund);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        NewAccountFragment_.this.goToTermRefund();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.message);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        NewAccountFragment_.this.goToChat();
                    }

                }
                );
            }
        }
        {
            // Both tier_container and the membership box route to goToMembership.
            View view = hasViews.internalFindViewById(R.id.tier_container);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        NewAccountFragment_.this.goToMembership();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.referral);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        NewAccountFragment_.this.goToReferral();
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
                        NewAccountFragment_.this.goToNotification();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.my_address);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        NewAccountFragment_.this.goToMyAddress();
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
                        NewAccountFragment_.this.goToWhatsApp();
                    }

                }
                );
            }
        }
        // These listeners use the fields bound above rather than new lookups, so a field that is
        // null gets no listener.
        if (imgProfile!= null) {
            imgProfile.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewAccountFragment_.this.changeProfile();
                }

            }
            );
        }
        if (review!= null) {
            review.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewAccountFragment_.this.reviewApp();
                }

            }
            );
        }
        if (myOrder!= null) {
            myOrder.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewAccountFragment_.this.goToMyOrder();
                }

            }
            );
        }
        if (prepaid!= null) {
            prepaid.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewAccountFragment_.this.goToPrepaid();
                }

            }
            );
        }
        if (voucher!= null) {
            voucher.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewAccountFragment_.this.goToVoucher();
                }

            }
            );
        }
        if (klikpoin!= null) {
            klikpoin.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewAccountFragment_.this.goToKlikpoin();
                }

            }
            );
        }
        if (klikwallet!= null) {
            klikwallet.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewAccountFragment_.this.goToWallet();
                }

            }
            );
        }
        if (membership!= null) {
            membership.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewAccountFragment_.this.goToMembership();
                }

            }
            );
        }
        // Called last, so every field is assigned and every listener is attached by the time it
        // runs.
        afterViewsBase();
    }

    /**
     * The base builder collects arguments in args, and build hands them to the new fragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<NewAccountFragment_.FragmentBuilder_, NewAccountFragment>
    {



        @Override
        public NewAccountFragment build() {
            NewAccountFragment_ fragment_ = new NewAccountFragment_();
            // Arguments are set before the fragment is returned, which is before any transaction
            // adds it, so they are in place when its lifecycle starts.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
