/*
 * Drives the on-screen video player controls: it binds the views of the vm_default layout and
 * turns taps, drags and long presses into calls on the player wrapper and the vmPlayer passed in.
 * Play-state and player-mode callbacks from the base controller decide which views, loading
 * spinner and lock button are visible. Periodic setProgress calls update the seek bar, times and
 * the live flag. Speed, decode mode and scale choices are written to AppInfo and persisted through
 * AppUtils2. The battery receiver is registered on attach and unregistered on detach, guarded by a
 * flag.
 */
package cn.nr19.dkplayer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.BatteryManager
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.utils.FloatPlayerUtils
import cn.nr19.dkplayer.vm.VmCompleteVue
import cn.nr19.mbrowser.view.main.pageview.web.WebUtils

import ibuger.jizz.R

import xyz.doikki.videoplayer.util.PlayerUtils

import lib.player.core.VmLashenTouchListener
import lib.player.core.VmPlayer
import lib.player.core.component.VmEndView
import lib.player.core.component.VmExtraView
import lib.player.core.component.VmSpeedView
import app.url.parse.KeyboardUtils
import common.util.AppUtils2

import xyz.doikki.videoplayer.controller.GestureVideoController
import xyz.doikki.videoplayer.controller.IControlComponent

/**
 * vmPlayer serves replay, share, download and scale-type changes, while playback control goes
 * through the base class's mControlWrapper.
 */
class VmController(val vmPlayer: VmPlayer,context: Context): GestureVideoController(context) {

    @BindView(R.id.btnPlay)
    lateinit var btnPlay: ImageView;
    @BindView(R.id.frameHeadDefaultDisplay)
    lateinit var frameHeadDefaultDisplay: View
    @BindView(R.id.frameHeadFullDisplay)
    lateinit var frameHeadFullDisplay: View

    @BindView(R.id.btnExit)
    lateinit var btnExit: View

    @BindView(R.id.progress)
    lateinit var mProgress: ProgressBar
    @BindView(R.id.seekBar)
    lateinit var seekProgress: SeekBar
    @BindView(R.id.ttCurTime)
    lateinit var ttCurTime: TextView
    @BindView(R.id.ttTotalTime)
    lateinit var ttTotalTime: TextView

    @BindView(R.id.lock)
    lateinit var mLockButton: ImageView
    @BindView(R.id.loading)
    lateinit var mLoadingProgress: ProgressBar
    @BindView(R.id.ttLongSpeed)
    lateinit var mLongSpeed: TextView
    /**
     * Its label shows the current scale mode, and it is shown only when floatMode is false or the
     * player is in the mode 11 layout.
     */
    @BindView(R.id.btn画面)
    lateinit var btn画面: TextView

    // Views of vm_default looked up by id
    private val btnDownload: View get() = findViewById<View>(R.id.btnDownload)!!
    /**
     * These getters call findViewById on every read, and !! throws if the id is absent from the
     * inflated layout.
     */
    private val btnDirection: TextView get() = findViewById<TextView>(R.id.btnDirection)!!
    private val btnSpeed: TextView get() = findViewById<TextView>(R.id.btnSpeed)!!
    private val btnLashen: View get() = findViewById<View>(R.id.btnLashen)!!
    private val btn解码: TextView get() = findViewById<TextView>(R.id.btn解码)!!
    private val imgBattery: ImageView get() = findViewById<ImageView>(R.id.imgBattery)!!
    /**
     * Looks up the same id as seekProgress, so both names refer to one view; onStopTrackingTouch
     * reads its progress through this getter.
     */
    private val seekBar: SeekBar get() = findViewById<SeekBar>(R.id.seekBar)!!
    private val ttName: View get() = findViewById<View>(R.id.ttName)!!
    private val btnMusic: View get() = findViewById<View>(R.id.btnMusic)!!
    private val btnShare: View get() = findViewById<View>(R.id.btnShare)!!
    private val frameHead: View get() = findViewById<View>(R.id.frameHead)!!
    private val frameBottom: View get() = findViewById<View>(R.id.frameBottom)!!

