/*
 * Hosts the UPnP media menu: a title bar, a flick area and a frame holding one content view at a
 * time, all driven by the shared MenuNavigator. onViewReady builds the frame, title bar and task
 * queue, and onAppReady, which needs them, reloads the root list, registers this fragment with the
 * zone and navigator, and builds the first view. Clicks and back steps move the navigator and show
 * a view built from its current menu, after which updateContent reports the new state. Renderer
 * events queue a delayed rebuild, and choosing a device slides in an empty view and queues a
 * delayed room refresh.
 */
package com.obmelio.jp.newremote.view.main.upnp;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfo2;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.device.playback.MenuNavigator;
import com.obmelio.jp.newremote.media.SelectableList;
import com.obmelio.jp.newremote.media.MenuTree.AlbumTracks;
import com.obmelio.jp.newremote.util.LogUtil;
import com.obmelio.jp.newremote.view.TimerScheduler;
import com.obmelio.jp.newremote.view.ViewAnimator;
import com.obmelio.jp.newremote.view.main.BaseFragment;
import com.obmelio.jp.newremote.view.main.MainActivity;
import com.obmelio.jp.newremote.view.widget.FlickFrame;
import com.obmelio.pioneer.pioneerremote.R;

/**
 * UPnPメニュー画面を表示するFragment
 */
