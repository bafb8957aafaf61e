/*
 * Shows a cloud phone's screen as a video stream and forwards touch, keys, text, clipboard and
 * volume to it. launch() passes the connect data, IP and group id; initView reads them and
 * setConnectData stores the address, port and token and registers the video callbacks with
 * ConnectManager. onStart then calls init(), which opens the business WebSocket and prepares the
 * render surface; the surface callback runs connectScreen, which picks a decoder and connects the
 * video stream. onPause tears the stream and socket down and onResume rebuilds them. Presenter
 * callbacks refresh the device list so the menu can switch to the previous or next device in
 * place.
 */
package rcvideo.activity

import callback.RcWebSocketListener
import callback.ViewCallback
import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Point
import android.media.Image
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import app.logging.Loggers
import com.alibaba.fastjson.JSON
import com.velnero.cloud.basevideo.connect.ConnectManager
import com.velnero.cloud.basevideo.interfaces.DecoderType
import com.velnero.cloud.basevideo.interfaces.VideoCallBackListener
import com.velnero.cloud.basevideo.socket.WebSocketHelper
import com.velnero.cloud.basevideo.touch.util.CheckInScreen
import com.velnero.cloud.basevideo.touch.util.ShareData
import com.britero.cp.R
import com.britero.cp.activity.buy.BuyActivity
import com.britero.cp.activity.cloudspace.CloudSpaceActivity
import com.britero.cp.activity.main.MainActivity
import com.britero.cp.activity.newserver.NewServerActivity
import com.britero.cp.activity.phone.PhoneRunningActivity
import com.britero.cp.activity.phone.ProfessionBdActivity
import com.britero.cp.activity.replacephone.ReplacePhoneActivity
import com.britero.cp.activity.upgradepackage.UpgradePackageActivity
import com.britero.cp.activity.web.WebViewActivity
import com.britero.cp.base.BaseActivity
import com.britero.cp.bean.AuthBean
import com.britero.cp.bean.DeviceStateInfo
import com.britero.cp.bean.GroupDeviceBean
import com.britero.cp.bean.RcConnectBean
import com.britero.cp.bean.RcCopyBean
import com.britero.cp.bean.RcKeyboardBean
import com.britero.cp.bean.RcSizeBean
import com.britero.cp.bean.businessChannelUrl
import com.britero.cp.bean.RenewalDeviceInfo
import com.britero.cp.net.SPUtilsUser
import com.britero.cp.utils.Constant
import com.britero.cp.utils.DeviceInfoManager
import com.britero.cp.utils.SpHelper
import com.britero.cp.utils.Tool
import com.britero.cp.utils.ViewExtension.addTextWatch
import com.britero.cp.widget.dialog.AccreditCodeDialog
import com.britero.cp.widget.dialog.AccreditDialog
import com.britero.cp.widget.dialog.EditNameDialog
import com.britero.cp.widget.dialog.PaySuccessDialog
import com.britero.cp.widget.dialog.PictureQualityDialog
import com.britero.cp.widget.dialog.RealNameAuthDialog
import com.britero.cp.widget.dialog.RestartDialog
import com.britero.cp.widget.dialog.RootDialog
import com.britero.cp.widget.view.ProFloatMenuView
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import observable.IntervalObservable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import event.EventBusHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import rcvideo.util.CameraCapture
import rcvideo.util.StatusEvent
import rcvideo.view.RenderGLSurfaceView
import rcvideo.view.VideoDrawer
import rcvideo.view.VideoRender
import third.activity.GamePlayActivity
import third.activity.ProfessionLdActivity
import ioscheduler.RxSchedulers
import decoder.DecoderImageObserver
import toast.ToastUtil
import stream.AudioStreamController
import audio.ConnectController

/**
 * Activity that hosts the remote screen, reacts to presenter results through IRcView and
 * ViewCallback, and receives decode timing through DecoderImageObserver.
 */
