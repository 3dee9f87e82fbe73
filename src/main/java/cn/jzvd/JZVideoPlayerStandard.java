/*
 * Extends the JZVideoPlayer base with this project's layout and view rules. init binds the extra
 * views and hides the clarity and battery/time layouts. setUp takes the title from the first extra
 * object and shows the back button only in fullscreen. Each overridden state callback calls the
 * base first and then updateViews, which sets every visibility and the start icon from
 * currentState alone. Progress updates reach the registered listeners in whole seconds, and
 * onClick filters thumb and fullscreen taps before the base handler sees them.
 */
package cn.jzvd;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The project's player on the served JZVideoPlayer (jz_layout_standard): a thumbnail until playback,
 * play / pause / replay on the start button, a mobile-network warning, a retry button, listeners of
 * the play position (seconds) and a switch for the fullscreen button.
 */
public class JZVideoPlayerStandard extends JZVideoPlayer {

    /**
     * Public so callers can load the cover image into it; updateViews shows it only in the normal,
     * auto-complete and error states.
     */
    public ImageView thumbImageView;
    private View loadingProgressBar;
    private View retryLayout;
    private View backButton;
    private TextView titleTextView;
    /**
     * Listeners are called on each position update in registration order. Nothing here removes
     * them, so a listener added twice is called twice per update.
     */
    private final List<JZMediaDurationListen> durationListens = new ArrayList<>();
    /**
     * True by default; only setFullscreenChange alters it, and onClick reads it on every tap.
     */
    private boolean fullscreenChange = true;

    public JZVideoPlayerStandard(Context context) {
        super(context);
    }

    public JZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jz_layout_standard;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        thumbImageView = findViewById(R.id.thumb);
        loadingProgressBar = findViewById(R.id.loading);
        retryLayout = findViewById(R.id.retry_layout);
        backButton = findViewById(R.id.back);
        titleTextView = findViewById(R.id.title);
        // Hidden once here; nothing in this class makes the clarity or battery/time views visible
        // again.
        findViewById(R.id.clarity).setVisibility(GONE);
        findViewById(R.id.battery_time_layout).setVisibility(GONE);
        thumbImageView.setOnClickListener(this);
        // Back goes through the base's backPress. Retry calls startVideo again from the error
        // state, which is the only state where updateViews shows the retry layout.
        backButton.setOnClickListener(v -> backPress());
        findViewById(R.id.retry_btn).setOnClickListener(v -> startVideo());
        // Applies the visibilities for the current currentState at once, before any state callback
        // runs.
        updateViews();
    }

    @Override
    public void setUp(Object[] dataSourceObjects, int defaultUrlMapIndex, int screen, Object... objects) {
        super.setUp(dataSourceObjects, defaultUrlMapIndex, screen, objects);
        // An empty extras array or a null first object gives an empty title. For example,
        // setUp(urls, 0, screen, "Lesson 1") shows "Lesson 1"; a non-String object is shown
        // through its toString.
        titleTextView.setText(objects.length > 0 && objects[0] != null ? objects[0].toString() : "");
        // This is checked again on every setUp, so the back button follows the screen passed in
        // that call.
        backButton.setVisibility(currentScreen == SCREEN_WINDOW_FULLSCREEN ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        // A thumb tap only acts in the normal state. There it forwards a click to startButton, so
        // starting takes the same path as the button. In every other state the tap is consumed and
        // ignored.
        if (v.getId() == R.id.thumb) {
            if (currentState == CURRENT_STATE_NORMAL) {
                startButton.performClick();
            }
            return;
        }
        // When fullscreenChange is false, the fullscreen tap stops here and never reaches the base
        // handler.
        if (v.getId() == R.id.fullscreen && !fullscreenChange) {
            return;
        }
        super.onClick(v);
    }

    /** Asked before playing a remote video away from Wi-Fi; continuing stops the question for this run. */
    @Override
    public void showWifiDialog() {
        new AlertDialog.Builder(getContext())
                .setMessage(getResources().getString(R.string.tips_not_wifi))
                .setPositiveButton(getResources().getString(R.string.tips_not_wifi_confirm), (dialog, which) -> {
                    // The flag is set before startVideo, so it is already true when playback
                    // starts. Cancel has no listener and only closes the dialog.
                    WIFI_TIP_DIALOG_SHOWED = true;
                    startVideo();
                })
                .setNegativeButton(getResources().getString(R.string.tips_not_wifi_cancel), null)
                .show();
    }

    /** Registers a listener of the play position, given in seconds as playback runs. */
    public void addJzMediaDurationListen(JZMediaDurationListen listen) {
        // There is no null check, so a null listener would throw on the first progress update.
        durationListens.add(listen);
    }

    /** With false the fullscreen button no longer switches to fullscreen. */
    public void setFullscreenChange(boolean fullscreenChange) {
        this.fullscreenChange = fullscreenChange;
    }

    /** Background resource shown behind the video surface (0 for none). */
    public void setBackground(int resId) {
        textureViewContainer.setBackgroundResource(resId);
    }

    @Override
    public void setProgressAndText(int progress, long position, long duration) {
        super.setProgressAndText(progress, position, duration);
        for (JZMediaDurationListen listen : durationListens) {
            // Integer division truncates the millisecond position. For example, 12999 ms gives 12
            // and 999 ms gives 0, so a listener can get the same second on several updates in a
            // row.
            listen.getDuration(position / 1000);
        }
    }

    @Override
    public void onStateNormal() {
        // The base runs first and updateViews runs after it, so the visibilities set here are the
        // last ones applied in this callback; the other state overrides follow the same order.
        super.onStateNormal();
        updateViews();
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        updateViews();
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        updateViews();
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        updateViews();
    }

    @Override
    public void onStateError() {
        super.onStateError();
        updateViews();
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        updateViews();
    }

    private void updateViews() {
        // For example, ERROR counts as idle: the thumb and retry layout are shown, and the start
        // button and bottom bar are hidden. PAUSE is neither idle nor preparing: the thumb is
        // hidden, the start button shows the play icon, and the bottom bar is visible.
        boolean idle = currentState == CURRENT_STATE_NORMAL || currentState == CURRENT_STATE_AUTO_COMPLETE
                || currentState == CURRENT_STATE_ERROR;
        boolean preparing = currentState == CURRENT_STATE_PREPARING;
        // INVISIBLE rather than GONE keeps each view's space in the layout, so the frame does not
        // shift between states.
        thumbImageView.setVisibility(idle ? VISIBLE : INVISIBLE);
        loadingProgressBar.setVisibility(preparing ? VISIBLE : INVISIBLE);
        retryLayout.setVisibility(currentState == CURRENT_STATE_ERROR ? VISIBLE : INVISIBLE);
        startButton.setVisibility(preparing || currentState == CURRENT_STATE_ERROR ? INVISIBLE : VISIBLE);
        // PLAYING shows the pause icon and AUTO_COMPLETE shows the replay icon. Every other state
        // where the button is visible (normal, pause) shows the play icon.
        startButton.setImageResource(currentState == CURRENT_STATE_PLAYING ? R.drawable.jz_click_pause_selector
                : currentState == CURRENT_STATE_AUTO_COMPLETE ? R.drawable.jz_click_replay_selector
                : R.drawable.jz_click_play_selector);
        // The bottom bar is visible only outside the idle and preparing states, for example while
        // playing or paused.
        bottomContainer.setVisibility(idle || preparing ? INVISIBLE : VISIBLE);
    }
}
