package com.obmelio.jp.newremote.view.main.netusb.alexa;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.alexa.AmazonAuthorizer;
import com.obmelio.jp.newremote.alexa.AuthResult;
import com.obmelio.jp.newremote.control.MediaQueue.NetUsbChangeType;
import com.obmelio.jp.newremote.view.ViewAnimator;
import com.obmelio.jp.newremote.view.main.BaseFragment;
import com.obmelio.jp.newremote.view.main.MainActivity;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

/**
 * Fragment for the Alexa Tab.
 */
public class AlexaFragment extends BaseFragment
        implements AmazonAuthorizer.AuthorizationListener {

    Zone session;

    private FrameLayout contentFrame;

    private ImageView backButton;

    private InflatedPanel currentView;

    /**
     * Handles the various states of the Tab.
     * This method only changes the active panel on the contentFrame of the Tab.
     *
     * @param change The direction of the panel change, used in the visual slide animation.
     */
    private void updateButtons(NetUsbChangeType change) {

        // Needs session, which onAppReady sets before the first call. With no callback, no panel
        // is shown.
        AmazonAuthorizer auth = session.getSelectorInfo().getAlexaCallback();

        if (auth != null) {

            InflatedPanel apan = null;

            // Cases are ordinals of the authorizer's result code.
            switch (auth.getState().ordinal()) {

                // The cases are matched by ordinal, so reordering the state enum changes which
                // page each state shows. Ordinal 0 closes the tab without resetting the
                // authorizer.
                case 0: {

                    this.goBack();
                    break;
                }

                // Name select shows a down-arrow back button that closes the tab, then resets the
                // authorizer.
                case 1: {

                    apan = new NameSelectPage(this.getActivity(), this.session);

                    this.backButton.setVisibility(View.VISIBLE);
                    this.backButton.setImageDrawable(ResourceUtils.getDrawableCompat(R.drawable.cmn_down));
                    this.backButton.setOnClickListener(new BackAndCancelListener(this));
                    break;
                }

                case 2: {
                    apan = new Tutorial1Page(this.getActivity(), this.session);
                    this.backButton.setVisibility(View.INVISIBLE);
                    break;
                }

                case 3: {
                    apan = new Tutorial2Page(this.getActivity(), this.session);
                    this.backButton.setVisibility(View.INVISIBLE);
                    break;
                }

                case 4: {
                    apan = new AlexaTutorialView(this.getActivity(), this.session);
                    this.backButton.setVisibility(View.INVISIBLE);
                    break;
                }

                // The back button here calls onRefresh. That only closes and resets in the
                // AUTHORIZE_ERROR or DEVICE_NAME_SELECT states, so in other states the click does
                // nothing.
                case 8: {

                    apan = new AlexaCompanionErrorView(this.getActivity(), this.session);

                    this.backButton.setVisibility(View.VISIBLE);
                    this.backButton.setImageDrawable(ResourceUtils.getDrawableCompat(R.drawable.cmn_down));
                    this.backButton.setOnClickListener(new RetryListener(this));
                    break;
                }

                // Ordinals 5, 6 and 9 share the sign-in page.
                case 5:
                case 6:
                case 9: {

                    apan = new SignInPage(this.getActivity(), this.session);
                    this.backButton.setVisibility(View.INVISIBLE);
                    break;
                }

                // Any other ordinal, including 7, closes the tab and resets the authorizer.
                default: {

                    this.goBack();
                    this.session.getSelectorInfo().getAlexaCallback().reset();
                    break;
                }
            }

            // apan stays null only for ordinal 0 and the default case, where the tab is closed
            // instead.
            if (apan != null) {
                this.showPanel(apan, change);
            }

        }
    }

    /**
     * Presents the panel for the current authorization state.
     *
     * @param next The new panel to change to.
     * @param change The direction of the panel change, used in the visual slide animation.
     */
    private void showPanel(InflatedPanel next, NetUsbChangeType change) {

        InflatedPanel oldPan = this.currentView;

        FrameLayout contentFrame = this.contentFrame;

        // Before onViewReady there is no frame. The panel is dropped and currentView is left
        // unchanged.
        if (null == contentFrame) return;

        // A panel of the same class as the current one is ignored, so repeated state notifications
        // neither stack views nor re-animate.
        if ((null == oldPan) || (oldPan.getClass() != next.getClass())) {

            if (null != next) {

                // Index 0 puts the new view beneath the old one, which stays on top until the
                // slide or its removal.
                contentFrame.addView(next.createView(), 0,
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }

            this.currentView = next;

            // With no old panel there is nothing to remove. With REPLACE, used for the first
            // panel, the old view is removed at once with no slide.
            if ((null != next) && (null != oldPan) && (change != NetUsbChangeType.REPLACE)) {

                // Only DOWN passes true as the direction flag.
                ViewAnimator.slideHorizontally(contentFrame, oldPan.getView(), next.getView(),
                        change == NetUsbChangeType.DOWN, null);

            } else if (null != oldPan) {

                contentFrame.removeView(oldPan.getView());
            }
        }

    }

    /**
     * For closing this fragment and returning to whatever was before.
     */
    final void goBack() {
        ((MainActivity) this.getActivity()).closeAlexa();
    }


    /**
     * Stop notifying us when the state changes.
     */
    @Override
    public void onDestroyView() {

        // session is still null if onAppReady never ran.
        if (null != this.session) {

            AmazonAuthorizer auth = this.session.getSelectorInfo().getAlexaCallback();

            if (null != auth) auth.removeListener(this);
        }

        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_alexa, container, false);
    }

    /**
     * Create the animation for the opening and closing of the fragment;
     * basically the fragment flies down and flies up.
     *
     * @param transit The type of animation (open/close)
     *
     * @param enter Whether to load animation for entering or exiting the tab.
     *
     * @param nextAnim The animation
     *
     * @return The animation for the transition.
     */

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // 4097 and 8194 equal FragmentTransaction.TRANSIT_FRAGMENT_OPEN and
        // TRANSIT_FRAGMENT_CLOSE. Other transits keep the default animation.
        if ((transit == 4097) || (transit == 8194)) {

            Animation anim;
            FragmentActivity ctx = this.getActivity();

            if (enter) anim = AnimationUtils.loadAnimation(ctx, R.anim.slide_in_top);
            else anim = AnimationUtils.loadAnimation(ctx, R.anim.slide_out_buttom);

            return anim;

        } else return super.onCreateAnimation(transit, enter, nextAnim);
    }

    /**
     * Overrides AuthorizationListener.onStateChange.
     *
     * @param result Ignored. Used to change the tab.
     */
    @Override
    public void onStateChanged(AuthResult result) {
        // Every state change is shown as a DOWN slide. showPanel skips it when the panel class is
        // unchanged.
        this.updateButtons(NetUsbChangeType.DOWN);
    }

    /**
     * This is where the view initializes. It gathers objects from the tab fragment.
     *
     * @param view The piece we inflate into and find the objects to modify.
     *
     * @param savedInstanceState Unused.
     */
    @Override
    protected void onViewReady(View view, Bundle savedInstanceState) {

        this.contentFrame = (FrameLayout) view.findViewById(R.id.contents_frame);
        this.backButton = (ImageView) view.findViewById(R.id.back_button);
    }

    /**
     * Registers for authorization state changes and shows the panel
     * for the current state.
     */
    @Override
    protected void onAppReady() {

        // Must run before updateButtons and onRefresh, which dereference session.
        this.session = DeviceManager.getInstance().getActiveDevice();

        AmazonAuthorizer auth = this.session.getSelectorInfo().getAlexaCallback();

        if (null != auth) {

            // Registered here and removed in onDestroyView.
            auth.addListener(this);
        }

        // REPLACE makes the first panel appear without a slide.
        this.updateButtons(NetUsbChangeType.REPLACE);
    }

    /**
     * In the name-select or error state, closes the panel and runs
     * the authorization again.
     */
    @Override
    public void onRefresh() {

        AmazonAuthorizer auth = this.session.getSelectorInfo().getAlexaCallback();

        if (null != auth) {

            // All other states are left alone.
            switch (auth.getState()) {

                case AUTHORIZE_ERROR:
                case DEVICE_NAME_SELECT:
                    this.goBack();
                    this.session.getSelectorInfo().getAlexaCallback().reset();
                    break;
            }
        }
    }

}
