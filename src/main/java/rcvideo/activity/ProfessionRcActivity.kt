/*
 * Runs a remote cloud-phone session: a WebSocket business channel carries key codes, touch data,
 * clipboard text, keyboard input and settings, while ConnectManager decodes the video stream onto
 * the surface view's Surface and reports stream state, delay and audio or camera requests back.
 * onStart builds the channel URL and the Surface hooks, onPause tears down the stream and socket,
 * and onResume rebuilds them with the Surface kept from the last session. The fields ori, iWidth
 * and iHeight are shared by socket replies, the orientation switch and decoder setup, so layout
 * and decoder size follow the orientation last applied. Presenter callbacks feed device lists into
 * prepareData, which fixes the previous and next devices that startJoin can switch to.
 */
package rcvideo.activity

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
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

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
import com.britero.cp.activity.phone.PhoneRunningActivity
import com.britero.cp.activity.phone.ProfessionBdActivity
import com.britero.cp.activity.web.WebViewActivity
import com.britero.cp.base.BaseActivity
import com.britero.cp.bean.AuthBean
import com.britero.cp.bean.DeviceStateInfo
import com.britero.cp.bean.GroupDeviceBean
import com.britero.cp.bean.RcConnectBean
import com.britero.cp.bean.RcCopyBean
import com.britero.cp.bean.RcKeyboardBean
import com.britero.cp.bean.RcSizeBean
import com.britero.cp.bean.RenewalDeviceInfo
import com.britero.cp.bean.businessChannelUrl
import com.britero.cp.net.SPUtilsUser
import com.britero.cp.utils.Constant
import com.britero.cp.utils.DeviceInfoManager
import com.britero.cp.utils.SpHelper
import com.britero.cp.utils.Tool
import com.britero.cp.utils.ViewExtension.addTextWatch
import com.britero.cp.utils.ViewExtension.onClick
import com.britero.cp.widget.dialog.AccreditCodeDialog
import com.britero.cp.widget.dialog.AccreditDialog
import com.britero.cp.widget.dialog.EditNameDialog
import com.britero.cp.widget.dialog.PaySuccessDialog
import com.britero.cp.widget.dialog.PictureQualityDialog
import com.britero.cp.widget.dialog.RealNameAuthDialog
import com.britero.cp.widget.dialog.RestartDialog
import com.britero.cp.widget.dialog.RootDialog
import com.britero.cp.widget.dialog.switchdevice.SwitchDeviceDialog

import app.logging.Loggers
import callback.ViewCallback
import callback.RcWebSocketListener
import decoder.DecoderImageObserver
import observable.IntervalObservable
import event.EventBusHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import ioscheduler.RxSchedulers
import io.reactivex.disposables.Disposable
import rcvideo.util.CameraCapture
import rcvideo.util.StatusEvent
import rcvideo.view.RenderGLSurfaceView
import rcvideo.view.VideoDrawer
import rcvideo.view.VideoRender
import third.activity.GamePlayActivity
import third.activity.ProfessionLdActivity
import toast.ToastUtil
import stream.AudioStreamController
import audio.ConnectController

import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_profession_rc.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 云机RC协议页面
 */