    /**
     * Speed picker panel, built in init and made visible by btnSpeed; hideControls sets it back to
     * GONE.
     */
    lateinit var vmSpeed: VmSpeedView

    lateinit var batteryReceiver: BatteryReceiver
    /**
     * Tracks registration so that attach and detach register and unregister the receiver at most
     * once each. Unregistering a receiver that was never registered would throw.
     */
    var batteryReceiverRegistered = false;

    /**
     * The user-chosen speed. A long press changes the player speed temporarily, and onSingleTapUp
     * restores this value.
     */
    var curSpeed = 1f;

    var onSpeedChangeListener: ((Float)->Unit)? = null

    var dX = 0f;
    var dY = 0f;
    /**
     * While true, setProgress returns at once, so periodic progress updates leave the progress
     * views untouched.
     */
    var lashening = false

    // 直播（时长不足 15 秒）时隐藏进度相关控件
    var live = false
        set(value) {
            // setProgress assigns live on every tick, so this early return keeps visibilities from
            // being reapplied when the value has not changed.
            if (field == value) return
            field = value
            val visibility: Int
            if (value) {
                ttCurTime.visibility = View.GONE
                ttTotalTime.visibility = View.GONE
                mProgress.visibility = View.GONE
                visibility = View.GONE
            } else {
                ttCurTime.visibility = View.VISIBLE
                ttTotalTime.visibility = View.VISIBLE
                visibility = View.VISIBLE
            }
            // When live goes back to false, mProgress is not touched here; hideControls and
            // showControls decide its visibility later.
            seekProgress.visibility = visibility
            btnDownload.visibility = visibility
        }

    /**
     * 窗口大小变化
     */
    var windowSizeChangeListener: ((Int,Int)->Unit)? = null
    // 进度控制 ui 变化。
    var progressCallbackListener: ((Int)->Unit)? = null
    //记录当前播放状态
    var curPlayState = 0;

    //当前屏幕方向，0为自动，1为横屏，2为竖屏
    var screenDirection = 0
        set(to) {
            // The raw value is stored first and then overwritten inside the block with the
            // resolved direction. The button text names the opposite direction, the one a tap
            // would switch to.
            field = to
            var to = to
            App.withBrowserActivity { c->
                if(to == 0) to = if(c.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) 1 else 2;

                // Example: the activity is portrait and btnDirection sets 0, so to becomes 1. The
                // screen goes to sensor landscape, the label reads 竖屏 and field ends as 1.
                if(to == 1) {
                    btnDirection.text = App.getString( R.string.竖屏)
                    c.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                }else {
                    btnDirection.text = App.getString( R.string.横屏)
                    c.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

                }
                field = to


            }
        }

    /**
     * maxWidth is the fallback width in onPlayStateChanged when the view has not been measured
     * yet. minWidth is set in init to 160dp in pixels.
     */
    var maxWidth = 0;
    var minWidth = 0;

    companion object {
        /**
         * Compared against AppInfo.videoDecodeMode; equality selects the 硬解 label and the other
         * value selects 软解.
         */
        const val zeroValue = 0
    }

    /**
     * The initializer does not run the setter, so until the property is first assigned the head
     * views keep their layout visibility. click and hideControls also read this flag.
     */
    var floatMode: Boolean = true
        set(value) {
            field = value
            if(value) {
                btn画面.visibility = View.GONE
                frameHeadDefaultDisplay.visibility = View.VISIBLE
                btnExit.visibility = View.VISIBLE
            }else {
                btn画面.visibility = View.VISIBLE
                frameHeadDefaultDisplay.visibility = View.GONE
                btnExit.visibility = View.GONE
            }
        }