public class UpnpRendererFragment extends BaseFragment
        implements Zone.Listener, UpnpSelectableView.SelectionListener, MenuNavigator.OnSelectListener {
    /**
     * The active device's zone, set in onAppReady; this fragment stays registered as its listener
     * until onDestroyView.
     */
    Zone deviceManager;

    /**
     * Created in onViewReady; holds the delayed rebuild and refresh tasks and is cancelled in
     * onDestroyView so none of them run after the view is gone.
     */
    private TimerScheduler taskQueue;

    /**
     * Contentを表示するframe
     */
    private FrameLayout contentsFrame;

    /**
     * メニューのcursor控え
     */
    private MenuNavigator playbackController;

    View rootView;

    UpnpTitleCell titleBar;
    /**
     * The view now in contentsFrame; switchContent and rebuildContent keep it in step with the
     * frame, and StopRendererTask and returnFromEmptyView test it.
     */
    UpnpSelectableView currentContent;

    /**
     * 「戻る」処理
     */
    @Override
    public void onRefresh() {
        // A successful step back shows the parent menu; at the top level the app returns to the
        // selector page instead.
        if (playbackController.goBack()) {
            showPlayback();
        } else {
            if (getActivity() != null) {
                ((MainActivity)getActivity()).showSelectorPage();
            }
        }
    }

    /**
     * 空ビュー表示中に戻れる場合、前のメニューを表示する
     */
    public void returnFromEmptyView() {
        // Short-circuit evaluation calls goBack only while an empty view is shown, so the
        // navigator is left untouched otherwise.
        if (currentContent instanceof UpnpEmptyView && playbackController.goBack()) {
            showPlayback();
        }
    }

    @Override
    protected void onAppReady() {
        deviceManager = DeviceManager.getInstance().getActiveDevice();
        playbackController = MenuNavigator.getInstance();

        // With no room registered the navigator is reset; rebuildContent below then shows the
        // device search view.
        if (!deviceManager.getHost().isRoomRegistered()) {
            playbackController.reset();
        }

        deviceManager.addListener(this);

        // The root list is released and loaded again, so it is fetched fresh each time the app
        // becomes ready.
        playbackController.getRoot().release();
        playbackController.getRoot().load();

        // From here on the navigator reports device choices through onSelected.
        playbackController.setListener(this);

        /* List表示
         */
        rebuildContent();

        /* ナビゲーション状態を更新
         */
        updateContent();

        setupTitleBar();
    }

    @Override
    protected void onViewReady(View fragmentView, Bundle savedInstanceState) {
        rootView = fragmentView;

        taskQueue = new TimerScheduler(new Handler(), 2);
        contentsFrame = (FrameLayout) fragmentView.findViewById(R.id.contents_frame);

        // Title Bar
        FrameLayout titleHolder = (FrameLayout) fragmentView.findViewById(R.id.title_frame);
        titleBar = new UpnpTitleCell(getActivity());
        titleHolder.addView(titleBar.createView(), 0);

        if (getActivity() != null) {
            WindowManager w = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            if (w != null) {
                Display display = w.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);

                // The flick threshold is a fifth of the screen width, using integer division: a
                // screen 1082 px wide gives 216.
                float disatanceToFlick = size.x / 5;
                FlickFrame flickView = (FlickFrame) fragmentView.findViewById(R.id.flick_frame);
                flickView.setDistance(disatanceToFlick);
                flickView.setListener(new FlickPlayListener(this));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cp_upnp, container, false);
    }
    private void showContent(UpnpSelectableView content) {
        switchContent(content, false);
    }

    private void switchContent(UpnpSelectableView content, boolean pushBack) {
        // Showing the view that is already current does nothing, so no view is added to the frame
        // twice.
        if (currentContent == content) {
            return;
        }

        FrameLayout holder = contentsFrame;

        UpnpSelectableView previous = currentContent;
        if (previous != null) {
            previous.refresh();
        }

        if (content != null) {
            // Adding at index 0 draws the new view beneath the outgoing one while they slide.
            holder.addView(content.createView(), 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // currentContent is set before the slide starts so that updateContent, run by
        // TransitionEndListener when it ends, sees the new view.
        currentContent = content;
        if (!(previous instanceof UpnpEmptyView)) {
            ViewAnimator.slideHorizontally(holder, previous.getView(), content.getView(), pushBack,
                    new TransitionEndListener(this));
        } else {
            // An empty view is removed at once without a slide, so updateContent is called here
            // instead of at the end of an animation.
            holder.removeView(previous.getView());

            /* 「戻る」処理
             */
            updateContent();
        }
    }

    private void showContentAnimated(UpnpSelectableView content) {
        switchContent(content, true);
    }

    private void showPlayback() {
        // Read before a new view replaces currentContent: true while the navigator is pending and
        // the empty view is shown.
        boolean selectingDevice = playbackController.isPending() && currentContent instanceof UpnpEmptyView;
        UpnpSelectableView view = createContentFor();
        // For a type 7 menu the view is built from the parent list, so the navigator steps back to
        // it and the album list scrolls to the saved index and item position.
        if (playbackController.getCurrentMenu().getType() == 7) {
            playbackController.goBack();
            UpnpAlbumListView albumList = (UpnpAlbumListView)view;
            albumList.setScrollTarget(playbackController.getCurrentIndex(), playbackController.getCurrentItem().getPosition());
        } else {
            MediaDirectoryView directoryList = (MediaDirectoryView)view;
            // Coming back from the empty view while pending, the scroll uses the current item's
            // position; otherwise it uses the navigator's current index.
            if (selectingDevice) {
                directoryList.setScrollOffset(playbackController.getCurrentItem().getPosition());
            } else {
                directoryList.setScrollOffset(playbackController.getCurrentIndex());
            }
        }
        showContent(view);
    }

    /**
     * MenuNavigatorの現在のメニューからViewを生成する
     */
    private UpnpSelectableView createContentFor() {
        /* ビューを生成
         */
        AlbumTracks list = playbackController.getCurrentMenu();
        // A type 7 menu is shown through its parent list; types 3, 2 and 8 get an album list view
        // and every other type a directory view, so a type 7 menu under a type 3 parent yields an
        // album list.
        if (list.getType() == 7) {
            list = list.getParent();
        }

        UpnpSelectableView view;
        if (list.getType() != 3 && list.getType() != 2
                && list.getType() != 8) {
            MediaDirectoryView directoryList = new MediaDirectoryView(getActivity(), deviceManager, this);
            directoryList.setDataSource(list);
            view = directoryList;
        } else {
            UpnpAlbumListView screen = new UpnpAlbumListView(getActivity(), deviceManager, this);
            screen.setDataSource(list);
            view = screen;
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Both null checks cover a view destroyed before onAppReady or onViewReady ran;
        // unregistering and cancelling keep zone events and queued tasks away from a dead view.
        if (deviceManager != null) {
            deviceManager.removeListener(this);
        }

        if (taskQueue != null) {
            taskQueue.cancelAll();
        }
        super.onDestroyView();
    }

    /**
     * フラグメントの開閉時(4097, 8194)にスライドのAnimationを返す
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Any other transit code falls back to the base class animation.
        if (transit == 4097 || transit == 8194) {
            if (enter) {
                return AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left);
            } else {
                return AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right);
            }
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    /**
     * ナビゲーション状態を更新する
     */
    final void updateContent() {
        // Scroll is restored only when not pending and the navigator has saved state; the content
        // counts as expanded while pending or deeper than one level, so depth 2 gives true and
        // depth 1 without pending gives false.
        boolean restoreScroll = !playbackController.isPending() && playbackController.hasSavedState();
        boolean expanded = playbackController.isPending() ||
                playbackController.getDepth() > 1;
        notifyStateChanged(expanded, restoreScroll);
    }

    private void setupTitleBar() {
        /* タイトルバーを設定
         */
        DeviceInfo2 deviceInfo = DeviceInfo2.createThisDevice();

        UpnpTitleCell titleBar = this.titleBar;
        // The left button is the back button, handled by onRefresh through TitleBarActionListener;
        // the right one stays hidden.
        titleBar.setLeftButtonVisible(true);
        titleBar.setRightButtonVisible(false);
        titleBar.setDeviceInfo(deviceInfo, true);
        this.titleBar.setListener(new TitleBarActionListener(this));
    }

    @Override
    public void onReady(Zone audioController) {

    }

    @Override
    public void onChanged(Zone deviceManager, RemoteController.Change componentName) {
        // Only renderer discovery and loss matter; a loss also resets the navigator, and in both
        // cases the rebuild is queued with a delay of 500 instead of running at once.
        if (componentName == RemoteController.Change.UPNP_RENDERER_DISCOVERED
                || componentName == RemoteController.Change.UPNP_RENDERER_LOST) {
            if (componentName == RemoteController.Change.UPNP_RENDERER_LOST) {
                LogUtil.LogTags.dbgLogger.log("//////////////////////////////");
                LogUtil.LogTags.dbgLogger.log("UPNP _lib.reset");
                LogUtil.LogTags.dbgLogger.log("//////////////////////////////");
                playbackController.reset();
            }
            taskQueue.scheduleOnce(0, 500, new RebuildContentTask(this));
        }
    }

    /**
     * 現在の状態に応じてコンテンツを作り直す
     */
    public void rebuildContent() {
        FrameLayout holder = contentsFrame;

        UpnpSelectableView script, view;
        // The old view is removed without animation; the replacement is chosen first by room
        // registration, then by the navigator's pending state.
        if (currentContent != null) {
            holder.removeView(currentContent.getView());
        }

        // ルームが未登録ならデバイス検索画面
        if (!deviceManager.getHost().isRoomRegistered()) {
            script = view = new DeviceSearchView(getActivity(), deviceManager);
        } else
        if (playbackController.isPending()) {
            // While pending, an empty view that ignores selections is shown and the activity is
            // told to refresh.
            UpnpEmptyView emptyView = new UpnpEmptyView(getActivity(), new RestoreRendererListener(this));
            if (getActivity() != null) {
                ((MainActivity)getActivity()).onRefresh();
            }
            script = view = emptyView;
        } else {
            view = createContentFor();
            // The view was built from the parent of a type 7 menu, so the navigator steps back to
            // match it.
            if (playbackController.getCurrentMenu().getType() == 7) {
                playbackController.goBack();
            }
            script = view;
        }

        // Unlike switchContent, this path does not call updateContent itself.
        holder.addView(script.createView(), 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        currentContent = script;
        setupTitleBar();
    }

    /**
     * UPnP Device選んだ
     *
     */
    @Override
    public void onSelected(SelectableList list, int offset) {
        // An empty view that ignores selections slides in while the chosen device is handed over.
        UpnpEmptyView emptyView = new UpnpEmptyView(getActivity(), new LostRendererListener(this));
        showContentAnimated(emptyView);

        if (getActivity() != null) {
            ((MainActivity)getActivity()).onRefresh();
        }

        // Pushes the chosen entry onto the registered room; the StopRendererTask queued next
        // refreshes that room after a delay of 350, but only if this empty view is still current.
        deviceManager.getHost().registerRoom().pushItem(list, offset);

        // 予約リクエスト処理
        taskQueue.scheduleOnce(1, 350, new StopRendererTask(this, emptyView));
    }

    @Override
    public void onItemClick(UpnpSelectableView view, int itemIndex) {
        // When select returns false, a view for the navigator's new current menu is slid in; when
        // it returns true nothing changes here.
        if (!playbackController.select(itemIndex)) {
            UpnpSelectableView screen = createContentFor();
            showContentAnimated(screen);
        }
    }

    @Override
    public void onItemSelect(UpnpSelectableView view, AlbumTracks list, int listIndex, int itemIndex) {
        // The list and its index are pushed first, then the item is selected; unlike onItemClick,
        // the result of select is not checked.
        playbackController.pushItem(list, listIndex);
        playbackController.select(itemIndex);
    }
}