@SuppressLint("ParcelCreator")
class NewCloudPhoneActivity :
    BaseActivity<RcCloudPhonePresenter>(),
    ViewCallback, IRcView,
    DecoderImageObserver {
    /**
     * Selection position taken from the last keyboard feedback message; it is replaced only when
     * that message's input type differs from mCurrentEditType or carries no data.
     */
    private var mCurrentEditPosition = 0
    /**
     * Input type from the last keyboard feedback message. It starts at -2, so a first feedback
     * message with any other type clears the edit field and records its type and selection.
     */
    private var mCurrentEditType = -2
    /**
     * Screen density reported by the getPhoneSize reply; it is set together with iWidth and
     * iHeight.
     */
    private  var density = 320
    /**
     * Each dialog is created on first use with this activity as its context; the synchronized lazy
     * makes sure it is built only once, even if it is first touched from two threads.
     */
    private val mRestartDialog: RestartDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RestartDialog(WeakReference(this).get()!!) }
    private val mRootDialog: RootDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RootDialog(WeakReference(this).get()!!) }
    private val mRealNameAuthDialog: RealNameAuthDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RealNameAuthDialog(WeakReference(this).get()!!) }
    private val mAccreditDialog: AccreditDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AccreditDialog(WeakReference(this).get()!!) }
    private val mAccreditCodeDialog: AccreditCodeDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AccreditCodeDialog(WeakReference(this).get()!!) }
    private val mErrorDialog: PaySuccessDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PaySuccessDialog(WeakReference(this).get()!!) }
    private val mEditNameDialog: EditNameDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { EditNameDialog(WeakReference(this).get()!!) }
    private val mQualityDialog: PictureQualityDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PictureQualityDialog(WeakReference(this).get()!!) }

    /**
     * Created on the first "open audio" state from the video callback, then reused for later
     * opens.
     */
    private var streamController: AudioStreamController? = null

    /**
     * Camera capture for the remote camera states; built once and dropped on state 5 or in
     * releasePauseData.
     */
    private var cameraManagers: CameraCapture? = null
    /**
     * Direction handed to CameraCapture. States 4 and 10 set it to 1, states 7 and 11 set it to 0,
     * and it takes effect only when a new capture is created.
     */
    private var cameraDirection = 0

    /**
     * Video server address; set by setConnectData from the intent or from a resolved host after a
     * device switch.
     */
    private var ip: String? = ""
    private var videoPort = 0 // video port
    private var businessPort = 0 // business port
    /**
     * 1 selects a hardware decoder in connectScreen; any other value selects SoftH264. The value
     * is also passed to ConnectManager.connect.
     */
    private var decodeMode = 1
    private var SOCKET_STREAM = 6
    private val UDP_STREAM = 1

    //手动结束
    private var isFinish = false

    private var mIhandle = 0
    /**
     * Remote screen size in pixels, passed to the decoder. Replaced by each getPhoneSize reply and
     * swapped by videoCallState so the larger side matches the current orientation.
     */
    var iWidth = 720
    var iHeight = 1280
    /**
     * Window service used by resetWidthAndHeight to read the real display size.
     */
    private var manager: WindowManager? = null
    /**
     * Local display size, swapped for landscape by resetWidthAndHeight.
     */
    private var screenWidth = 0
    private var screenHeight = 0
    /**
     * Time of the previous touch event in this gesture; 0 means no gesture is in progress, so the
     * next event reports a relative time of 0.
     */
    private var lastEventTime: Long = 0

    //是否暂停了
    private var isPause = false

    /**
     * When set, onDestroy resolves the host and opens ProfessionRcActivity; it is set just before
     * or after finish() on the paths that hand off to that mode.
     */
    private var isProfession = false

    private var streamFramt = 0 // 1 为 H265，否则 H264
    /**
     * 1 is passed to connect unchanged; any other value makes connectScreen pass 4 instead.
     */
    private var netFramt = 1

    //横屏竖屏  1 竖屏   0 横屏
    var ori = 1

    /**
     * Connect data from the intent, or from callBackRcDevice after an in-place device switch. It
     * supplies the channel URL, video port, token and host.
     */
    private var mRcConnectBean: RcConnectBean? = null
    /**
     * Device currently shown. It is replaced by startJoin and by list refreshes, and its voice,
     * keyboard, root and home_hide fields are kept in step with menu actions.
     */
    private var mDeviceBean: DeviceStateInfo? = null
    /**
     * Neighbours of mDeviceBean in the filtered device list, computed by prepareData; null when
     * there is no neighbour on that side.
     */
    private var mNextDevice: DeviceStateInfo? = null
    private var mPreviousDevice: DeviceStateInfo? = null

    //是否已授权
    private var isAccredit = false
    /**
     * Business channel URL built in init(); reConnect reuses it and the upload menu item passes it
     * on.
     */
    private var mUrl = ""
    /**
     * Trade number from callBackTrade, sent with the entered code when authorization is confirmed.
     */
    private var mTradeNo = ""
    /**
     * Card token from the connect data. It is used both for the channel URL and for the video
     * connect call.
     */
    private var token = ""
    val aesKey:String=""

    /**
     * Business WebSocket; null while disconnected or released. Every send goes through a safe
     * call, so sends made while it is null do nothing.
     */
    private var webSocketHelper: WebSocketHelper? = null
    /**
     * True during an in-place device switch, so releasePauseData keeps the decoder. The next
     * WebSocket message clears it.
     */
    private var isInterior = false
    /**
     * Guards against starting a second device switch before the first finishes. startJoin clears
     * it, and it is set again on the paths that finish the activity or in callBackRcDevice.
     */
    private var isJoin = true

    /**
     * Label of the last menu item clicked. The shared RestartDialog reads it on confirm to choose
     * between a restart and a factory reset.
     */
    private var mStatus: String = ""
    private var controller: ConnectController? = null

    /**
     * Seconds left on the verification-code countdown; reset to 60 by callBackCodeSuccess and
     * closeHandler.
     */
    private var curTime = 60

    private val INTERVAL = 1

    /**
     * Countdown driver for the code dialog. Each INTERVAL message shows curTime, schedules the
     * next message a second later and decrements. Starting at 60 this shows 60, 59 … 0; at -1 the
     * check fails and the chain ends. The chain also ends, without rescheduling, as soon as the
     * dialog is not added and visible.
     */
    var mHandlerS: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == INTERVAL) {
                if (curTime >= 0) {
                    if (mAccreditCodeDialog.isAdded && mAccreditCodeDialog.isVisible) {
                        mAccreditCodeDialog.setStatus(curTime)

                        sendEmptyMessageDelayed(INTERVAL, 1000)
                        curTime--
                    }
                }
            }

        }
    }

    override fun callbackFinish() {
        finish()
    }

    /**
     * Builds the previous/next neighbours of the current device. It removes, from the caller's own
     * list, the devices named in moreListDevice, the main device, and devices whose repair_status
     * is 2, 3 or 4, and then looks up mDeviceBean by server_sn. Example: if the filtered list is
     * [A, B, C] and the current device is B, the previous one is A and the next is C. If it is A,
     * previous is null and next is B. If the current device is absent, both stay null.
     */
    private fun prepareData(list: MutableList<DeviceStateInfo>) {
        mPreviousDevice = null
        mNextDevice = null
        val deviceList = SPUtilsUser.moreListDevice
        val mainDevice = SPUtilsUser.mainDevice
        if (deviceList.size > 0) {
            for (device in deviceList) {
                // Removal mutates the passed list, so callers that loop over it afterwards see
                // only the devices that were kept.
                list.removeIf { it.server_sn == device }
            }
        }
        if (!TextUtils.isEmpty(mainDevice)) {
            list.removeIf { it.server_sn == mainDevice }
        }
        list.removeIf {
            listOf(2, 3, 4).contains(it.repair_status)
        }
        val data = ArrayList<DeviceStateInfo>()
        data.addAll(list)
        for (i in data.indices) {
            if (data[i].server_sn == mDeviceBean?.server_sn) {
                if (i >= 1) {
                    mPreviousDevice = data[i - 1]
                }
                if (i < data.size - 1) {
                    mNextDevice = data[i + 1]
                }
            }
        }
    }

    override fun onDecoderException() {

    }

    override fun onFirstFrameRendered() {
    }

    override fun onFrame(image: Image?) {

    }

    /**
     * Runs before onStart. The KEY_DATA extra must be present, because the non-null cast throws
     * otherwise. mDeviceBean is read before setConnectData because the loading text uses its
     * title.
     */
    override fun initView() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        mGroupId = intent.getIntExtra(KEY_ID, 0)
        // Marks the handle as unset.
        mIhandle = -1
        manager = ShareData.sAppContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        EventBusHelper.getDefault().register(this)
        controller = ConnectController(this@NewCloudPhoneActivity)
        // Portrait and landscape bars each have menu, home and back buttons; each sends its fixed
        // key code over the business socket, and does nothing while the socket is null.
        findViewById<ImageButton>(R.id.ic_menu).setOnClickListener { webSocketHelper?.sendKeyCode("187") }
        findViewById<ImageButton>(R.id.ic_home).setOnClickListener { webSocketHelper?.sendKeyCode("3") }
        findViewById<ImageButton>(R.id.ic_back).setOnClickListener { webSocketHelper?.sendKeyCode("4") }
        findViewById<ImageButton>(R.id.ic_menu_land).setOnClickListener { webSocketHelper?.sendKeyCode("187") }
        findViewById<ImageButton>(R.id.ic_home_land).setOnClickListener { webSocketHelper?.sendKeyCode("3") }
        findViewById<ImageButton>(R.id.ic_back_land).setOnClickListener { webSocketHelper?.sendKeyCode("4") }

        // Registers the menu, dialog and edit-field listeners once. This also creates the lazy
        // dialogs.
        functionCallbackClick()
        mDeviceBean = DeviceInfoManager.getInstance().getCurrentDevice()
        mRcConnectBean = intent.getSerializableExtra(KEY_DATA) as RcConnectBean
        setConnectData(intent.getStringExtra(KEY_IP).toString())
    }

    private var mGroupId = 0

    /**
     * 连接
     */
    private fun init() {
        mUrl = mRcConnectBean.businessChannelUrl(token)
        webSocketHelper =  WebSocketHelper(mUrl)
        webSocketHelper?.setWebSocketListener(webSocketListener)
        webSocketHelper?.connect()
        // Refreshes screenWidth and screenHeight for the current orientation before touches are
        // mapped on the new surface.
        resetWidthAndHeight()
        InitDecode(ip, videoPort)
    }

    /**
     * Reacts to the business channel. A close rebuilds the connection, an open starts the
     * heartbeat, and text messages drive the clipboard, screen size and soft keyboard.
     */
    val webSocketListener: RcWebSocketListener = object : RcWebSocketListener {
        // Reconnects only while a helper is still held. A close that arrives after
        // releasePauseData has cleared webSocketHelper is ignored, so pausing does not trigger a
        // reconnect.
        override fun webSocketClose(code: Int, reason: String?) {
            if (webSocketHelper != null) {
                webSocketHelper!!.release()
                webSocketHelper = null
                reConnect()
                resetWidthAndHeight()
                InitDecode(ip, videoPort)
            }
        }

        override fun webSocketOpen() {
            if (webSocketHelper != null) {
                findViewById<ProFloatMenuView>(R.id.float_menu).setRcWebsocket(webSocketHelper!!)
            }
            // The heartbeat restarts on every open; sendHeart disposes the previous one, so only
            // one ping timer runs.
            sendHeart()
            sendConnectData()

        }

        /**
         * 处理云机返回的消息
         */
        @RequiresApi(Build.VERSION_CODES.O)
        override fun webSocketResult(message: String) = runOnUiThread {
            if (!TextUtils.isEmpty(message)) {
                if (message.contains("reProduceText")) {
                    val data = JSON.parseObject(message, RcCopyBean::class.java).data
                    data?.let {
                        it.text?.let { it1 -> Tool.copyToClipboard(it1) }
                    }
                }
            }
            if (!TextUtils.isEmpty(message) && message.contains("getPhoneSize")) {
                JSON.parseObject(message, RcSizeBean::class.java)?.apply {
                    // A size reply must carry width, height and dpi, because the non-null
                    // assertions throw otherwise. The orientation comes from the shape: 720×1280
                    // gives 1 (portrait), while 1280×720 or an equal width and height gives 0.
                    iWidth = data?.width!!
                    iHeight = data?.height!!
                    density = data?.dpi!!
                    ori = if (iWidth < iHeight) 1 else 0
                }

            }
            // A keyboard request focuses the hidden edit field and forces the soft keyboard open,
            // so local typing reaches the text watcher.
            if (!TextUtils.isEmpty(message) && message.contains("keyboardFeedbackBean")) {
                val etContent = findViewById<EditText>(R.id.et_content)
                etContent.setFocusable(true)
                etContent.setFocusableInTouchMode(true)
                etContent.requestFocus()
                etContent.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI)
                //打开软键盘
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(etContent, InputMethodManager.SHOW_FORCED)

                JSON.parseObject(message, RcKeyboardBean::class.java)?.let {
                    // Example: if the stored type is -2 and the message has type 1, the field is
                    // cleared and type 1 and its selection are stored. A later message with type 1
                    // again leaves the field and position as they are.
                    if (it.data == null || it.data?.type != mCurrentEditType) {
                        etContent.setText("")
                        mCurrentEditType = it.data?.type ?: mCurrentEditType
                        mCurrentEditPosition = it.data?.selection ?: mCurrentEditPosition
                    }
                }

            }

            // Any message, whatever its kind, counts as proof the link is live: the pause and
            // switch flags are cleared and the loading overlay is hidden.
            isPause = false
            isInterior = false
            findViewById<View>(R.id.loading_ll).setVisibility(View.GONE)
        }

        override fun webSocketResultBytes(bytes: ByteBuffer?) {
        }

        override fun webSocketError(error: String?) {

        }
    }

    private fun checkCameraPermission(): Boolean {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED
    }

    /**
     * Fills screenWidth and screenHeight from the display metrics, swapping them when ori is 0 so
     * that width is always the side along the current orientation.
     */
    private fun resetWidthAndHeight() {
        val result = CheckInScreen.getNotchHeightByHasNotchInScreen(ShareData.sAppContext)
        val dm = ShareData.sAppContext.resources.displayMetrics
        val outSize = Point()
        manager!!.defaultDisplay.getRealSize(outSize)
        if (ori == 1) //竖
        {
            screenWidth = dm.widthPixels
            screenHeight = dm.heightPixels
        } else {
            screenWidth = dm.heightPixels
            screenHeight = dm.widthPixels
        }
    }

    /**
     * Sets the remote volume to 0 when muting or to 21 when unmuting, the same two levels
     * setSetting uses. The choice is reported to the server as "1" or "0", then mirrored into the
     * device's voice field, the menu and DeviceInfoManager. The toast is shown only while the
     * socket exists.
     */
    private fun soundOff(off: Boolean) {
        if (webSocketHelper != null) {
            webSocketHelper?.setVolume(if (off) 0 else 21)
            ToastUtil.show(if (off) getString(R.string.string_off_sound) else getString(R.string.string_on_sound))
        }
        mDeviceBean?.server_sn?.let { mPresenter?.serverVoice(it, if (off) "1" else "0") }
        mDeviceBean?.voice = if (off) 1 else 0
        findViewById<ProFloatMenuView>(R.id.float_menu).setDeviceInfo(mDeviceBean)
        DeviceInfoManager.getInstance().setCurrentDevice(mDeviceBean)
    }

    /**
     * 隐藏或显示底部按键
     */
    private fun hideHome(hidden: Boolean) {
        setBottomBtn(hidden)
        ToastUtil.show(getString(if (hidden) R.string.string_hide_home else R.string.string_show_home))
        mDeviceBean?.server_sn?.let { mPresenter?.serverHomeHide(it, if (hidden) "1" else "0") }
        mDeviceBean?.home_hide = if (hidden) 1 else 0
        findViewById<ProFloatMenuView>(R.id.float_menu).setDeviceInfo(mDeviceBean)
    }

    /**
     * Configures the decoder on the given surface and then opens the video connection, in that
     * order. Hardware mode picks HardH265 when streamFramt is 1 and HardH264 otherwise; any other
     * decodeMode uses SoftH264. Called from the surface callback and from onResume when a surface
     * is kept.
     */
    private fun connectScreen(surface: Surface) {
        if (decodeMode == 1) {
            if (streamFramt == 1) {
                ConnectManager.getInstance().initMediaCodec(
                    surface,
                    iWidth,
                    iHeight,
                    GetNewCloudPhoneActivity(),
                    DecoderType.HardH265
                )
            } else {
                ConnectManager.getInstance().initMediaCodec(
                    surface,
                    iWidth,
                    iHeight,
                    GetNewCloudPhoneActivity(),
                    DecoderType.HardH264
                )
            }
        } else {
            ConnectManager.getInstance().initMediaCodec(
                surface,
                iWidth,
                iHeight,
                GetNewCloudPhoneActivity(),
                DecoderType.SoftH264
            )
        }
        if (netFramt == 1) {
            ConnectManager.getInstance().connect(ip, videoPort, netFramt, streamFramt, decodeMode,token,aesKey)
        } else {
            ConnectManager.getInstance().connect(ip, videoPort, 4, streamFramt, decodeMode,token,aesKey)
        }
    }

    /**
     * 实例化
     */
    fun InitDecode(ipAddress: String?, port: Int) {
        findViewById<RenderGLSurfaceView>(R.id.videoSurfaceView).setVisibility(View.VISIBLE)
        findViewById<RenderGLSurfaceView>(R.id.videoSurfaceView).setOnMultiTouchListener(
            NewCloudPhoneTouchListener(MotionEvent.PointerCoords(), this)
        )
        findViewById<RenderGLSurfaceView>(R.id.videoSurfaceView).videoDrawer?.setOnSurfaceListener(
            object : VideoDrawer.OnSurfaceListener {

                override fun onSurface(surface: Surface) {
                    mSurface = surface
                    connectScreen(surface)
                }
            })
        findViewById<RenderGLSurfaceView>(R.id.videoSurfaceView)?.videoRender?.onFailListener =
            object : VideoRender.OnFailListener {
                // The failure handler flips ori and then calls videoCallState for the opposite
                // value, which flips it back. Trace: ori 1 becomes 0, then state 7 sees ori != 1,
                // restores 1 and re-applies portrait. The effect is that the current orientation
                // is re-applied.
                override fun onFail(code: Int, extra: Int) {
                    if (ori == 1) {
                        ori = 0
                        videoCallState(7)
                    } else {
                        ori = 1
                        videoCallState(8)
                    }
                }
            }
    }

    /**
     * 延迟设置输入法与音量
     */
    private fun setSetting() {
        Handler().postDelayed({
            var input = if (mDeviceBean?.keyboard == 2) 2 else 1
            var volume = if (mDeviceBean?.voice == 1) 0 else 21

            webSocketHelper?.setInputMethod(input)
            webSocketHelper?.setVolume(volume)
        }, 2000)
    }

    private var mDisposable: Disposable? = null

    /**
     * Sends a JSON ping every 20 seconds, first after 20 seconds, on the main thread. A tick is
     * skipped while the client is missing or not open. Disposing first keeps a single timer across
     * reconnects.
     */
    private fun sendHeart() {
        mDisposable?.dispose()
        mDisposable = IntervalObservable.interval(20, 20, TimeUnit.SECONDS)
            .map { aLong: Long -> aLong + 1 }
            .subscribeOn(RxSchedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { s ->
                val map: MutableMap<String, Any> = LinkedHashMap()
                map["type"] = "ping"
                if (webSocketHelper?.client != null) {
                    if (webSocketHelper!!.client.isOpen()) {
                        webSocketHelper!!.client?.send(JSON.toJSONString(map))
                    }
                }
            }
    }

    /**
     * Sends a type-3 JSON message through ConnectManager's channel rather than the WebSocket. A
     * failure is printed and otherwise ignored.
     */
    private fun sendConnectData() {
       var map: MutableMap<String, Any> = LinkedHashMap()
        map["123"]="123"
        var json= mutableMapOf<String, Any>()
        json["type"]=3
        json["data"]=map
        try {
            ConnectManager.getInstance().sendJsonData(JSON.toJSONString(json));
        } catch (e: java.lang.Exception) {
            e.printStackTrace();
        }
    }

    /**
     *     发送多指触控操作
     */
    fun sendTouchEvent( pointerId:Int, action:Int, x:Float, y:Float, extra:Int) {
        try {
            val currentTime = System.currentTimeMillis()
            if(action == MotionEvent.ACTION_DOWN) {
                lastEventTime = currentTime
            }
            var relativeTime: Long = 0
            if (lastEventTime != 0L) {
                relativeTime = currentTime - lastEventTime
                lastEventTime = currentTime
            }
            if(action == MotionEvent.ACTION_UP){
                lastEventTime = 0
            }
            webSocketHelper?.sendTouchData(
                pointerId,
                action,
                x.toString(),
                y.toString(),
                extra,
                relativeTime.toInt(),
            )
        } catch (e:Exception) {
            Loggers.videoLogger.debug("sendMoreData $e")
        }
    }


    /**
     * Handles orientation states from the stream: 7 switches to portrait and 8 to landscape. Each
     * branch runs only if ori differs from its target. Example: 720×1280 with state 8 becomes
     * 1280×720, while a square size is left as it is. The bottom bar is always redrawn, even when
     * nothing changed.
     */
    private fun videoCallState(state: Int) {
        //切换横屏或者竖屏
        when (state) {
            7 -> {
                if (ori != 1) {
                    ori = 1
                    // Writing requestedOrientation only when it differs avoids asking the system
                    // for an orientation it already has.
                    if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                    findViewById<RenderGLSurfaceView>(R.id.videoSurfaceView).videoDrawer
                        ?.setLandscape(false)
                    val width = iWidth
                    val height = iHeight
                    if (width < height) {
                        iWidth = width
                        iHeight = height
                    } else if (width > height) {
                        iWidth = height
                        iHeight = width
                    }
                    resetWidthAndHeight()
                }
            }
            8 -> {
                if (ori != 0) {
                    ori = 0
                    if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    }
                    findViewById<RenderGLSurfaceView>(R.id.videoSurfaceView).videoDrawer
                        ?.testRotation()
                    val width = iWidth
                    val height = iHeight
                    if (width < height) {
                        iWidth = height
                        iHeight = width
                    } else if (width > height) {
                        iWidth = width
                        iHeight = height
                    }
                    resetWidthAndHeight()
                }
            }
            else -> {}
        }
        setBottomBtn(mDeviceBean?.home_hide == 1)
    }

    /**
     * 设置视频回调监听
     */
    fun setConnectListener() {
        ConnectManager.getInstance().setVideoCallBackListener(object : VideoCallBackListener {

            // State codes: 2 starts audio with value0–value2 as its parameters, 3 stops it, 5
            // stops the camera. 4 and 10 set camera direction 1, and 7 and 11 set direction 0,
            // before the shared block below opens the camera. Every camera branch requires the
            // CAMERA permission and otherwise does nothing.
            override fun virAudioOrVideo(ihandle: Int, state: Int, value0: Int, value1: Int, value2: Int, value3: Int) {
                //打开音频
                if (state == 2) {
                    if (streamController == null) {
                        streamController = AudioStreamController(
                            ConnectManager.getInstance().normalAudioController,
                            ConnectManager.getInstance().touchConnect
                        )
                    }
                    if (ConnectManager.getInstance().touchConnect != null) {
                        ConnectManager.getInstance().touchConnect.initAacEncode()
                    }
                    // The controller is bound to the callback's handle before starting, so audio
                    // goes to the stream that asked for it.
                    val controller = streamController!!
                    controller.setHandle(ihandle)
                    controller.start(value0, value1, value2)
                }
                //关闭音频
                if (state == 3) {
                    if(streamController != null) {
                        streamController!!.stop()
                    }
                }
                //开启摄像头
                if (state == 4) {
                    if (checkCameraPermission()) {
                        cameraDirection = 1
                    } else {
                    }
                }
                if (state == 7) {
                    if (checkCameraPermission()) {
                        cameraDirection = 0
                    } else {
                    }
                }
                //关闭摄像头
                if (state == 5) {
                    cameraManagers?.stopBackgroundThread()
                    cameraManagers = null
                }
                if (state == 10) {
                    if (checkCameraPermission()) {
                        cameraDirection = 1
                    } else {
                    }
                }
                if (state == 11) {
                    if (checkCameraPermission()) {
                        cameraDirection = 0
                    } else {
                    }
                }
                // The capture is built only if none exists, so its direction is fixed at creation.
                // Later camera states on an existing capture only reset orientation, recreate the
                // surface texture and reopen the camera.
                if (state == 4 || state == 7 || state == 10 || state == 11) {
                    if (checkCameraPermission()){
                        if (cameraManagers == null) {
                             cameraManagers =  CameraCapture(
                                 this@NewCloudPhoneActivity,
                                 ConnectManager.getInstance().touchConnect,
                                 cameraDirection,
                                 value0,
                                 value1,
                                 value2
                             )
                         }
                        cameraManagers!!.setOrientation(ihandle)
                        cameraManagers!!.createSurfaceTexture()
                        cameraManagers!!.openCamera()
                     }
                 }            }

            override fun screenCallback(w: Int, h: Int, type: Int) {}

            @SuppressLint("ResourceAsColor")
            override fun netReport(value0: Int, value1: Int, value2: Int, value3: Int, value4: Int, value5: Int, value6: Int, value7: Int) {
                findViewById<ProFloatMenuView>(R.id.float_menu).onPingChanged(value1)
            }

            // Published on the event bus as a StatusEvent with the delay in milliseconds.
            override fun jitterDelayMs(delayMs: Int) {
                EventBusHelper.getDefault().post(StatusEvent("jitter_delay", "${delayMs}ms"))
            }

            override fun channelTransferData(channelId: Int, data: ByteArray?, length: Int) {}
            override fun audioCallback(channelIndex: Int, sampleRate: Int, sampleBit: Int, numberChannels: Int, bytePcm: ByteArray?) {

            }

            // Orientation states reported by the stream go through videoCallState.
            override fun statsCallback(state: Int) {
                videoCallState(state)
            }
        })
    }

    /**
     * 悬浮菜单及弹窗按钮回调
     */
    private fun functionCallbackClick() {

        findViewById<ProFloatMenuView>(R.id.float_menu).setOnFunctionItemClickListener(object :
            ProFloatMenuView.onFunctionAdapterItemClick {

            // mStatus is stored before dispatch so the shared RestartDialog knows which action its
            // confirm button belongs to.
            override fun onItemStatusClick(status: String) {
                mStatus = status
                when (status) {
                    "文件上传" -> {
                        CloudSpaceActivity.launch(this@NewCloudPhoneActivity, mUrl)
                    }
                    "续费" -> {
                        // Renewal stops silently when the device has a trade_no. A sub_status of 1
                        // shows a notice instead. Otherwise the goods list is requested, and
                        // callbackList opens the purchase screen.
                        if (!TextUtils.isEmpty(mDeviceBean?.trade_no)) {
                            return
                        }
                        if (mDeviceBean != null && mDeviceBean!!.sub_status == 1) {
                            ToastUtil.show(getString(R.string.string_sub_status))
                            return
                        }
                        if (mDeviceBean != null) {
                            mPresenter?.getGoodsList(mDeviceBean!!.product_id)
                        }
                    }
                    "一键新机" -> {
                        NewServerActivity.launch(this@NewCloudPhoneActivity, 1)
                    }
                    "升级套餐" -> {
                        DeviceInfoManager.getInstance().setCurrentDevice(mDeviceBean)
                        UpgradePackageActivity.launch(this@NewCloudPhoneActivity)
                    }
                    "重启" -> {
                        showRestartPhoneDialog()
                    }
                    "下一台" -> {
                        joinNextDevice()
                    }
                    "上一台" -> {
                        joinPreviousDevice()
                    }
                    "强化真机" -> {
                    }
                    "授权" -> {
                        if (!TextUtils.isEmpty(mDeviceBean?.trade_no)) {
                            return
                        }
                        showAccreditDialog()
                    }
                    "切换专业版" -> {
                        // finish() only schedules destruction, so isProfession is still set before
                        // onDestroy reads it and opens the professional screen.
                        mPresenter?.switchServerMode(mDeviceBean?.server_sn.toString(), "1")
                        finish()
                        isProfession = true
                    }
                    "恢复出厂" -> {
                        showReFactoryPhoneDialog()
                    }
                    "更换云机" -> {
                        // Both server_sn and res_factory must be non-null for the replace screen
                        // to open.
                        mDeviceBean?.server_sn?.let { serverSn ->
                            mDeviceBean?.res_factory?.let { resFactory ->
                                ReplacePhoneActivity.launch(this@NewCloudPhoneActivity, serverSn, resFactory)
                            }
                        }
                    }
                    "界面关闭" -> {
                        // Marks a user-requested close before finishing.
                        isFinish = true
                        finish()
                    }
                    else -> {
                    }
                }
            }
        })

        findViewById<ProFloatMenuView>(R.id.float_menu).setSwitchRootClick(object :
            ProFloatMenuView.onSwitchRootClick {
            override fun onSoundOffClick(off: Boolean) {
                soundOff(off)
            }

            // The dialog gets the current device before it is shown, and its status is refreshed
            // after showing.
            override fun onQualityClick() {
                mDeviceBean?.let {
                    mQualityDialog.setData(it)
                }
                mQualityDialog.show()
                mQualityDialog.updateStatus()
            }

            override fun onLocalKeyboard(local: Boolean) {
                localKeyboard(local)
            }

            override fun onEditNameClick() {
                mEditNameDialog.show(supportFragmentManager, "rc_edit_name")
            }

            // Turning root on goes through a confirmation dialog. Turning it off is applied at
            // once, with the same success toast.
            override fun onRootClick(on: Boolean) {
                if (on) {
                    mRootDialog.showDialog("", "", "", "")
                } else {
                    root(false)
                    ToastUtil.show(getString(R.string.string_root_success))
                    mDeviceBean?.root = 0
                    findViewById<ProFloatMenuView>(R.id.float_menu).setDeviceInfo(mDeviceBean)
                }
            }

            override fun onHideKeyBoardClick(hidden: Boolean) {
                hideHome(hidden)
            }
        })

        findViewById<ProFloatMenuView>(R.id.float_menu).setSuspensionClick(object :
            ProFloatMenuView.OnSuspensionClick {
            override fun showClick() {
                initImmersionBar()
            }

            // Refreshes the device list before the menu is used: shared devices come from the
            // authorization list, others from the user's group, and both end in prepareData.
            override fun onClick() {
                if (mDeviceBean != null && mDeviceBean!!.isShare) {
                    mPresenter?.getAccreditList()
                } else {
                    mPresenter?.getUserServerGroup(mGroupId)
                }
            }
        })

        mEditNameDialog.setOnBtnClickListener(object : EditNameDialog.OnBtnClickListener {
            override fun onRightClick(newName: String) {
                mDeviceBean?.server_sn?.let { mPresenter?.editDeviceName(newName, it) }
            }

            override fun onLeftClick() {
            }

        })

        // Confirming root applies it on the server and locally, then asks the presenter to check
        // authentication; callBackAuthInfo then decides whether to check real-name status.
        mRootDialog.setOnRightClickListener(object : RootDialog.OnRightClickListener {
            override fun onRightClick() {
                root(true)
                mDeviceBean?.root = 1
                findViewById<ProFloatMenuView>(R.id.float_menu).setDeviceInfo(mDeviceBean)
                ToastUtil.show(getString(R.string.string_root_success))
                // Dismissal is skipped while the activity is finishing or destroyed, so no dialog
                // is dismissed on a dead window.
                if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                    mRootDialog.dismiss()
                }
                mPresenter?.getAuthenticate()
            }

            override fun onLeftClick() {
                if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                    mRootDialog.dismiss()
                }
            }

        })

        // The same dialog serves restart and factory reset, so the action is chosen from mStatus.
        // Other labels only dismiss it.
        mRestartDialog.setOnRightClickListener(object : RestartDialog.OnRightClickListener {
            override fun onRightClick() {
                when (mStatus) {
                    "重启" -> {
                        restartPhone()
                    }
                    "强化真机" -> {
                    }
                    "恢复出厂" -> {
                        reFactoryPhone()
                    }
                }
                if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                    mRestartDialog.dismiss()
                }
            }

            override fun onLeftClick() {
                if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                    mRestartDialog.dismiss()
                }
            }
        })

        mRealNameAuthDialog.setOnBtnClickListener(object :
            RealNameAuthDialog.OnBtnClickListener {
            override fun onRightClick() {
                if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                    mRealNameAuthDialog.dismiss()
                }
                WebViewActivity.launch(this@NewCloudPhoneActivity, Constant.domainName + "/authentication?hideHeader=true", "实名认证")
            }

            override fun onLeftClick() {
                if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                    mRealNameAuthDialog.dismiss()
                }
            }
        })

        // Submitting the share form starts authorization. The presenter then answers with
        // callBackTrade, which opens the code dialog.
        mAccreditDialog.setOnBtnClickListener(object : AccreditDialog.onBtnClickListener {
            override fun setPhone(mPhone: String, type: String, num: String) {
                mPresenter?.serverShare(mDeviceBean?.server_sn.toString(), mPhone, num, type)
            }
        })

        // Requesting a code leads to callBackCodeSuccess, which starts the countdown. Closing the
        // dialog stops the countdown and resets it to 60.
        mAccreditCodeDialog.setEnsureClickListener(object : AccreditCodeDialog.OnBtnClickListener {
            override fun onGetCodeClick() {
                mPresenter?.sendCode()
            }

            override fun onEnsureClick() {
                mPresenter?.enSureAccredit(mTradeNo,mAccreditCodeDialog.code)
            }
            override fun onClose() {
                if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                    mAccreditCodeDialog.dismiss()
                }
                closeHandler()

            }

        })

        // After a successful authorization, closing this dialog leaves the device screen and goes
        // back to the main screen. After an error it only closes.
        mErrorDialog.setEnsureClickListener(object : PaySuccessDialog.OnEnsureClickListener {
            override fun onEnsureClick() {
                if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                    mErrorDialog.dismiss()
                }
                if (isAccredit) {
                    finish()
                    MainActivity.launch(this@NewCloudPhoneActivity)
                }
            }

        })
        // Quality levels 1–4 are sent as definition values 7, 5, 4 and 3. Any other level sends
        // nothing but is still saved under the device's server_sn.
        mQualityDialog.setOnItemClickListener(object : PictureQualityDialog.OnItemClickListener {
            override fun onQuality(quality: Int) {
                when (quality) {
                    1 -> {
                        ConnectManager.getInstance().sendJsonData("{\"type\":2,\"data\":{\"definition\":7}}")
                    }
                    2 -> {
                        ConnectManager.getInstance().sendJsonData("{\"type\":2,\"data\":{\"definition\":5}}")
                    }
                    3 -> {
                        ConnectManager.getInstance().sendJsonData("{\"type\":2,\"data\":{\"definition\":4}}")
                    }
                    4 -> {
                        ConnectManager.getInstance().sendJsonData("{\"type\":2,\"data\":{\"definition\":3}}")
                    }
                    else -> {
                    }
                }
                SpHelper.put(mDeviceBean?.server_sn, quality)
            }
        })
        // Each non-empty text change is sent with position 0. setEditContent then clears the
        // field, and the resulting empty change is filtered out, so no loop starts.
        findViewById<EditText>(R.id.et_content).let { editText ->
            editText.addTextWatch {
                if (!TextUtils.isEmpty(it)) {
                    setEditContent(it, 0)
                }
            }
        }
        // Delete clears the field and sends an empty string with position -1. Returning false lets
        // the normal key handling continue.
        findViewById<EditText>(R.id.et_content).setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                findViewById<EditText>(R.id.et_content).setText("")
                setEditContent("",-1)
            }
            false
        }
    }

    /**
     * 切换本地键盘
     */
    private fun localKeyboard(local: Boolean) {
        webSocketHelper?.setInputMethod( if (!local) 2 else 1 )
        mDeviceBean?.server_sn?.let { mPresenter?.serverKeyboard(it, if (!local) "2" else "1" ) }
        mDeviceBean?.keyboard = if (local) 1 else 2
        findViewById<ProFloatMenuView>(R.id.float_menu).setDeviceInfo(mDeviceBean)
    }

    /**
     * 设置root
     */
    private fun root(on: Boolean) {
        mDeviceBean?.server_sn?.let { mPresenter?.serverRoot(it, if (on) 1 else 0) }
    }

    /**
     * 重启
     */
    private fun restartPhone() {
        mDeviceBean?.serid?.let { mPresenter?.rcBoot("$it") }
        ToastUtil.show(getString(R.string.string_ok_goods))
    }

    /**
     * 恢复出厂
     */
    private fun reFactoryPhone() {
        mDeviceBean?.serid?.let { mPresenter?.rcReset("$it") }
        SpHelper.saveFactoryReset(this@NewCloudPhoneActivity, "${mDeviceBean?.order_sn}_${mDeviceBean?.serid}")
        ToastUtil.show(getString(R.string.string_refactory_ok))
    }

    /**
     * 连接数据
     */
    private fun setConnectData(newIp: String) {
        this.ip = newIp
        this.videoPort = if (mRcConnectBean?.connect != null) mRcConnectBean?.connect?.internetVideoPort!! else 24425
        this.businessPort = intent.getIntExtra("businessPort", 0)
        findViewById<TextView>(R.id.loading_txt).text = resources.getString(R.string.string_loading_txt, mDeviceBean?.server_title)
        this.token = mRcConnectBean?.connect?.cardToken.toString()
        ConnectManager.getInstance().initConnect()
        setConnectListener()
        setSetting()
    }

    /**
     * 重连
     */

    private fun reConnect() {
        webSocketHelper = WebSocketHelper(mUrl)
        webSocketHelper?.setWebSocketListener(webSocketListener)
        webSocketHelper?.connect()
    }

    /**
     * 展示提示弹窗
     */
    private fun showMsgDialog(title: String, msg: String) {
        mErrorDialog.showDialog(title, msg, getString(R.string.ensure))
    }

    /**
     * 展示授权弹窗
     */
    private fun showAccreditDialog() {
        mAccreditDialog.showDialog(
            supportFragmentManager,
            "授权云机${mDeviceBean?.server_title}",
            "rc_accredit"
        )
    }

    /**
     * 展示恢复出厂弹窗
     */
    private fun showReFactoryPhoneDialog() {
        mRestartDialog.showDialog(
            getString(R.string.ensure_refactory_phone),
            getString(R.string.ensure_refactory_phone_content),
            getString(R.string.cancel),
            getString(R.string.ensure)
        )
    }

    /**
     * 展示重启弹窗
     */
    private fun showRestartPhoneDialog() {
        mRestartDialog.showDialog(
            getString(R.string.ensure_restart_phone),
            getString(R.string.restart_phone_content),
            getString(R.string.cancel),
            getString(R.string.ensure)
        )
    }

    /**
     * 切换到上一台
     */
    private fun joinPreviousDevice() {
        if (mPreviousDevice == null) {
            ToastUtil.show(getString(R.string.string_join_preview))
            return
        }
        if (!isJoin) return
        startJoin(mPreviousDevice!!)
    }

    /**
     * 切换下一台
     */
    private fun joinNextDevice() {
        if (mNextDevice == null) {
            ToastUtil.show(getString(R.string.string_join_next))
            return
        }
        if (!isJoin) return
        startJoin(mNextDevice!!)
    }

    /**
     * 开始加入
     */
    private fun startJoin(bean: DeviceStateInfo) {
        mDeviceBean = bean
        isJoin = false
        DeviceInfoManager.getInstance().setCurrentDevice(bean)
        if (bean.res_factory == 2) {
            val code = bean.server_mode
            if (bean.server_mode == 0) {
                // Setting isInterior before releasePauseData keeps the decoder alive for the new
                // device's stream.
                isInterior = true
                releasePauseData()
                releaseData()
                findViewById<ProFloatMenuView>(R.id.float_menu).dismissMenuDialog()
                findViewById<View>(R.id.loading_ll).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.loading_txt).text = resources.getString(R.string.string_loading_txt, mDeviceBean?.server_title)
            }
            mPresenter?.getRcConnectData(bean.serid.toString(),code)
        } else if (bean.res_factory == 3) {
            isJoin = true
            finish()
            if (bean.server_mode == 0) {
                GamePlayActivity.launch(this, mGroupId)
            } else {
                ProfessionLdActivity.launch(this, mGroupId)
            }

            overridePendingTransition(0, 0)
        } else {
            isJoin = true
            finish()
            if (bean.server_mode == 0) {
                PhoneRunningActivity.launch(this, mGroupId)
            } else {
                ProfessionBdActivity.launch(this, mGroupId)
            }

            overridePendingTransition(0, 0)
        }
    }

    /**
     * 发送键盘输入内容
     */
    private fun setEditContent(string: String,position: Int) {
        val client = webSocketHelper?.getClient()
        if (client != null) {
            val info = LinkedHashMap<String, Any>()
            info["position"] = position
            info["keyBoardData"] = string
            val map: MutableMap<String, Any> = LinkedHashMap()
            map["type"] = "KeyoardInfo"
            map["data"] = info
            client.send(JSON.toJSONString(map))

            findViewById<EditText>(R.id.et_content).setText("")
        }
    }

    /**
     * 设置底部按钮类型
     * */
    private fun setBottomBtn(hidden: Boolean) {
        CoroutineScope(Dispatchers.Main).launch {
            if (ori == 1) {
                findViewById<LinearLayout>(R.id.nav_bar_land).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.nav_bar).setVisibility(View.VISIBLE)
                findViewById<ImageButton>(R.id.ic_back).setVisibility(if (hidden) View.GONE else View.VISIBLE)
                findViewById<ImageButton>(R.id.ic_home).setVisibility(if (hidden) View.GONE else View.VISIBLE)
                findViewById<ImageButton>(R.id.ic_menu).setVisibility(if (hidden) View.GONE else View.VISIBLE)
            } else {
                findViewById<LinearLayout>(R.id.nav_bar).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.nav_bar_land).setVisibility(View.VISIBLE)
                findViewById<ImageButton>(R.id.ic_menu_land).setVisibility(if (hidden) View.GONE else View.VISIBLE)
                findViewById<ImageButton>(R.id.ic_home_land).setVisibility(if (hidden) View.GONE else View.VISIBLE)
                findViewById<ImageButton>(R.id.ic_back_land).setVisibility(if (hidden) View.GONE else View.VISIBLE)
            }
        }
    }

    /**
     * Connects on every start. onPause releases the socket and stream, so a stop and start builds
     * them again here.
     */
    override fun onStart() {
        super.onStart()
        init()
        ConnectManager.getInstance().setDecoderImageObserver(this)

    }

    /**
     * Restarts the countdown from 60 whenever a code has been sent.
     */
    override fun callBackCodeSuccess() {
        curTime=60
        mHandlerS?.sendEmptyMessage(INTERVAL)
        ToastUtil.show(getString(R.string.string_send_yes))
    }

    /**
     * Status 1 opens the real-name dialog; other statuses do nothing.
     */
    override fun callBackAuthCheck(data: AuthBean) {
        if (data.status == 1) {
            //未实名
            mRealNameAuthDialog.showDialog(data)
        }
    }

    override fun callBackAuthInfo() {
        checkAuth()
    }

    /**
     * Does nothing when the flag stored under the user's phone is true. Otherwise the first call
     * for a user name checks with "1" and records that the first check is done, and later calls
     * check with "3".
     */
    private fun checkAuth() {
        val userName = SPUtilsUser.userName
        val isFirst = SpHelper.get(userName, true)
        if (!SpHelper.get(SPUtilsUser.userPhone, false)) {
            if (isFirst) {
                SpHelper.put(userName, false)
                mPresenter?.checkAuth("1")
            } else {
                mPresenter?.checkAuth("3")
            }
        }
    }

    override fun callBackTrade(tradeNo: String) {
        mTradeNo=tradeNo
        mAccreditCodeDialog.show(supportFragmentManager, "rc_accreditCode")
    }

    /**
     * isAccredit makes the message dialog's confirm button return to the main screen. The server
     * list is refreshed at the same time.
     */
    override fun callBackAccreditSuccess() {
        isAccredit = true
        mPresenter?.getServerList2()
        val title = getString(R.string.accredit_success_title)
        val content = getString(R.string.accredit_success_content,"1")
        showMsgDialog(title,content)
    }

    /**
     * Clears isAccredit so closing the error dialog keeps this screen open.
     */
    override fun callBackError(msg: String) {
        isAccredit = false
        showMsgDialog(getString(R.string.retry), msg)
    }

    /**
     * Finishes a device switch. isJoin is released first. In mode 0 the host is resolved off the
     * main thread, and the full connection is rebuilt and connected to the resolved address. If
     * resolution returns null, nothing reconnects. Any other mode closes this screen and hands off
     * to the professional screen through onDestroy.
     */
    override fun callBackRcDevice(bean: RcConnectBean, mode: Int) {
        isJoin = true
        this.mRcConnectBean = bean
        CoroutineScope(Dispatchers.Main).launch {
            findViewById<ProFloatMenuView>(R.id.float_menu).dismissMenuDialog()
            if (mode == 0) {
                val host =
                    bean.connect?.internetIp ?: "203.0.113.10"
                val newIp = withContext(Dispatchers.IO){
                    NewCloudPhoneCallbackIpResolver(host).resolve()
                }
                if (newIp != null) {
                    setConnectData(newIp)
                    init()
                    ConnectManager.getInstance().setDecoderImageObserver(this@NewCloudPhoneActivity)

                    ConnectManager.getInstance().connect(
                        newIp,
                        videoPort,
                        netFramt,
                        streamFramt,
                        decodeMode,
                        token,
                        aesKey)
                }
            } else {
                finish()
                isProfession = true
            }
        }
    }

    override fun callbackGoodsList(list: List<RenewalDeviceInfo>) {
    }

    /**
     * Opens the purchase screen after the goods list loads. The type is 2 when sub_status is 2 and
     * 1 otherwise, and product_id must be non-null.
     */
    override fun callbackList() {
        val serid = mDeviceBean?.serid.toString()
        val type = if (mDeviceBean != null && mDeviceBean!!.sub_status == 2) 2 else 1
        BuyActivity.launch(
            mContext,
            serid,
            1,
            mDeviceBean?.product_id!!,
            mDeviceBean?.product_name_txt.toString(),
            type
        )
    }

    /**
     * Because prepareData filters the list in place first, the loop only sees devices that were
     * kept. Each is marked as shared, and the current device is refreshed from it. If the current
     * device is not among them, or the list is null or empty, the screen closes.
     */
    override fun getAccreditList(list: MutableList<DeviceStateInfo>?) {
        var notHas = true
        prepareData(list ?: mutableListOf())
        if (list != null && list.size > 0) {
            for (bean in list) {
                bean.isShare = true
                if (bean.server_sn == mDeviceBean?.server_sn) {
                    notHas = false
                    mDeviceBean = bean
                    findViewById<ProFloatMenuView>(R.id.float_menu)?.setDeviceInfo(mDeviceBean)
                }
            }
            DeviceInfoManager.getInstance().setDeviceList(list)
        }
        if (notHas) {
            finish()
        }
    }

    /**
     * Flattens the groups into one list, refreshes the current device from it and recomputes its
     * neighbours. Unlike getAccreditList, an absent device does not close the screen.
     */
    override fun userServerGroup(list: MutableList<GroupDeviceBean>?) {
        val data = ArrayList<DeviceStateInfo>()
        list?.let {
            if (it.size > 0) {
                for (mGroupDeviceBean in it) {
                    data.addAll(mGroupDeviceBean.list)
                }
                for (bean in data) {
                    if (bean.server_sn == mDeviceBean?.server_sn) {
                        mDeviceBean = bean
                        findViewById<ProFloatMenuView>(R.id.float_menu)?.setDeviceInfo(mDeviceBean)
                    }
                }
            }
        }
        prepareData(data)
    }

    override fun callBackEditName(code: Int, msg: String, name: String) {
        if (code != 200) {
            ToastUtil.show(msg)
        }
    }

    /**
     * Each time focus returns, the local clipboard is pushed and the screen size requested 1.5
     * seconds later.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if(hasFocus){
            Handler().postDelayed({
                copyToDevice()
            }, 1500)

        }
    }

    /**
     * 将本地剪贴板内容发送到云机
     */
    private fun copyToDevice() {
        //自动粘贴到云机操作
        var field = Tool.getClipboardContent()
        if (!TextUtils.isEmpty(field)) {
            webSocketHelper?.sendCuttingData(field)
        }
        webSocketHelper?.getPhoneSize()
    }

    /**
     * The volume keys are also sent to the remote device, and the event still goes to super for
     * normal local handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (KeyEvent.KEYCODE_VOLUME_UP == keyCode) {
            webSocketHelper?.sendKeyCode("24")
        }
        if (KeyEvent.KEYCODE_VOLUME_DOWN == keyCode) {
            webSocketHelper?.sendKeyCode("25")
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Runs only after a pause: reconnects if the socket is gone, then rebuilds the render view. It
     * connects straight away when a surface was kept, because the surface callback may not fire
     * again.
     */
    override fun onResume() {
        super.onResume()
        initImmersionBar()
        if (isPause) {
                if (webSocketHelper == null) reConnect()
                resetWidthAndHeight()
                InitDecode(ip, videoPort)
                if(mSurface != null){
                    connectScreen(mSurface!!)
                }
        }

    }

    /**
     * Surface given by the render view; releaseData clears it, so onResume reconnects only while
     * it is still kept.
     */
    private var mSurface:Surface? = null
    /**
     * Hides the render view and releases the stream, camera and socket; onResume sees isPause and
     * rebuilds them.
     */
    override fun onPause() {
        super.onPause()
        isPause = true
        findViewById<RenderGLSurfaceView>(R.id.videoSurfaceView).setVisibility(View.GONE)
        releasePauseData()
    }

    /**
     * When handing off to professional mode, the host is resolved off the main thread and
     * ProfessionRcActivity is launched with the resolved address. If resolution returns null,
     * nothing is launched.
     */
    override fun onDestroy() {
        super.onDestroy()
        releaseData()
        ToastUtil.cancel()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (isProfession) {
            CoroutineScope(Dispatchers.Main).launch {
                val host =
                    mRcConnectBean?.connect?.internetIp ?: "cloud.example"
                val newIp = withContext(Dispatchers.IO) {
                    NewCloudPhoneDestroyIpResolver(host).resolve()
                }
                if (newIp != null) {
                    mRcConnectBean?.let {
                        ProfessionRcActivity.launch(mContext, it, newIp, mGroupId)
                        overridePendingTransition(0, 0)
                    }
                }
            }
        }
    }

    /**
     * Stops the camera, event subscription, connection, audio, socket and heartbeat. The decoder
     * is released only when not switching in place. webSocketHelper is nulled, so a close callback
     * that arrives later sees null and does not reconnect.
     */
    private fun releasePauseData() {
        if (cameraManagers != null) {
            cameraManagers?.stopBackgroundThread()
            cameraManagers = null
        }
        EventBusHelper.getDefault().unregister(this)
        ConnectManager.getInstance().release()
        if (!isInterior) {
            ConnectManager.getInstance().releaseDecoder()
        }
        ConnectManager.getInstance().audioTrackStop()
        if (webSocketHelper != null) {
            webSocketHelper!!.release()
            webSocketHelper = null
        }
        mDisposable?.dispose()
    }

    /**
     * 清理数据
     */
    private fun releaseData() {
        ConnectManager.getInstance().removeAvCallBackListener()
        ConnectManager.getInstance().releaseConnect()
        mSurface = null
        mDisposable?.dispose()
        findViewById<ProFloatMenuView>(R.id.float_menu).dismissMenuDialog()
    }

    /**
     * Hands this activity to initMediaCodec.
     */
    fun GetNewCloudPhoneActivity(): NewCloudPhoneActivity {
        return this
    }

    override fun initImmersionBar() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_auth_loading
    }

    override fun initDecodeCallBack(flag: Boolean) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEventMainThread(event: StatusEvent) {
    }

    /**
     * Stops the code countdown and resets it to 60 for the next request.
     */
    fun closeHandler(){
        curTime=60
        mHandlerS?.removeMessages(INTERVAL)
    }
    /**
     * Intent keys shared by launch() and initView.
     */
    companion object {
        private const val TAG = "NewCloudPhoneActivity"
        private const val KEY_DATA = "key_data"
        private const val KEY_IP = "key_ip"
        private const val KEY_ID = "key_id"


        /**
         * 启动入口
         */
        fun launch(context: Context, data: RcConnectBean?, ip: String,id: Int) {
            val intent = Intent(context, NewCloudPhoneActivity::class.java)
            intent.putExtra(KEY_DATA, data)
            intent.putExtra(KEY_IP, ip)
            intent.putExtra(KEY_ID, id)
            context.startActivity(intent)
        }
    }

    /**
     * Publishes the decode time as a StatusEvent and passes it to ConnectManager.
     */
    override fun decodeElapsedTime(decodeTimeMs: Int) {
        EventBusHelper.getDefault().post(StatusEvent("decode_delay", "${decodeTimeMs}ms"))
        ConnectManager.getInstance().setDecodeVideoDelay(decodeTimeMs)
    }


}