    init {

        // Must run before any bound field is read below; every @BindView field is lateinit and
        // throws if read unbound.
        ButterKnife.bind(this,this)

        maxWidth = AppInfo.uiMode
        minWidth = KeyboardUtils.dp2px(context,160)



        vmSpeed = VmSpeedView(context)
        // A speed chosen in the panel restarts the hide timer and goes through setSpeed, so it is
        // persisted and reported to listeners.
        vmSpeed.setOnClickSpeedListener {
            startFadeOut();
            setSpeed(it);
        }
        // The stored default speed is applied to both the button label and the panel before any
        // playback starts.
        curSpeed = getDefaultSpeed()
        btnSpeed.text = curSpeed.toString()
        vmSpeed.setSpeed(curSpeed)

        val vue = VmCompleteVue(context);
        // Both completion-style components close the float player after leaving full screen. This
        // one restarts nUrl from position 0 with no headers.
        vue.setClickListener {
            when(it.id){
                R.id.btnExit -> {
                    if(mControlWrapper.isFullScreen()){
                        mControlWrapper.toggleFullScreen(PlayerUtils.scanForActivity(context))
                    }
                    FloatPlayerUtils.close()
                }
                R.id.btnReplay-> {
                    vmPlayer.play(vmPlayer.nUrl,0,null)
                }
            }
        }
        val endView = VmEndView(context);
        endView.setClickListener {
            when(it.id){
                R.id.btnExit -> {
                    if(mControlWrapper.isFullScreen()){
                        mControlWrapper.toggleFullScreen(PlayerUtils.scanForActivity(context))
                    }
                    FloatPlayerUtils.close()
                }
                R.id.btnReplay-> {
                    // Unlike the view above, replay here first advances vmPlayer.position by 1000.
                    // It then resumes from there with the saved headers, so each replay starts one
                    // more second in.
                    vmPlayer.apply {
                        position += 1000
                        vmPlayer.play(vmPlayer.nUrl,position,vmPlayer.headers)
                    }
                }
            }
        }
        val vmExtraView = VmExtraView(context)

        // Registers the components directly in the base controller's map. A component is attached
        // only if a wrapper already exists. Its view is inserted at index 0, so it is drawn
        // beneath the controller's own children.
        for(v in arrayOf<IControlComponent>(vmSpeed,endView,vue,vmExtraView)){
            mControlComponents.put(v,false);
            if (mControlWrapper != null) {
                v.attach(mControlWrapper)
            }
            v.getView()?.let { addView(it,0) }
        }
        // Reassigns the same loading view that ButterKnife already bound from this id.
        mLoadingProgress = findViewById<ProgressBar>(R.id.loading);
        mLockButton.setOnClickListener {  mControlWrapper.toggleLockState() }

        // The touch listener receives this controller, so it can reach public state such as
        // lashening, dX and dY.
        btnLashen.setOnTouchListener(VmLashenTouchListener(this))

        seekProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(p0: SeekBar?, progress: Int, fromUser: Boolean) {
                if (!fromUser) {
                    return
                }
                val duration = mControlWrapper.getDuration()
                // Maps the thumb to a time for the label only; no seek happens until the drag
                // ends. Example: a duration of 120000 ms, progress 500 and max 1000 give 60000,
                // shown as 01:00.
                val newPosition = duration * progress / seekProgress.getMax()
                ttCurTime.setText(PlayerUtils.stringForTime(newPosition.toInt()))
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
                // Stopping progress keeps periodic setProgress calls from moving the thumb during
                // the drag, and stopping fade-out keeps the controls on screen. setSeekProgressing
                // has an empty body.
                setSeekProgressing(true)
                mControlWrapper.stopProgress()
                mControlWrapper.stopFadeOut()
            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
                setSeekProgressing(false)
                val duration = mControlWrapper.getDuration()
                // Uses the same duration × progress / max mapping as onProgressChanged, then
                // resumes progress updates and the hide timer.
                val newPosition = duration * seekBar.progress / seekProgress.getMax()
                mControlWrapper.seekTo(newPosition)
                mControlWrapper.startProgress()
                mControlWrapper.startFadeOut()
            }

        });

        mLongSpeed.visibility = View.GONE
        // Runs before any wrapper is attached; hideControls tolerates a null mControlWrapper.
        hideControls();
        btn解码.text = App.getString(if(AppInfo.videoDecodeMode == zeroValue) R.string.硬解 else R.string.软解)
        updateScreenScale()

        // Created here but registered only in onAttachedToWindow.
        batteryReceiver = BatteryReceiver(imgBattery)

    }
    @OnClick(R.id.btnFullScreen, R.id.btnPlay, R.id.btnSpeed, R.id.btn解码, R.id.btnDirection, R.id.btn画面, R.id.btnShare, R.id.btnDownload, R.id.btnExit)
    fun click(v: View){
        // Every handled button restarts the hide timer first.
        startFadeOut();
        when(v.id){
            R.id.btnFullScreen->{
                // Leaving full screen forces portrait on both the scanned activity and mActivity.
                // Entering full screen picks an orientation from the user's saved choice, from the
                // video size, or defaults to landscape.
                val activity = PlayerUtils.scanForActivity(context)
                if(!activity.isFinishing) {
                    if(mControlWrapper.isFullScreen()){
                        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        mActivity?.apply {
                            if(isFinishing) return@apply
                            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            mControlWrapper.stopFullScreen()
                        }
                    }else {
                        mControlWrapper.startFullScreen()
                        if(AppInfo.videoOrientationDetect) {
                            // Assigning screenDirection to itself reruns the setter, which
                            // reapplies the chosen orientation.
                            if(screenDirection != 0 ) {
                                // 重新应用已选择的方向
                                screenDirection = screenDirection
                            }else {
                                val videoSize = mControlWrapper.getVideoSize()
                                if (videoSize.size == 2) {

                                    // Example: a 1080×1920 video has height greater than width, so
                                    // direction 2 (portrait) is chosen, while 1920×1080 gives 1.
                                    // Without a two-element size, no orientation is set.
                                    if (videoSize[1] > videoSize[0]) {
                                        screenDirection = 2
                                    } else {
                                        screenDirection = 1
                                    }
                                }
                            }

                        }else {
                            screenDirection = 1
                        }
                    }
                }
                // After toggling, the float window is hidden in full screen; otherwise it is shown
                // again only in float mode.
                if(mControlWrapper.isFullScreen()){
                    FloatPlayerUtils.hide()
                    return
                }
                if(!floatMode) return
                FloatPlayerUtils.show()
            }
            R.id.btnPlay->{

                // In states 5 and -1 (5 is the completion state, per the comment in
                // onPlayStateChanged) the button replays rather than starts or pauses.
                if(curPlayState == 5 || curPlayState == -1) {
                    mControlWrapper.replay(true)
                    return
                }

                if (mControlWrapper.isPlaying()) {
                    mControlWrapper.pause()
                } else {

                    mControlWrapper.start()
                }
            }
            R.id.btnSpeed->{
                startFadeOut()
                vmSpeed.visibility = View.VISIBLE
            }
            R.id.btn解码->{
                // Flips between zeroValue and 1, stores the result under "视频解码方式" and refreshes
                // the label.
                val curMdoe = if(AppInfo.videoDecodeMode == zeroValue) 1 else zeroValue;
                AppInfo.videoDecodeMode = curMdoe;
                AppUtils2.putInt("视频解码方式",curMdoe)
                btn解码.text = App.getString(if(AppInfo.videoDecodeMode == zeroValue) R.string.硬解 else R.string.软解)
            }
            R.id.btnDirection->{
                screenDirection = 0;
            }
            R.id.btn画面->{
                // Cycles 0→1→2→3→0. Any other stored value leaves type at 0, so the cycle restarts
                // from the first mode.
                var type = 0;
                when(AppInfo.videoScreen){
                    0->{
                        type = 1
                    }
                    1->{
                        type = 2
                    }
                    2->{
                        type = 3
                    }
                    3->{
                        type = 0
                    }
                }
                AppInfo.videoScreen = type
                AppUtils2.putInt("视频画面",type)
                // Applies the new mode to vmPlayer and relabels btn画面 right away.
                updateScreenScale()
            }
            R.id.btnShare->{
                App.withBrowserActivity { c->

                    try{
                        val nUrl = vmPlayer.nUrl;
                        // A null URL or one shorter than 5 characters is ignored. Failures such as
                        // no activity handling the intent are caught and only printed.
                        if (nUrl != null && nUrl.length >= 5) {
                            val intent = Intent()
                            intent.setAction(Intent.ACTION_VIEW)
                            intent.setData(Uri.parse(nUrl))
                            c.startActivity(intent)
                        }
                    }catch (e: Exception){
                        e.printStackTrace()
                    }

                }

            }
            R.id.btnDownload->{
                WebUtils.downloadWithPermission(vmPlayer.nTitle,vmPlayer.nUrl)
            }
            R.id.btnExit->{
                // In full screen this only leaves full screen and shows the float window when
                // floatMode is set; otherwise it closes the float player.
                if(mControlWrapper.isFullScreen()){
                    mControlWrapper.toggleFullScreen(PlayerUtils.scanForActivity(context))
                    if(!floatMode) return;
                    FloatPlayerUtils.show()
                }else {
                    FloatPlayerUtils.close()
                    return
                }
            }
        }

    }

    /**
     * Parses the stored speed string; a value at or below zero falls back to 1. Example: "0" gives
     * 1f and "1.5" gives 1.5f. A non-numeric string throws NumberFormatException.
     */
    fun getDefaultSpeed():Float {
        val value = AppInfo.videoSpeed.toFloat();
        return if(value <= 0f) 1f else value;
    }

    override fun onPlayStateChanged(playState: Int) {
        // Stored before the base handles the state, so click can test it for the replay case.
        curPlayState = playState
        super.onPlayStateChanged(playState)
        btnPlay.setSelected(mControlWrapper.isPlaying())
        if (playState == 3) {
            startProgress()
            // Skipped while the reported video width is 0, which would make the height ratio below
            // infinite or NaN.
            if(mControlWrapper.getVideoSize()[0] != 0) {
                // 竖向窗口中播放横向视频且窗口过窄时，加宽窗口
                val winWidth = if(this.width != 0) this.width else maxWidth
                var newWidth = winWidth
                if(this.height > this.width) {
                    if(mControlWrapper.getVideoSize()[0] > mControlWrapper.getVideoSize()[1] ) {
                        if(winWidth < KeyboardUtils.dp2px(context,200)) {
                            newWidth = KeyboardUtils.dp2px(context,260)
                        }

                    }
                }
                // Keeps the video's aspect ratio. Continuing the example, 1080 / 1920 × 780 =
                // 438.75, so the listener receives (780, 438).
                val newHeight = mControlWrapper.getVideoSize()[1] / mControlWrapper.getVideoSize()[0].toDouble() * newWidth

                windowSizeChangeListener?.invoke(newWidth, newHeight.toInt())
            }
        } else if(playState == 5 || playState == -1) {

            // On completion or error the lock is released, the controller is marked showing, and
            // every component receives a 300 ms fade-in.
            if( mIsLocked) setLocked(false);
            mShowing = true;

            for(item in mControlComponents) {
                val alpha = AlphaAnimation(0f, 1f)
                alpha.duration = 300
                item.key.onVisibilityChanged(true,alpha);
            }
        }
        // The loading spinner is visible only in states 1 and 6 and hidden in every other listed
        // state.
        when (playState) {
            -1, 2, 3, 4, 7 -> {
                mLoadingProgress.visibility = View.GONE
            }
            0 -> {
                // 播放器没有播放状态（idle）
                mLockButton.setSelected(false);
                mLoadingProgress.visibility = View.GONE;
            }
            1, 6 -> {
                mLoadingProgress.visibility = View.VISIBLE
            }
            5 -> {
                // 播放完成
                mLoadingProgress.visibility = View.GONE
                // The lock button is hidden on completion so it cannot lock a finished video.
                mLockButton.visibility = View.GONE
                mLockButton.setSelected(false);
            }
        }
    }

    /**
     * 视频播放器状态改变，全屏/普通/小窗
     * @param mode          int     全屏/普通/小窗
     */
    override fun onPlayerStateChanged(mode: Int) {
        super.onPlayerStateChanged(mode)
        when (mode) {
            // Mode 10 fills the parent and hides the full-screen head and direction button; mode
            // 11 shows them. Exit, default head and btn画面 follow floatMode only in mode 10.
            10 -> {
                layoutParams = FrameLayout.LayoutParams(-1, -1)
                mLockButton.visibility = View.GONE
                frameHeadFullDisplay.visibility = View.GONE
                btnDirection.visibility = View.GONE
                if(floatMode) {
                    btnExit.visibility = View.VISIBLE
                    frameHeadDefaultDisplay.visibility = View.VISIBLE
                    btn画面.visibility = View.GONE
                }else {
                    btnExit.visibility = View.GONE
                    frameHeadDefaultDisplay.visibility = View.GONE
                    btn画面.visibility = View.VISIBLE
                }

            }
            11 -> {
                btnExit.visibility = View.VISIBLE

                if (mShowing) mLockButton.visibility = View.VISIBLE else mLockButton.visibility = View.GONE
                btnDirection.visibility = View.VISIBLE
                frameHeadFullDisplay.visibility = View.VISIBLE
                frameHeadDefaultDisplay.visibility = View.GONE
                btn画面.visibility = View.VISIBLE

            }
        }

        // On cutout screens the lock button gets 24dp side margins. In landscape the cutout height
        // is added on both sides. Example: at density 2.75 the base margin is 66 px, and with an
        // 80 px cutout each side becomes 146 px.
        if(mActivity !=null && hasCutout() ) {
            val activity = mActivity!!;
            val orientation = activity.requestedOrientation
            val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, context.resources.displayMetrics).toInt()
            val cutoutHeight = getCutoutHeight()

            when (orientation) {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> {
                    // 竖屏
                    val lp = mLockButton.layoutParams as RelativeLayout.LayoutParams
                    lp.setMargins(size, 0, size, 0)
                }
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> {
                    // 横屏
                    val lp = mLockButton.layoutParams as RelativeLayout.LayoutParams
                    // 注意处理刘海屏的横屏模式，宽度要加上刘海的高度
                    lp.setMargins(size + cutoutHeight, 0, size + cutoutHeight, 0)
                }
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE -> {
                    val lp = mLockButton.layoutParams as RelativeLayout.LayoutParams
                    lp.setMargins(size, 0, size, 0)
                }
            }
        }
    }

    /**
     * 长按时按设置的倍速临时加速播放
     * @param event
     */
    override fun onLongPress(event: MotionEvent?) {
        // Ignored when paused or live. The configured speed is floored at 1, and removing mFadeOut
        // keeps the controls from hiding while it runs.
        if(mControlWrapper.isPlaying()  && !live) {
            var lashenSpeed = AppInfo.videoLongSpeed.toFloat()
            if( lashenSpeed < 1) lashenSpeed = 1f
            mControlWrapper.setSpeed(lashenSpeed)
            var speedLong = ">> ".toString() + String.format("%s 倍加速中", lashenSpeed.toString()) + " >>";
            mLongSpeed.setText(speedLong)
            mLongSpeed.visibility = View.VISIBLE;
            removeCallbacks(mFadeOut);
        }
    }

    /**
     * Toggles the controls on every confirmed tap and always consumes the event.
     */
    override fun onSingleTapConfirmed(event: MotionEvent?): Boolean {
        if(mControlWrapper.isShowing()) {
            mControlWrapper.hide()
        }else {
            mControlWrapper.show()
        }
        return true
    }

    override fun onSingleTapUp(event: MotionEvent?): Boolean {
        // Only acts when the long-press label is showing: it hides the label and restores
        // curSpeed. Returning false leaves the event unconsumed.
        if(mLongSpeed.visibility == View.VISIBLE ) {
            mLongSpeed.visibility = View.GONE
            mControlWrapper.setSpeed(curSpeed)
            startFadeOut()
        }

        return false
    }

    /**
     * Keeps the player, button label, speed panel, AppInfo and the persisted "videoSpeed" entry in
     * sync, then notifies the listener.
     */
    fun setSpeed(speed: Float) {
        curSpeed = speed
        mControlWrapper.setSpeed(speed)
        btnSpeed.text = speed.toString();
        vmSpeed.setSpeed(speed)
        AppInfo.videoSpeed = speed.toString();
        AppUtils2.putString("videoSpeed",AppInfo.videoSpeed)

        onSpeedChangeListener?.invoke(speed);
    }

    fun updateScreenScale() {
        var sc = 0;
        // Maps stored modes 0, 1, 2 and 3 to scale types 0, 4, 3 and 5. An unknown mode returns
        // early, leaving both the label and the scale unchanged.
        when(AppInfo.videoScreen){
            0->{
                sc = 0;
                btn画面.text = App.getString( R.string.默认)
            }
            1->{
                sc = 4;
                btn画面.text = App.getString( R.string.适应)
            }
            2->{
                sc = 3;
                btn画面.text = App.getString( R.string.拉伸)
            }
            3->{
                sc = 5;
                btn画面.text = App.getString( R.string.裁剪)
            }
            else -> return
        }
        vmPlayer.setScreenScaleType(sc)
    }

    override fun getLayoutId(): Int {
        return R.layout.vm_default
    }

    /**
     * Locking hides the head and bottom bars; unlocking shows them and restarts the hide timer.
     * Each change shows a toast.
     */
    override fun onLockStateChanged(locked: Boolean) {
        if (locked) { // 隐藏 各种控制器
            mLockButton.isSelected = true
            hideControls()
            Toast.makeText(context, R.string.dkplayer_locked, Toast.LENGTH_SHORT).show()
        } else { // 显示 各种控制器
            startFadeOut();
            showControls()
            mLockButton.isSelected = false
            Toast.makeText(context, R.string.dkplayer_unlocked, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!batteryReceiverRegistered) {
            // The sticky ACTION_BATTERY_CHANGED broadcast is delivered at registration, so the
            // icon gets a level right after attach.
            context.registerReceiver(
                batteryReceiver,
                IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            )
            batteryReceiverRegistered = true
        }
    }

    /**
     * Paired with onAttachedToWindow; the flag makes a detach without a prior attach do nothing.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (batteryReceiverRegistered) {
            context.unregisterReceiver(batteryReceiver)
            batteryReceiverRegistered = false
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Below 260dp of width the compact layout hides title, speed, share, download, times and
        // seek bar. Example: 700 px at density 3 is about 233dp, so the compact layout applies.
        // btnMusic stays hidden at every width.
        val _w = KeyboardUtils.px2dp(context,w)
        val _h = KeyboardUtils.px2dp(context,h)
        if(_w < 260) {
            ttName.visibility = View.GONE;
            btnSpeed.visibility = View.GONE;
            btnShare.visibility = View.GONE;
            btnDownload.visibility = View.GONE;

            ttTotalTime.visibility = View.GONE;
            ttCurTime.visibility = View.GONE;
            btnMusic.visibility = View.GONE;

            seekProgress.visibility = View.GONE;

        }else {
            ttName.visibility = View.VISIBLE;
            btnSpeed.visibility = View.VISIBLE;
            btnShare.visibility = View.VISIBLE;
            btnDownload.visibility = View.VISIBLE;
            // Times and seek bar return only for non-live media, matching the live setter.
            if( !live){
                ttTotalTime.visibility = View.VISIBLE;
                ttCurTime.visibility = View.VISIBLE;
                seekProgress.visibility = View.VISIBLE;
            }
            btnMusic.visibility = View.GONE;
        }
    }

    override fun onVisibilityChanged(isShowing: Boolean, anim: Animation?) {
        if (isShowing) {
            // The controls stay hidden only when the player is both full screen and locked. The
            // lock button is managed only in full screen.
            if (!mControlWrapper.isFullScreen() || !mIsLocked) {
                showControls()
            } else {
                hideControls()
            }
        } else {
            hideControls()
        }
        if (mControlWrapper.isFullScreen()) {
            if (isShowing) {
                // The animation runs only when the button actually changes from GONE to visible.
                if (mLockButton.visibility != View.GONE) { return }
                mLockButton.visibility = View.VISIBLE
                if (anim == null) { return }
                mLockButton.startAnimation(anim)
            } else {
                mLockButton.visibility = View.GONE
                if (anim == null) { return }
                mLockButton.startAnimation(anim)
            }
        }
    }

    override fun setProgress(duration: Int, position: Int) {
        if(lashening) return;
        // Any duration under 15000 ms counts as live and hides the seek controls through the
        // setter.
        live = mControlWrapper.getDuration() < 15000;
        progressCallbackListener?.invoke(position);
        if (duration > 0) {
            seekProgress.setEnabled(true)
            // Example: position 30000 ms, duration 120000 ms and max 1000 give 250. With a
            // duration of 0 or less the seek bar is disabled and its progress is left as is.
            val pos = (1.0 * position / duration * seekProgress.getMax()).toInt()

            seekProgress.setProgress(pos)
            mProgress.setProgress(pos)
        } else {
            seekProgress.setEnabled(false)
        }
        val percent = mControlWrapper.getBufferedPercentage()
        // From 95% buffered the secondary bar is filled to max; below that, percent × 10 is used,
        // which fills the bar at 100 when max is 1000.
        if (percent >= 95) { // 解决缓冲进度不能100%问题
            seekProgress.setSecondaryProgress(seekProgress.getMax())
            mProgress.setSecondaryProgress(seekProgress.getMax())
        } else {
            seekProgress.setSecondaryProgress(percent * 10)
            mProgress.setSecondaryProgress(percent * 10)
        }

        ttTotalTime.setText(PlayerUtils.stringForTime(duration))
        ttCurTime.setText(PlayerUtils.stringForTime(position))
    }

    fun setSeekProgressing(_i: Boolean) {

    }

    /**
     * Called from init before any wrapper exists, hence the null-safe apply. The thin mProgress
     * bar appears only outside full screen, for non-live media, in float mode.
     */
    fun hideControls() {
        frameHead.visibility = View.GONE
        frameBottom.visibility = View.GONE
        vmSpeed.visibility = View.GONE
        mControlWrapper?.apply {
            if (!mControlWrapper.isFullScreen() && !live && floatMode ) {
                mProgress.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Hides the thin progress bar so it does not duplicate the seek bar shown in frameBottom.
     */
    fun showControls() {
        frameHead.visibility = View.VISIBLE
        frameBottom.visibility = View.VISIBLE
        mProgress.visibility = View.GONE;
    }

    /**
     * 电池状态即电量变化广播接收器
     */
    class BatteryReceiver(private val batteryImage: ImageView) : BroadcastReceiver() {
        /**
         * Sets the drawable level to level × 100 / scale. Example: level 50 with scale 100 gives
         * 50. A broadcast without extras is ignored.
         */
        override fun onReceive(context: Context?, intent: Intent) {
            val bundle = intent.extras
            if (bundle != null) {
                val status = bundle.getInt(BatteryManager.EXTRA_LEVEL) * 100 / bundle.getInt(BatteryManager.EXTRA_SCALE)
                val levelDrawable = batteryImage.drawable
                levelDrawable.level = status
            }
        }
    }
}