@SuppressLint("ParcelCreator")
class ProfessionRcActivity : BaseActivity<RcCloudPhonePresenter>(), ViewCallback, IRcView,
    DecoderImageObserver, SwitchDeviceDialog.OneDeviceSelectClickListener {
    /**
     * Device picked in the switch dialog through selectDevice; onSwitchDevice reads it and refuses
     * to switch while it is still null.
     */
    private var mSelectData: DeviceStateInfo? = null
    /**
     * Neighbours of the current device in the filtered list built by prepareData; null means there
     * is no device on that side, and the join buttons then show a toast.
     */
    private var mPreviousDevice: DeviceStateInfo? = null
    private var mNextDevice: DeviceStateInfo? = null
    /**
     * Group id from the KEY_ID extra; it is sent to getUserServerGroup and handed to whichever
     * activity startJoin opens.
     */
    private var mGroupId: Int = 0

    /**
     * Set by startJoin before it releases the stream for an RC-to-RC switch, so releasePauseData
     * keeps the decoder; any WebSocket message clears it again.
     */
    private var isInterior = false
    //初始页面宽度
    internal var iWidth = 720
    //初始页面高度
    internal var iHeight = 1280
    //初始页屏幕dpi 320
    private var density = 320
    /*********************接口*********************************/
    //视频流传输控制接口
    private var controller: ConnectController? = null
    /**
     * Video port given to ConnectManager.connect; setConnectData takes it from the connect data or
     * a fixed fallback.
     */
    internal var videoPort = 0
    private var businessPort = 0
    /**
     * Card token from the connect data; it is part of the business channel URL and is also passed
     * to ConnectManager.connect.
     */
    internal var token = ""

    //解码模式： 0:软解码 1:硬解码
    internal var decodeMode = 1
    private var SOCKET_STREAM = 6
    private var UDP_STREAM = 1
    //视频流的传送方式 0表示h264 1表示h265
    internal var streamFramt = 0
    /**
     * Transport selector: the value 1 is passed to connect as is, and any other value makes
     * connectScreen pass 4 instead.
     */
    internal var netFramt = 1
    /**
     * Address set by setConnectData and passed to ConnectManager.connect by connectScreen.
     */
    private var ip: String? = ""

    /*************************视频通话*****************************/
    //音频(输出)
    private var streamController: AudioStreamController? = null
    //摄像头
    private var cameraManagers: CameraCapture? = null
    /**
     * Camera facing chosen in virAudioOrVideo from the request state; it reaches CameraCapture
     * only when that object is first constructed.
     */
    private var cameraDirection = 0
    /**
     * Type of the remote edit field from the last keyboard message; starting at -2, the first
     * keyboard message clears the local box unless it reports -2 itself.
     */
    private var mCurrentEditType = -2
    /**
     * Selection from the keyboard message, stored together with the type whenever the edit type
     * changes.
     */
    private var mCurrentEditPosition = 0
    /**
     * Blocks a second switch while one is running: startJoin clears it, and callBackRcDevice or
     * the activity-launching branches of startJoin set it back.
     */
    private var isJoin = true
    /**
     * Business channel URL built by businessChannelUrl; reConnect reuses it and the upload buttons
     * pass it to CloudSpaceActivity.
     */
    private var mUrl = ""//完整的路径
    private var webSocketHelper: WebSocketHelper? = null
    /*********************** 旋转的数据，记录屏幕的宽高******************************/
    private var manager: WindowManager? = null
    private var mIhandle = 0
    private var mDeviceBean: DeviceStateInfo? = null
    private var mRcConnectBean: RcConnectBean? = null
    /**
     * Surface handed over by VideoDrawer; onResume reuses it to reconnect the decoder, and
     * releaseData clears it.
     */
    private var mSurface: Surface? = null
    /**
     * Set in onPause so onResume knows the stream was torn down; any WebSocket message clears it.
     */
    private var isPause = false

    /**
     * Changed by videoCallState and by getPhoneSize replies; setBottomBtn, resetWidthAndHeight and
     * the switch dialog read it.
     */
    internal var ori = 1  //视频流的方向，0表示横屏 1表示竖屏
    /**
     * Set by callBackAccreditSuccess and cleared by callBackError; it decides whether confirming
     * the message dialog leaves for MainActivity.
     */
    private var isAccredit = false//是否是授权返回
    /**
     * Read in onDestroy: when true, the ordinary cloud-phone page is opened after this one is
     * gone.
     */
    internal var isNormal = false //是否是普通模式

    //  屏幕旋转 的告知信息
    private var screenHeight = 0
    private var screenWidth = 0

    /**
     * Action label set by the restart buttons; the restart dialog's confirm handler dispatches on
     * it.
     */
    private var mStatus = ""

    /**
     * Trade number from callBackTrade, sent together with the entered code when the code dialog is
     * confirmed.
     */
    private var mTradeNo = ""

    //验证码倒计时
    private var curTime = 60
    /**
     * Message code for the countdown handler and for removing its pending messages in
     * closeHandler.
     */
    private val INTERVAL = 1

    /**
     * Countdown for the verification-code dialog: each message shows curTime, schedules the next
     * one a second later and decrements, so from 60 the dialog sees 60 down to 0, and the
     * following message fails the curTime >= 0 test and stops. Closing or hiding the dialog also
     * ends it, because the early return skips rescheduling.
     */
    var mHandlerS: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {

            if (msg.what == INTERVAL && curTime >= 0) {
                if (!mAccreditCodeDialog.isAdded || !mAccreditCodeDialog.isVisible) {
                    return
                }
                mAccreditCodeDialog.setStatus(curTime)
                this.sendEmptyMessageDelayed(INTERVAL, 1000)//重复发送
                curTime--
            }
        }
    }

    /**
     * WebSocket回调
     */
    val webSocketListener: RcWebSocketListener = object : RcWebSocketListener {
         // On close the helper is released and replaced by a fresh one on the same URL, and the
         // Surface hooks are set up again; when webSocketHelper is already null, as after
         // releasePauseData, nothing happens.
         override fun webSocketClose(code: Int, reason: String?) {
            if (webSocketHelper != null) {
                webSocketHelper?.release()
                webSocketHelper = null
                reConnect()
                resetWidthAndHeight()
                InitDecode(ip, videoPort)
            }
        }

         // Each opened connection restarts the ping timer and sends the type 3 connect message
         // through ConnectManager.
         override fun webSocketOpen() {
            //发送心跳包
            sendHeart()
            sendConnectData()
        }

         // Messages are told apart by substring, so one message can enter several branches; the
         // body runs on the UI thread because it touches views and the shared size fields.
         @RequiresApi(Build.VERSION_CODES.O)
         override fun webSocketResult(message: String) = runOnUiThread {
            //复制数据
            if (!TextUtils.isEmpty(message) && message.contains("reProduceText")) {
                // reProduceText carries text copied on the remote phone, which is put on the local
                // clipboard; a missing text is ignored.
                val rcCopyBean = JSON.parseObject(message, RcCopyBean::class.java)
                val textToCopy = rcCopyBean.data?.text
                if (textToCopy != null) {
                    Tool.copyToClipboard(textToCopy)
                }
            }
            if (!TextUtils.isEmpty(message) && message.contains("getPhoneSize")) {
                // getPhoneSize replies overwrite stream width, height and dpi, and the !! calls
                // throw if data or a field is absent. Orientation follows the shape: 720 by 1280
                // gives ori 1, 1280 by 720 gives ori 0, and equal sides give 0.
                val rcSizeBean = JSON.parseObject(message, RcSizeBean::class.java)
                iWidth = rcSizeBean.data?.width!!
                iHeight = rcSizeBean.data?.height!!
                density = rcSizeBean.data?.dpi!!
                ori = if (iWidth < iHeight) 1 else 0
            }
            //唤起键盘
            if (!TextUtils.isEmpty(message) && message.contains("keyboardFeedbackBean")) {
                // A keyboard message focuses the local input box and forces the soft keyboard up
                // with the fullscreen extract view turned off.
                et_content.setFocusable(true)
                et_content.setFocusableInTouchMode(true)
                et_content.requestFocus()
                et_content.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
                imm!!.showSoftInput(
                    et_content,
                    InputMethodManager.SHOW_FORCED
                )
                val rcKeyboardBean = JSON.parseObject(message, RcKeyboardBean::class.java)
                // The box is cleared only when no data comes or the remote field type changes, so
                // typing into the same field continues; a missing type or selection keeps the old
                // value.
                if (rcKeyboardBean.data == null || rcKeyboardBean.data!!.type != mCurrentEditType) {
                    et_content.setText("")
                    mCurrentEditType = rcKeyboardBean.data?.type ?: mCurrentEditType
                    mCurrentEditPosition = rcKeyboardBean.data?.selection ?: mCurrentEditPosition
                }
            }

            // Any message, whatever its type, clears the pause and switch flags and hides the
            // loading overlay.
            isPause = false
            isInterior = false
            loading_ll.visibility = View.GONE
        }

        override  fun webSocketResultBytes( buffer: ByteBuffer? ) {
        }
         override fun webSocketError(error: String?) {}
    }

    /**
     * Passed unchanged as the last argument of both ConnectManager.connect calls in connectScreen.
     */
    val aesKey:String = ""

    /**
     * 页面使用的弹窗
     */
    private val mRestartDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RestartDialog(this) }
    /**
     * Dialogs are created on first use with synchronized lazy init; functionCallbackClick sets
     * their listeners during initView, which creates them at that point.
     */
    private val mRootDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RootDialog(this) }
    private val mRealNameAuthDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RealNameAuthDialog(this)
    }
    private val mAccreditDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        AccreditDialog(this)
    }
    private val mAccreditCodeDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        AccreditCodeDialog(this)
    }
    private val mErrorDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PaySuccessDialog(this) }
    private val mEditNameDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { EditNameDialog(this) }
    private val mQualityDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PictureQualityDialog(this) }
    private val mSwitchDeviceDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        SwitchDeviceDialog(this)
    }


    companion object {

        private const val KEY_ID = "key_id"
        private const val KEY_IP = "key_ip"
        private const val KEY_DATA = "key_data"
        private const val KEY_DELAY = "key_delay"
        private const val TAG = "NewCloudPhoneActivity"

        /**
         * 启动方法
         */
        fun launch(context: Context, data: RcConnectBean?, ip: String, groupId: Int) {
            // Packs the connect data, IP and group id under the keys read back in initView and
            // setConnectData; initView casts the data extra to RcConnectBean, so that cast does
            // not accept null.
            val intent = Intent(context, ProfessionRcActivity::class.java)
            intent.putExtra(KEY_DATA, data)
            intent.putExtra(KEY_IP, ip)
            intent.putExtra(KEY_ID, groupId)
            context.startActivity(intent)
        }

    }


    override fun initImmersionBar() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_profession_rc
    }

    override fun initView() {
        // Keeps the screen on while streaming; onDestroy clears the flag again.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        mGroupId = intent.getIntExtra(KEY_ID, 0)
        mIhandle = -1
        // Window manager used by resetWidthAndHeight for its display queries.
        manager = ShareData.sAppContext.getSystemService(WINDOW_SERVICE) as WindowManager
        // Registered here and unregistered in releasePauseData.
        EventBusHelper.getDefault().register(this)
        //菜单键
        ic_menu.setOnClickListener { webSocketHelper?.sendKeyCode("187") }
        //主屏
        ic_home.setOnClickListener { webSocketHelper?.sendKeyCode("3") }
        //返回键
        ic_back.setOnClickListener { webSocketHelper?.sendKeyCode("4") }
        //菜单键
        ic_menu_land.setOnClickListener { webSocketHelper?.sendKeyCode("187") }
        //主屏
        ic_home_land.setOnClickListener { webSocketHelper?.sendKeyCode("3") }
        //返回键
        ic_back_land.setOnClickListener { webSocketHelper?.sendKeyCode("4") }
        functionCallbackClick()
        mDeviceBean = DeviceInfoManager.getInstance().getCurrentDevice()
        //rc连接数据
        mRcConnectBean= intent.getSerializableExtra(KEY_DATA) as RcConnectBean
        setConnectData(intent.getStringExtra(KEY_IP).toString())

        // Shared devices are looked up in the accredit list, others in the user's groups; either
        // reply ends in prepareData, which finds the previous and next device.
        if (mDeviceBean?.isShare == true) {
            mPresenter?.getAccreditList()
        }else{
            mPresenter?.getUserServerGroup(mGroupId)
        }


    }

    /**
     * 检查是否有权限
     */
    private fun checkAuth() {
        // Flags live in SpHelper under the user's phone (verified, default false) and the user's
        // name (first check pending, default true). For an unverified user the first call clears
        // the name flag and checks with "1", later calls check with "3"; once the phone flag is
        // true nothing is checked.
        val user = SPUtilsUser.userPhone
        val userReal = SpHelper.get(user, false)

        val userName = SPUtilsUser.userName
        val userNameSuccess = SpHelper.get(userName, true)
        if (!userReal) {
            if (userNameSuccess) {
                SpHelper.put(userName, false)
                //校验是否有授权
                mPresenter?.checkAuth("1")
            } else {
                mPresenter?.checkAuth("3")
            }
        }
    }


    /**
     * Passes the current device to the dialog before showing it, then refreshes the dialog's
     * state.
     */
    private fun qualityDialog() {
        mDeviceBean?.let {
            mQualityDialog.setData(it)
        }
        mQualityDialog.show()
        mQualityDialog.updateStatus()

    }

    override fun decodeElapsedTime(decodeTimeMs: Int) {
        // A value of 12 becomes "12ms" for the status event, while the raw number goes to
        // ConnectManager.
        val decode_delay = "$decodeTimeMs" + "ms"
        EventBusHelper.getDefault().post(StatusEvent("decode_delay", decode_delay))
        ConnectManager.getInstance().setDecodeVideoDelay(decodeTimeMs)

    }

    internal fun init() {
        // Called from onStart: builds the channel URL from the connect data and token, opens a new
        // WebSocket and installs the Surface hooks; decoding starts later, when VideoDrawer
        // reports a Surface.
        mUrl = mRcConnectBean.businessChannelUrl(token)
        webSocketHelper = WebSocketHelper(mUrl)
        webSocketHelper!!.setWebSocketListener(webSocketListener)
        webSocketHelper!!.connect()
        resetWidthAndHeight()
        InitDecode(ip, videoPort)
    }

    /**
     * 设置音量
     */
    private fun soundOff(open: Boolean) {
        // open true mutes: volume 0 goes over the socket, the server is told "1" and the local
        // voice flag becomes 1. Callers pass voice == 0, so each tap flips the state, e.g. voice 0
        // leads to mute and voice 1; the global cache then gets the changed device.
        if (webSocketHelper != null) {
            webSocketHelper?.setVolume(if (open) 0 else 21)
            ToastUtil.show(getString(if (open) R.string.string_off_sound else R.string.string_on_sound))
        }
        mDeviceBean?.server_sn?.let { mPresenter?.serverVoice(it, if (open) "1" else "0") }
        mDeviceBean?.voice = if (open) 1 else 0

        //刷新数据全局缓存
        DeviceInfoManager.getInstance().updateDevice(mDeviceBean)
    }

    /**
     * 切屏和横竖屏的方法
     */
    private fun videoCallState(state: Int) {

        // State 7 forces portrait and state 8 landscape, each skipped when ori already matches.
        // Width and height are swapped so the longer side follows the new orientation, e.g. 1280
        // by 720 becomes 720 by 1280 on state 7, while square sizes stay. setBottomBtn runs for
        // every state, including ones that change nothing.
        if (state == 7 && ori != 1) {
            ori = 1

            if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            videoSurfaceView.videoDrawer?.setLandscape(false)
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


        } else if (state == 8 && ori != 0) {
            ori = 0

            if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
            videoSurfaceView.videoDrawer?.testRotation()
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

        //重新适配底部
        setBottomBtn()
    }

    /**
     * 重新计算屏幕宽高
     */
    private fun resetWidthAndHeight() {
        // Recomputes the screen size from display metrics, swapping width and height when ori is 0
        // so screenWidth holds the landscape width.
        val result = CheckInScreen.getNotchHeightByHasNotchInScreen(ShareData.sAppContext)
        val dm = ShareData.sAppContext.resources.displayMetrics
        val outSize = Point()
        val defaultDisplay = manager!!.defaultDisplay
        defaultDisplay!!.getRealSize(outSize)
        if (ori == 1) {
            screenWidth = dm.widthPixels
            screenHeight = dm.heightPixels
        } else {
            screenWidth = dm.heightPixels
            screenHeight = dm.widthPixels
        }
    }

    /**
     * 初始化解码画面
     */
    fun InitDecode(ipAddress: String?, port: Int) {
        // Shows the surface view, routes multi-touch to ProfessionRcTouchListener and asks
        // VideoDrawer for its Surface, at which point connectScreen starts decoding.
        videoSurfaceView.visibility = View.VISIBLE
        val coords = MotionEvent.PointerCoords()
        videoSurfaceView.setOnMultiTouchListener(ProfessionRcTouchListener(coords, this))
        videoSurfaceView.videoDrawer?.setOnSurfaceListener(object : VideoDrawer.OnSurfaceListener {
            override fun onSurface(surface: Surface) {
                mSurface = surface
                connectScreen(surface)
            }
        })

        // On render failure ori is flipped first so the following videoCallState passes its guard:
        // with ori 1 it becomes 0, then state 7 sets it back to 1 and re-applies portrait;
        // landscape mirrors this. The net effect re-applies the current orientation.
        videoSurfaceView?.videoRender?.onFailListener = object : VideoRender.OnFailListener {
            override fun onFail(what: Int, extra: Int) {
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
        // Uses the shared restart dialog; what its confirm does depends on mStatus set by the
        // caller.
        mRestartDialog.showDialog(
            getString(R.string.ensure_restart_phone),
            getString(R.string.restart_phone_content),
            getString(R.string.cancel),
            getString(R.string.ensure)
        )
    }

    /**
     * 展示授权弹窗
     */
    private fun showAccreditDialog() {
        val title = "授权云机${mDeviceBean?.server_title}"
        mAccreditDialog.showDialog(supportFragmentManager, title, "rc_accredit")
    }

    private fun setSetting() {
        // After two seconds pushes the stored input method and volume to the remote phone:
        // keyboard 2 sends method 2, anything else 1; voice 1 (muted) sends volume 0, anything
        // else 21. If the helper is null by then nothing is sent.
        Handler().postDelayed({
            val type: Int

            if (mDeviceBean?.keyboard == 2) {
                type = 2
            } else {
                type = 1
            }


            val voice: Int
            if (mDeviceBean?.voice == 1) {
                voice = 0
            } else {
                voice = 21
            }


            webSocketHelper?.setInputMethod(type)
            webSocketHelper?.setVolume(voice)
        }, 2000)

    }

    private fun connectScreen(surface: Surface) {
        // Picks the decoder: hardware H.265 when streamFramt is 1, hardware H.264 otherwise, and
        // software H.264 whenever decodeMode is not 1. With the defaults (decodeMode 1,
        // streamFramt 0) this is HardH264, sized by the current iWidth and iHeight.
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
        // netFramt 1 is passed straight to connect; any other value is replaced by 4.
        if (netFramt == 1) {
            ConnectManager.getInstance()
                .connect(ip, videoPort, netFramt, streamFramt, decodeMode, token, aesKey);
        } else {
            ConnectManager.getInstance().connect(
                ip,
                videoPort,
                4,
                streamFramt,
                decodeMode,
                token,
                aesKey
            )
        }
    }

    fun GetNewCloudPhoneActivity(): ProfessionRcActivity {
        return this
    }

    /**
     * 连接成功后发送连接数据
     */
    private fun sendConnectData() {
        // Sends a type 3 message through ConnectManager once the socket opens; a send failure is
        // printed and the session goes on.
        val data = mutableMapOf<String, Any>()
        data["123"] = "123"
        val params = mutableMapOf<String, Any>()
        params["type"] = 3
        params["data"] = data
        try {
            ConnectManager.getInstance().sendJsonData(JSON.toJSONString(params))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun setEditContent(putExtra: String, position: Int) {
        // Nothing is sent without a socket client. Clearing et_content afterwards fires the text
        // watcher with empty text, which it ignores, so the send does not repeat.
        webSocketHelper?.getClient()?.apply {
            val params = mutableMapOf<String, Any>()
            params["position"] = position
            params["keyBoardData"] = putExtra
            val resultData = mutableMapOf<String, Any>()
            resultData["type"] = "KeyoardInfo"
            resultData["data"] = params
            send(JSON.toJSONString(resultData))
            et_content.setText("")
        }

    }

    /**
     * 切回普通云手机
     */
    private fun switchNormal() {
        // Asks the server for mode "0" and finishes; onDestroy runs only after finish returns, so
        // isNormal set afterwards still opens the ordinary page.
        mPresenter?.switchServerMode(mDeviceBean?.server_sn.toString(), "0")
        finish()
        isNormal = true

    }

    /**
     * 展示切换设备的弹层
     */
    private fun showSwitchDeviceDialog() {
        //设置选中，不要用原来的数据，删除多余的数据
        val list = DeviceInfoManager.getInstance().getAccreditList()
        // Devices shared with this user form a synthetic group with id 99 placed ahead of the
        // user's own groups.
        val accredit = GroupDeviceBean()
        accredit.list = list
        accredit.group_id = 99
        accredit.num = list.size
        accredit.group_title = "被授权设备"
        val data = DeviceInfoManager.getInstance().getGroupList()
        val groupList = mutableListOf<GroupDeviceBean>().also {
            it.add(accredit)
            it.addAll(data)
        }
        //从组内删除当前设备（即被选中设备）
        val selectDeviceList =
            groupList.map { it.copy(list = it.list.filter { it.server_sn != mDeviceBean?.server_sn }
                .toMutableList()) }
        //从组内删除RC设备
        val noRcList = selectDeviceList.map { group ->
            group.copy(list = group.list.filter {
                // After the current device is dropped from each group, devices with repair_status
                // 2, 3 or 4 are dropped too, the same filter prepareData uses.
                it.repair_status !in listOf(
                    2,
                    3,
                    4
                )
            }.toMutableList())
        }
        // Selection marks are cleared so the dialog opens with nothing picked.
        val newData = resetSelected(noRcList)
        val emptyList = ArrayList<GroupDeviceBean>()
        emptyList.addAll(newData)
        mSwitchDeviceDialog.setListData(emptyList)
        mSwitchDeviceDialog.setView(this@ProfessionRcActivity)
        // The dialog gets the inverse of ori: 1 when the stream is landscape, 0 when portrait.
        mSwitchDeviceDialog.setOrientation(if (ori == 0) 1 else 0)
        mSwitchDeviceDialog.show(supportFragmentManager, "switch")

    }

    /**
     * Clears selected on every device in place and returns the same list.
     */
    private fun resetSelected(noRcList: List<GroupDeviceBean>): List<GroupDeviceBean> {
        //清除被选中的标记
        noRcList.forEach {
            it.list.forEach {
                it.selected = false
            }
        }
        return noRcList
    }

    /**
     * 关闭展示的视图
     */
    private fun dismissSwitchDeviceDialog() {
        // Skips the dismiss when the activity is finishing or destroyed; the dialog listeners
        // below use the same guard.
        if (mActivity.isFinishing || mActivity.isDestroyed) {
            return
        }

        mSwitchDeviceDialog.dismiss()
    }


    /**
     * 加入上一个设备
     */
    private fun joinPreviousDevice() {
        // With no previous device a toast is shown; while a switch is running (isJoin false) the
        // tap is ignored silently.
        if (mPreviousDevice == null) {
            ToastUtil.show(getString(R.string.string_join_preview))
            return
        }

        if (!isJoin) {
            return
        }

        startJoin(mPreviousDevice!!)


    }

    /**
     * 加入下一台设备
     */
    private fun joinNextDevice() {
        // Same rules as joinPreviousDevice, for the next device.
        if (mNextDevice == null) {
            ToastUtil.show(getString(R.string.string_join_next))
            return
        }

        if (!isJoin) {
            return
        }

        startJoin(mNextDevice!!)


    }

    /**
     * 设置连接数据
     */
    internal fun setConnectData(ip: String) {
        this.ip = ip
        // Port comes from internetVideoPort when connect data exists, else the fixed fallback; the
        // !! throws if connect exists but its port is null.
        videoPort = if (mRcConnectBean?.connect != null) mRcConnectBean?.connect?.internetVideoPort!! else 24425
        businessPort = intent.getIntExtra("businessPort", 0)
        loading_txt.text = resources.getString(R.string.string_loading_txt, mDeviceBean?.server_title)
        // Kotlin's toString on a null value gives the text "null", so a missing token still yields
        // a string.
        token = mRcConnectBean?.connect?.cardToken.toString()
        //视频流传输链接接口
        ConnectManager.getInstance().initConnect()
        // Registers the stream callbacks and schedules the delayed input-method and volume push.
        setConnectListener()
        setSetting()
    }

    /**
     * Time of the previous touch event in the current gesture, 0 outside a gesture.
     */
    private var lastEventTime: Long = 0L

    /**
     * 发送触摸事件
     *  mode 0：按下 1：抬起
     */
    internal fun sendTouchEvent(id: Int, mode: Int, x: Float, y: Float, pressure: Int) {

        // Each event carries the milliseconds since the previous one in the gesture: a down at
        // 1000 sends 0, a move at 1016 sends 16, an up at 1030 sends 14 and resets the clock to 0.
        // A move with no down before it sends 0. Failures are logged and dropped.
        try {
            var eventDelayTime: Long = 0
            val now = System.currentTimeMillis()
            if (mode == 0) {
                lastEventTime = now
            }
            if (lastEventTime != 0L) {
                eventDelayTime = now - lastEventTime
                lastEventTime = now
            }
            if (mode == 1) {
                lastEventTime = 0L
            }

            webSocketHelper?.sendTouchData(
                id,
                mode,
                x.toString(),
                y.toString(),
                pressure,
                eventDelayTime.toInt()
            )

        } catch (e: Exception) {
            Loggers.videoLogger.debug("sendMoreData $e")
        }


    }

    private fun setDelayData(min_rtt: Int) {
          // Switches to the main dispatcher before updating both the portrait and the landscape
          // delay labels.
          CoroutineScope(Dispatchers.Main).launch {

              findViewById<TextView>(R.id.tv_delay)?.text = "延迟：${min_rtt}ms"
              findViewById<TextView>(R.id.tv_delay_land)?.text = "延迟:\n${min_rtt}ms"
        }
    }

    /**
     * 同步剪切板到云机
     */
    private fun copyToDevice() {
        //复制信息
        val clipboardContent = Tool.getClipboardContent()
        // An empty clipboard is not sent; the size request goes out either way and its reply lands
        // in the getPhoneSize branch of webSocketResult.
        if (!TextUtils.isEmpty(clipboardContent)) {
            webSocketHelper?.sendCuttingData(clipboardContent)
        }

       webSocketHelper?.getPhoneSize()

    }

    override fun onFirstFrameRendered() {
    }

    override fun initDecodeCallBack(ret: Boolean) {

    }

    override fun onDecoderException() {}
    override fun onFrame(image: Image?) {

    }

    override fun onPause() {
        // Pausing hides the surface and tears down camera, stream, decoder (kept during an RC
        // switch) and socket; isPause lets onResume rebuild them.
        super.onPause()
        isPause = true
        videoSurfaceView.visibility = View.GONE
        releasePauseData()
    }

    /**
     * 重新连接Websocket
     */
    private fun reConnect(){
        // Opens a new WebSocket on the stored URL with the same listener; webSocketOpen then
        // restarts the ping and sends the connect message.
        webSocketHelper = WebSocketHelper(mUrl)
        webSocketHelper!!.setWebSocketListener(webSocketListener)
        webSocketHelper!!.connect()
    }

    override fun onResume() {
        // onStart runs before onResume and already creates a helper, so reConnect here fires only
        // after a pause without a stop. The Surface hooks are then re-installed and the kept
        // Surface, if any, is reconnected.
        super.onResume()
        initImmersionBar()
        if (isPause) {
            if (webSocketHelper == null) reConnect()
            resetWidthAndHeight()
            InitDecode(ip, videoPort)
            mSurface?.let { connectScreen(it) }
        }
    }

   private fun getClarity(definition: Int){
           // Maps quality positions 1 to 4 onto both labels; other values leave the text as it is.
           when (definition) {
               1 -> {
                   tv_in_focus.text = "高清"
                   tv_in_focus_land.text = "高清"
               }
               2 -> {
                   tv_in_focus.text = "标清"
                   tv_in_focus_land.text = "标清"
               }
               3 -> {
                   tv_in_focus.text = "普通"
                   tv_in_focus_land.text = "普通"
               }
               4 -> {
                   tv_in_focus.text = "流畅"
                   tv_in_focus_land.text = "流畅"
               }
           }


    }

    /**
     * 设置功能按钮的点击事件
     */
    private fun functionCallbackClick() {
        // Quality position saved per server_sn by the quality dialog, 3 when nothing is saved.
        val definition = SpHelper.get(mDeviceBean?.server_sn, 3)
        getClarity(definition)
        iv_exist.onClick {
            finish()
        }

        tv_exist.onClick {
            finish()
        }

        iv_exist_land.onClick {
            finish()
        }

        tv_exist_land.onClick {
            finish()
        }

        //续费
        iv_renew.onClick {
            renew()
        }

        tv_renew.onClick {
            //续费
            renew()
        }

        iv_renew_land.onClick {
            //续费
            renew()
        }

        tv_renew_land.onClick {
            //续费
            renew()
        }

        //重启
        iv_restart.onClick {
            // mStatus is set before the dialog opens because the dialog's confirm handler decides
            // by this label.
            mStatus = "重启"
            showRestartPhoneDialog()
        }

        tv_restart.onClick {
            mStatus = "重启"
            showRestartPhoneDialog()
        }

        iv_restart_land.onClick {
            mStatus = "重启"
            showRestartPhoneDialog()
        }

        tv_restart_land.onClick {
            mStatus = "重启"
            showRestartPhoneDialog()
        }

        //上传
        iv_upload.onClick {
            //云空间
            CloudSpaceActivity.launch(this, mUrl)
        }

        tv_upload.onClick {
            //云空间
            CloudSpaceActivity.launch(this, mUrl)
        }

        iv_upload_land.onClick {
            //云空间
            CloudSpaceActivity.launch(this, mUrl)
        }

        tv_upload_land.onClick {
            //云空间
            CloudSpaceActivity.launch(this, mUrl)
        }

        //静音
        ll_silence.onClick {
            // Passes whether the device is currently unmuted, so each tap toggles the sound state.
            soundOff(mDeviceBean?.voice == 0)
        }

        ll_silence_land.onClick {
            soundOff(mDeviceBean?.voice == 0)
        }

        ll_add_voice.onClick {
            //添加声音
            webSocketHelper?.sendKeyCode("24")
        }

        ll_add_voice_land.onClick {
            //添加声音
            webSocketHelper?.sendKeyCode("24")
        }

        ll_minus_voice.onClick {
            //减小声音
            webSocketHelper?.sendKeyCode("25")
        }

        ll_minus_voice_land.onClick {
            //减小声音
            webSocketHelper?.sendKeyCode("25")
        }

        tv_in_focus.onClick {
            //画质
            qualityDialog()
        }

        tv_in_focus_land.onClick {
            //画质
            qualityDialog()
        }

        ic_switch.onClick {
            //显示切换设备的弹层
            showSwitchDeviceDialog()
        }

        ic_switch_land.onClick {
            //显示切换设备的弹层
            showSwitchDeviceDialog()
        }
        tv_switch.onClick {
            //切回普通云机
            switchNormal()
        }

        tv_switch_land.onClick {
            //切回普通云机
            switchNormal()
        }

        tv_top_device.onClick {
            //上一台设备
            joinPreviousDevice()
        }

        tv_top_land.onClick {
            //上一台设备
            joinPreviousDevice()
        }

        iv_top_device.onClick {
            //上一台设备
            joinPreviousDevice()
        }

        iv_top_land.onClick {
            //上一台设备
            joinPreviousDevice()
        }
        tv_down_device.onClick {
            //下一台设备
            joinNextDevice()
        }
        tv_down_land.onClick {
            //下一台设备
            joinNextDevice()
        }
        iv_down_device.onClick {
            //下一台设备
            joinNextDevice()
        }
        iv_down_land.onClick {
            //下一台设备
            joinNextDevice()
        }

        // Confirming sends the new name with server_sn; callBackEditName reports the result.
        mEditNameDialog.setOnBtnClickListener(object : EditNameDialog.OnBtnClickListener {
            override fun onRightClick(content: String) {
                mDeviceBean?.server_sn?.let { mPresenter?.editDeviceName(content, it) }
            }

            override fun onLeftClick() {

            }
        })

        mRootDialog.setOnRightClickListener(object : RootDialog.OnRightClickListener {
            override fun onLeftClick() {
                if (mActivity.isFinishing || mActivity.isDestroyed) {
                    return
                }
                mRootDialog.dismiss()
            }

            // Tells the server to enable root, marks the device locally, dismisses the dialog and
            // asks the presenter for fresh authentication data.
            override fun onRightClick() {
                root(true)
                mDeviceBean?.root = 1
                ToastUtil.show(getString(R.string.string_root_success))

                if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                    mRootDialog.dismiss()
                }
                //获取最新服务详情

                mPresenter?.getAuthenticate()
            }
        })
        mRestartDialog.setOnRightClickListener(object : RestartDialog.OnRightClickListener {
            override fun onLeftClick() {
                if (mActivity.isFinishing || mActivity.isDestroyed) {
                    return
                }
                mRestartDialog.dismiss()
            }

            override fun onRightClick() {
                // "强化真机" and unknown labels do nothing but dismiss the dialog.
                when (mStatus) {
                    "重启" -> {
                        restartPhone()
                    }
                    "恢复出厂" -> {
                        reFactoryPhone()
                    }

                    "强化真机" -> {
                    }
                }

                if (mActivity.isFinishing || mActivity.isDestroyed) {
                    return
                }
                mRestartDialog.dismiss()
            }
        })

        mRealNameAuthDialog.setOnBtnClickListener(object :
            RealNameAuthDialog.OnBtnClickListener {
            override fun onLeftClick() {
                if (mActivity.isFinishing || mActivity.isDestroyed) {
                    return
                }
                mRealNameAuthDialog.dismiss()
            }

            // Opens the real-name page in a web view with its header hidden.
            override fun onRightClick() {
                if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                    mRealNameAuthDialog.dismiss()
                }
                WebViewActivity.launch(
                    this@ProfessionRcActivity,
                    Constant.domainName + "/authentication?hideHeader=true"
                    , "实名认证"
                )
            }
        })
        mAccreditDialog.setOnBtnClickListener(object : AccreditDialog.onBtnClickListener {
            override fun setPhone(phone: String, type: String, num: String) {
                // The dialog delivers phone, type, num while serverShare takes sn, phone, num,
                // type, so the order is rearranged here.
                mPresenter?.serverShare(mDeviceBean?.server_sn.toString(), phone, num, type)
            }

        })

        mAccreditCodeDialog.setEnsureClickListener(object : AccreditCodeDialog.OnBtnClickListener {
            override fun onEnsureClick() {
                // Sends the trade number from callBackTrade together with the entered code.
                mPresenter?.enSureAccredit(mTradeNo, mAccreditCodeDialog.code)
            }

            override fun onGetCodeClick() {
                mPresenter?.sendCode()

            }

            // Closing also removes pending countdown messages and resets the counter to 60.
            override fun onClose() {
                if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                    mAccreditCodeDialog.dismiss()
                }
                closeHandler()
            }

        })
        mErrorDialog.setEnsureClickListener(object : PaySuccessDialog.OnEnsureClickListener {
            // After a successful share (isAccredit) confirming leaves for MainActivity; after an
            // error it only dismisses.
            override fun onEnsureClick() {
                if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                    mErrorDialog.dismiss()
                }
                if (isAccredit) {
                    finish()
                    MainActivity.launch(this@ProfessionRcActivity)
                }
            }
        })

        mQualityDialog.setOnItemClickListener(object : PictureQualityDialog.OnItemClickListener {
            // Positions 1 to 4 are sent as type 2 definition messages with the values shown, and
            // the position is saved per server_sn, which getClarity reads on the next launch.
            override fun onQuality(position: Int) {
                when (position) {
                    1 -> ConnectManager.getInstance().sendJsonData("{\"type\":2,\"data\":{\"definition\":7}}")
                    2 -> ConnectManager.getInstance().sendJsonData("{\"type\":2,\"data\":{\"definition\":5}}")
                    3 -> ConnectManager.getInstance().sendJsonData("{\"type\":2,\"data\":{\"definition\":4}}")
                    4 -> ConnectManager.getInstance().sendJsonData("{\"type\":2,\"data\":{\"definition\":3}}")
                }


                SpHelper.put(mDeviceBean?.server_sn, position)

            }
        })

        et_content.addTextWatch {
            // Non-empty text goes out at once with position 0, and setEditContent clears the box,
            // so each change is sent as its own piece.
            if (!TextUtils.isEmpty(it)) {
                setEditContent(it, 0)
            }


        }

        // Delete clears the box and sends empty text with position -1; returning false lets the
        // key reach the default handling too.
        et_content.setOnKeyListener(android.view.View.OnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                et_content.setText("")
                setEditContent("", -1)
                false
            } else {
                false
            }
        })
    }


    /**
     * 授权成功
     */
    override fun callBackAccreditSuccess() {
        // Marks the success so confirming the message dialog goes to MainActivity, and reloads the
        // server list.
        isAccredit = true
        mPresenter?.getServerList2()
        val title = getString(R.string.accredit_success_title)
        val content = getString(R.string.accredit_success_content, "1")
        showMsgDialog(title, content)
    }

    private fun showMsgDialog(title: String, content: String) {
        mErrorDialog.showDialog(title, content, getString(R.string.ensure))
    }

    override fun callBackAuthInfo() {
        // The auth info reply triggers the local real-name check in checkAuth.
        checkAuth()


    }

    /**
     * 验证码发送成功，开始倒计时
     */
    override fun callBackCodeSuccess() {
        // Starts the countdown from 60; the handler stops early if the code dialog is not shown.
        curTime = 60
        mHandlerS?.sendEmptyMessage(INTERVAL)
        ToastUtil.show(getString(R.string.string_send_yes))
    }

    override fun callBackError(errMsg: String) {
        // Clears isAccredit so confirming the error dialog only dismisses it.
        isAccredit = false
        val title = getString(R.string.retry)
        showMsgDialog(title, errMsg)
    }

    override fun callBackAuthCheck(data: AuthBean) {
        // Only status 1 opens the real-name dialog; other statuses are ignored.
        if (data.status == 1) {
            mRealNameAuthDialog.showDialog(data)
        }


    }

    /**
     * 获取到RC连接数据
     */
    override fun callBackRcDevice(bean: RcConnectBean, mode: Int) {
        // Reopens the join buttons, stores the new connect data and lets ProfessionRcConnector
        // connect with the mode on the main dispatcher.
        isJoin = true
        mRcConnectBean = bean
        CoroutineScope(Dispatchers.Main).launch {
            ProfessionRcConnector(mode, bean, this@ProfessionRcActivity).connect()
        }
    }

    /**
     * 根据方向显示底部按钮
     */
    private fun setBottomBtn() {
        CoroutineScope(Dispatchers.Main).launch {
            // ori 1 shows the portrait bars and hides the landscape ones; ori 0 does the reverse.
            nav_bar.visibility = if (ori == 1) View.VISIBLE else View.GONE
            ll_portrait_right.visibility = if (ori == 1) View.VISIBLE else View.GONE
            ll_top.visibility = if (ori == 1) View.VISIBLE else View.GONE
            nav_bar_land.visibility = if (ori == 0) View.VISIBLE else View.GONE
            ll_top_land.visibility = if (ori == 0) View.VISIBLE else View.GONE
            ll_left.visibility = if (ori == 0) View.VISIBLE else View.GONE
        }

    }

    /**
     * 是否开启本地键盘
     */
    private fun localKeyboard(keyboard: Boolean) {
        // true selects method 1 and server value "1", false method 2 and "2", the same codes
        // setSetting reads back from keyboard.
        webSocketHelper?.setInputMethod(if (keyboard) 1 else 2)
        mDeviceBean?.server_sn?.let {
            mPresenter?.serverKeyboard(
                it,
                if (keyboard) "1" else "2"
            )
        }

        mDeviceBean?.keyboard = if (keyboard) 1 else 2
    }

    /**
     * 是否强ROOT
     */
    private fun root(root: Boolean) {
        // Sends 1 to enable and 0 to disable, and only when the device has a server_sn.
        mDeviceBean?.server_sn?.let { mPresenter?.serverRoot(it, if (root) 1 else 0) }
    }

    /**
     * 是否隐藏首页展示
     */
    private fun hideHome(hide: Boolean) {
        // Refreshes the bottom bars, then tells the server "1" to hide or "0" to show and updates
        // home_hide.
        setBottomBtn()
        ToastUtil.show(getString(if (hide) R.string.string_hide_home else R.string.string_show_home))
        mDeviceBean?.server_sn?.let {
            mPresenter?.serverHomeHide(
                it,
                if (hide) "1" else "0"
            )
        }
        mDeviceBean?.home_hide = if (hide) 1 else 0
    }

    override fun callbackList() {
        // Opens purchase with status 1; sub_status 2 is passed as 2, any other as 1. product_id
        // uses !!, so mDeviceBean must be set.
        val id = mDeviceBean?.serid.toString()
        val status = 1
        BuyActivity.launch(
            mContext,
            id,
            status,
            mDeviceBean!!.product_id,
            mDeviceBean?.product_name_txt.toString(),
            if (mDeviceBean?.sub_status == 2) 2 else 1
        )
    }

    /**
     * 续费
     */
    private fun renew() {
        // Nothing happens while a trade number is pending; sub_status 1 only shows a toast;
        // otherwise the goods list is requested and arrives in callbackGoodsList.
        if (!TextUtils.isEmpty(mDeviceBean?.trade_no)) {
            //订单支付中
            return
        }
        if (mDeviceBean?.sub_status == 1) {
            ToastUtil.show(getString(2131952109))
            return
        }
        mDeviceBean?.let { mPresenter?.getGoodsList(it.product_id) }
    }

    override fun callbackGoodsList(list: List<RenewalDeviceInfo>) {
        // Finds the product with the same name and the entry with the same server_sn, copies the
        // product id and name onto it and makes it the current device; with several matches the
        // last wins.
        for (i in list) {
            if (i.product_name_txt == mDeviceBean?.product_name_txt) {
                for (shareBean in i.list) {
                    if (shareBean.server_sn == mDeviceBean?.server_sn) {
                        shareBean.product_id = i.product_id
                        shareBean.product_name_txt = i.product_name_txt
                        mDeviceBean = shareBean
                    }
                }
            }
        }

    }


    override fun getAccreditList(list: MutableList<DeviceStateInfo>?) {
        // Each entry is marked shared and the cached accredit list is replaced; for null or empty
        // input that is skipped, and prepareData runs on an empty list, leaving previous and next
        // null.
        if (list != null && list.size > 0) {
            for (i in list) {
                i.isShare = true
                if (i.server_sn == mDeviceBean?.server_sn) {
                    mDeviceBean = i
                }
            }
            DeviceInfoManager.getInstance().setAccreditList(list)
        }

        prepareData(list ?: mutableListOf())


    }



    override fun callbackFinish() {
        finish()
    }

    /**
     * 重启
     */
    private fun restartPhone() {
        // Requests a reboot by serid and shows the confirmation toast right away, before any
        // reply.
        mDeviceBean?.let { mPresenter?.rcBoot(it.serid.toString()) }
        ToastUtil.show(getString(R.string.string_ok_goods))
    }

    /**
     * 恢复出厂
     */
    private fun reFactoryPhone() {
        mDeviceBean?.let { mPresenter?.rcReset(it.serid.toString()) }
        // The reset is recorded locally under order_sn and serid joined by an underscore.
        SpHelper.saveFactoryReset(this, "${mDeviceBean?.order_sn}_${mDeviceBean?.serid}")
        ToastUtil.show(getString(R.string.string_refactory_ok))
    }

    /**
     * 修改名称的回调
     */
    override fun callBackEditName(code: Int, errMsg: String, content: String) {
        // Success changes nothing here; any other code shows the server message.
        if (code == 200) {
            //修改名字

        } else {
            ToastUtil.show(errMsg)
        }
    }

    override fun userServerGroup(array: MutableList<GroupDeviceBean>?) {
        val result = mutableListOf<DeviceStateInfo>()
        // Null or empty input returns before prepareData, so previous and next keep their earlier
        // values.
        if (array==null || array.size <= 0) {
            return
        }

        // Flattens all groups into one list and takes the fresh entry for the current device.
        for (i in array) {
            result.addAll(i.list)
        }

        for (i in result) {
            if (i.server_sn == mDeviceBean?.server_sn) {
                mDeviceBean = i
            }
        }

        prepareData(result)

    }

    /**
     * 准备数据
     */
    private fun prepareData(result: MutableList<DeviceStateInfo>) {
        // Filters in place: shared devices, the main device and repair_status 2, 3 or 4 are
        // removed. The current device's index picks neighbours: in [A, B, C] with B current,
        // previous is A and next is C; with A current only next is set; if the current device is
        // missing both stay null.
        mPreviousDevice = null
        mNextDevice = null
        //删除共享设备的数据
        val sharePhone = SPUtilsUser.moreListDevice
        if (sharePhone.size > 0) {
            for (i in sharePhone) {
                result.removeIf { it.server_sn == i }
            }
        }
        // 删除主设备
        val main = SPUtilsUser.mainDevice
        if (!TextUtils.isEmpty(main)) {
            result.removeIf { it.server_sn == main }
        }
        //删除ＲＣ－不合法的设备
        result.removeIf { it.repair_status in listOf(2, 3, 4) }
        val copy = mutableListOf<DeviceStateInfo>()
        copy.addAll(result)
        val size = copy.size
        // If a server_sn appears more than once, its last occurrence sets the neighbours.
        for (i in 0 until size) {
            if (copy[i].server_sn == mDeviceBean?.server_sn) {
                if (i - 1 >= 0) {
                    //不是第一个，有上一台设备
                    mPreviousDevice = copy[i - 1]
                }
                if (i + 1 < copy.size) {
                    //不是最后一个，有下一台设备
                    mNextDevice = copy[i + 1]
                }
            }
        }

    }

    /**
     * 切换设备，需要把上个页面的Socket销毁
     */
    private fun startJoin(data: DeviceStateInfo) {
        // mDeviceBean and the global cache change first, and isJoin blocks further switches until
        // this one ends.
        mDeviceBean = data
        isJoin = false
        DeviceInfoManager.getInstance().updateDevice(mDeviceBean)

        // res_factory 2 stays here: for server_mode 1 the stream is torn down with the decoder
        // kept (isInterior) and the loading overlay shown, then new connect data is requested and
        // comes back through callBackRcDevice. res_factory 3 opens GamePlayActivity or
        // ProfessionLdActivity and other values PhoneRunningActivity or ProfessionBdActivity,
        // choosing by server_mode 0.
        if (data.res_factory == 2) {
            if(mDeviceBean?.server_mode == 1){
                isInterior = true
                releasePauseData()
                releaseData()
                // 重连之前初始化
                loading_ll.visibility = View.VISIBLE
                loading_txt.text = resources.getString(R.string.string_loading_txt, mDeviceBean?.server_title)
            }


            //跳转至RC连接页面
            mPresenter?.getRcConnectData(data.serid.toString(), data.server_mode)
        } else if(data.res_factory == 3) {
            isJoin = true
            finish()
            if (data.server_mode == 0) {
                GamePlayActivity.launch(this@ProfessionRcActivity, mGroupId)
            } else {
                ProfessionLdActivity.launch(this@ProfessionRcActivity, mGroupId)
            }
            // Passing 0 and 0 removes the transition animation between the two pages.
            overridePendingTransition(0, 0)
        }else{
            isJoin = true
            finish()
            if (data.server_mode == 0) {
                PhoneRunningActivity.launch(this@ProfessionRcActivity, mGroupId)
            } else {
                ProfessionBdActivity.launch(this@ProfessionRcActivity, mGroupId)
            }
            overridePendingTransition(0, 0)
        }
    }

    override fun selectDevice(data: DeviceStateInfo) {
        mSelectData = data
    }

    override fun onSwitchDevice() {
        // The dialog closes first; without a selection a toast asks for one, and a running switch
        // makes the tap do nothing.
        dismissSwitchDeviceDialog()
        val selectData = mSelectData
        if (selectData == null) {
            ToastUtil.show("请选择要切换的云机")
            return
        }

        if (!isJoin) {
            return
        }

        startJoin(selectData)
    }

    ///////////////////////////////////////////////////////////////////////////
    // 音视频连接状态的回调
    ///////////////////////////////////////////////////////////////////////////
    fun setConnectListener() {

        ConnectManager.getInstance().setVideoCallBackListener(object : VideoCallBackListener {

            override fun channelTransferData(channelId: Int, data: ByteArray?, length: Int) {
            }

            override fun statsCallback(state: Int) {
                // Stream state goes to videoCallState, where 7 switches to portrait and 8 to
                // landscape.
                videoCallState(state)
            }

            override fun jitterDelayMs(jitterBufferMs: Int) {
                // Reported as a status event text such as "35ms".
                val jitterDelayMs = "$jitterBufferMs" + "ms"
                EventBusHelper.getDefault().post(
                    StatusEvent(
                        "jitter_delay",
                        jitterDelayMs
                    )
                )
            }

            @SuppressLint("ResourceAsColor")
            override fun netReport(
                allBitRate: Int,
                delayMs: Int,
                lossRate: Int,
                speed: Int,
                p5: Int,
                networkJitter: Int,
                rtt: Int,
                firstIPv6Addr: Int
            ) {
                // Only the delay figure is shown; the other report values are not used.
                setDelayData(delayMs)
            }

            /**
             *
             * @param iHandle 连接接口返回的id
             * @param state 当前状态
             */
            override fun virAudioOrVideo(
                iHandle: Int,
                state: Int,
                pptype: Int,
                volume: Int,
                channel: Int,
                samplerate: Int
            ) {

                // State 2 starts remote audio with the reported handle and format, creating the
                // controller once and initialising AAC encoding when a touch connection exists;
                // state 3 stops it.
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
                    streamController!!.setHandle(iHandle)
                    streamController!!.start(pptype, volume, channel)
                }
                if (state == 3) {
                    if (streamController != null) {
                        streamController!!.stop()
                    }
                }
                // 打开摄像头
                if (state == 4 || state == 7 || state == 10 || state == 11) {
                    // Camera requests need the CAMERA permission and are ignored without it, with
                    // no prompt. States 4 and 10 pick direction 1, 7 and 11 pick 0, but an
                    // existing CameraCapture keeps the direction it was built with.
                    if (!checkCameraPermission()) return
                    when (state) {
                        4 -> cameraDirection = 1
                        7 -> cameraDirection = 0
                        10 -> cameraDirection = 1
                        11 -> cameraDirection = 0
                    }
                    if (cameraManagers == null) {
                        cameraManagers = CameraCapture(
                            this@ProfessionRcActivity,
                            ConnectManager.getInstance().touchConnect,
                            cameraDirection,
                            pptype, volume, channel
                        )
                    }
                    cameraManagers?.setOrientation(iHandle)
                    cameraManagers?.createSurfaceTexture()
                    cameraManagers?.openCamera()
                }
                // State 5 stops the camera thread and drops the capture object so the next request
                // builds a new one.
                if (state == 5) {
                    cameraManagers?.stopBackgroundThread()
                    cameraManagers = null
                }
            }

            override fun screenCallback(iHandle: Int, PP_TYPE: Int, PP_size: Int) {
            }

            override fun audioCallback(
                iHandle: Int, PP_TYPE: Int, VolCount: Int, len: Int,
                buf: ByteArray?
            ) {
            }
        })
    }


    private fun checkCameraPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEventMainThread(event: StatusEvent) {
    }

    //连接websocket并设置解码回调
    override fun onStart() {
        // Reopens the channel each time the activity becomes visible and makes this activity the
        // decoder observer.
        super.onStart()
        init()
        ConnectManager.getInstance().setDecoderImageObserver(this@ProfessionRcActivity)
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseData()
        ToastUtil.cancel()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // After switchNormal the host is resolved on the IO dispatcher, with a fixed fallback host
        // when the connect data has no internet IP, and NewCloudPhoneActivity is started with the
        // result; a failed resolve opens nothing.
        if (isNormal) {
            //切回普通模式后打开普通云机页面
            CoroutineScope(Dispatchers.Main).launch {
                val host = mRcConnectBean?.connect?.internetIp ?: "cloud-gateway.example"
                val ip = withContext(Dispatchers.IO) {
                    ProfessionRcDestroyIpResolver(host).resolve()
                }
                if (ip != null) {
                    mRcConnectBean?.let {
                        NewCloudPhoneActivity.launch(mContext, it, ip, mGroupId)
                    }
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Volume keys are forwarded to the remote phone and still passed to super, so local
        // handling continues.
        if (KeyEvent.KEYCODE_VOLUME_UP == keyCode) {
            webSocketHelper?.sendKeyCode("24")
        }
        if (KeyEvent.KEYCODE_VOLUME_DOWN == keyCode) {
            webSocketHelper?.sendKeyCode("25")
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 释放视频流的数据
     */
    private fun releaseData() {
        // Removes the stream callbacks before releasing the connection, then drops the Surface and
        // stops the ping timer.
        ConnectManager.getInstance().removeAvCallBackListener()

        ConnectManager.getInstance().releaseConnect()
        mSurface = null
          mDisposable?.dispose()

    }

    /**
     * 获取焦点后同步剪切板
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // 1.5 seconds after focus returns, the local clipboard and a size request are sent to the
        // remote phone.
        if(hasFocus){
            Handler().postDelayed(Runnable { copyToDevice() }, 1500)
        }
    }

    /**
     * 释放暂停时的资源
     */
    private fun releasePauseData() {
        // Teardown order: camera, EventBus, stream, decoder unless isInterior, audio track,
        // socket, ping timer.
        cameraManagers?.stopBackgroundThread()
        cameraManagers = null
        //注销事件订阅
        EventBusHelper.getDefault().unregister(this)
        ConnectManager.getInstance().release()
        if (!isInterior) {
            ConnectManager.getInstance().releaseDecoder()
        }
        ConnectManager.getInstance().audioTrackStop()
        webSocketHelper?.release()
        webSocketHelper = null
        mDisposable?.dispose()
    }

    /**
     * 关闭倒计时
     */
    fun closeHandler() {
        // Resets the counter so the next countdown starts from 60 and removes any pending tick.
        curTime = 60
        mHandlerS?.removeMessages(INTERVAL)
    }

    /**
     * 发送授权信息回调
     */
    override fun callBackTrade(
        tradeNo: String
    ) {
        // Stores the trade number for the confirm step and opens the code dialog.
        mTradeNo = tradeNo
        mAccreditCodeDialog.show(supportFragmentManager, "rc_accreditCode")
    }

    /**
     * 云机心跳定义
     */
    private var mDisposable: Disposable? = null
    /**
     * mDisposable holds the ping timer; disposing the old one first keeps at most one. The first
     * ping goes out after 20 seconds and then every 20 seconds on the main thread, and only while
     * the client exists and is open.
     */
    private fun sendHeart() {
        mDisposable?.dispose()
        mDisposable = IntervalObservable.interval(20, 20, TimeUnit.SECONDS)
            .map { it + 1 }
            .subscribeOn(RxSchedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
             .subscribe {
                val params = mutableMapOf<String, Any>()
                params["type"] = "ping"
                webSocketHelper?.getClient()?.apply {
                    if (isOpen()) {
                        send(JSON.toJSONString(params))
                    }
                }
            }
    }

}
