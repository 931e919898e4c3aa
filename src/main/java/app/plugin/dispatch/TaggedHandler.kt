/*
 * Adapts one stored payload, chosen at construction and tagged with an integer kind, to many
 * callback and service interfaces, so a single class can serve as a native-ad renderer, a
 * notification-parameter reader, a method-call dispatcher, an activity-result receiver, a latch
 * signaller and more. Each overridden method casts the payload to the one type it needs, so an
 * instance answers only the methods that match the constructor that built it, and any other call
 * fails with ClassCastException. Only onMethodCall and onActivityResult branch on kind; everything
 * else trusts the payload type. Both fields are fixed at construction, so instances share no
 * mutable state of their own.
 */
package app.plugin.dispatch

import adcallbacks.LoadCallback
import adclient.FlagRegistry
import adclient.PaidEventListenerWrapper
import adload.NativeAdLoadedListener
import adrequest.AdRequestHolder
import adresults.LoadedResult
import adstyle.NativeStyleSet
import adutil.AdExecutors
import adutil.AdHashing
import adutil.AdLog
import adutil.AdRequestLog
import adutil.JsonParamsWriter
import backnav.BackDispatcherOwner
import bytes.Bytes
import callbacks.LayoutCallback
import channelsupport.MessageChannel
import compat.TaskDescriptions
import core.BinaryMessenger
import coroutines.Continuation
import crypto.PrimitiveFactory
import datastore.DataStore
import dbconfig.HelperConfiguration
import dbimpl.FrameworkOpenHelper
import engines.EngineFactory
import errors.ErrorInfo
import errors.ErrorListener
import flows.DataFlow
import fragments.FragmentHost
import fragments.LaunchedFragmentInfo
import handlers.CallbackHandler
import holders.ValueHolder
import hostui.HostActivity
import hostui.HostView
import keyaccess.KeyAccessToken
import kotlinsupport.ClassReference
import lambdas.SuspendTransform
import messaging.CallHandler
import messaging.CallResult
import messaging.JsonCodec
import messaging.MethodCall
import messaging.MethodChannel
import messaging.StandardCodec
import nativead.NativeAdHolder
import overlay.LoaderTask
import overlay.OverlayState
import platformtypes.PlatformEnums
import prefs.PreferencesUpdate
import results.ActivityResult
import results.ActivityResultCallback
import sqlite.OpenHelper
import sqlite.OpenHelperFactory
import systemui.SystemUiController
import tasks.CancelListener
import tasks.FailureListener
import tasks.PendingTask
import tasks.SuccessListener
import windowsupport.ConsumerHandler
import windowsupport.ListenerSubscription

import android.app.Activity
import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.os.ResultReceiver
import android.text.TextUtils
import android.util.Base64
import android.util.JsonWriter
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.window.BackEvent

import com.android.billingclient.api.ProxyBillingActivityV2
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.internal.ads.FC
import com.google.android.gms.internal.ads.Gw
import com.google.android.gms.internal.ads.J7
import com.google.android.gms.internal.ads.Kb
import com.google.android.gms.internal.ads.N7
import com.google.android.gms.internal.ads.St
import com.google.android.gms.internal.ads.Vi
import com.google.android.gms.internal.ads.ex
import com.google.android.gms.internal.ads.fc
import com.google.android.gms.internal.ads.jj
import com.google.android.gms.internal.ads.n8
import com.google.android.gms.internal.play_billing.B_2
import com.google.android.gms.internal.play_billing.n0_2
import com.plagiarism_checker.duplicate.R

import java.io.IOException
import java.lang.ref.WeakReference
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.security.NoSuchAlgorithmException
import java.util.Arrays
import java.util.HashMap
import java.util.MissingFormatArgumentException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger

import javax.crypto.NoSuchPaddingException

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Unchecked casts run through the whole class because payload is typed Any? and is reinterpreted
 * per method; the kind numbers passed by the secondary constructors (11, 12, 14, 22, 27 and the
 * caller-supplied ones) are the only record of which payload type was stored.
 */
@Suppress("UNCHECKED_CAST")
class TaggedHandler(
    val payload: Any?,
    val kind: Int,
) : CallHandler,
    JsonParamsWriter,
    NativeAdLoadedListener,
    ErrorListener,
    SuccessListener,
    FailureListener,
    CancelListener,
    OpenHelperFactory,
    Gw,
    PrimitiveFactory,
    DataStore,
    ActivityResultCallback,
    com.dexterous.flutterlocalnotifications.g_2 {

    /**
     * Works only for instances whose payload is a DataStore; the flow is returned as the delegate
     * produces it.
     */
    override fun getData(): DataFlow {
        return (payload as DataStore).getData()
    }

    /**
     * Wraps the caller's transform in a PreferencesUpdate with a null second argument and hands
     * it, with the unchanged continuation, to the payload store; the delegate's return value is
     * passed straight back.
     */
    override fun updateData(transform: SuspendTransform, continuation: Continuation): Any? {
        val update = PreferencesUpdate(transform, null)
        return (payload as DataStore).updateData(update, continuation)
    }

    /**
     * Copies the incoming Bundle into a new one under kind 11, so later changes to the caller's
     * Bundle do not reach getParam and its relatives; a null bundle throws NullPointerException
     * with message "data" before any copy is made.
     */
    constructor(bundle: Bundle?) : this(Bundle(bundle ?: throw NullPointerException("data")), 11)

    /**
     * Keeps the ad holder only through a WeakReference under kind 12, so onNativeAdLoaded quietly
     * does nothing once the holder has been collected.
     */
    constructor(holder: NativeAdHolder) : this(WeakReference(holder), 12)

    /**
     * The stored payload depends on kind: 4 yields a MessageChannel on "flutter/system" with the
     * JSON codec, and every other value yields a MethodChannel on "flutter/backgesture" with the
     * standard codec; kind itself is stored unchanged either way.
     */
    constructor(messenger: BinaryMessenger, kind: Int) : this(
        when (kind) {
            4 -> MessageChannel(messenger, "flutter/system", JsonCodec.INSTANCE, null, 1)
            else -> {
                // The channel's handler is a separate CallbackHandler(1), not this instance, so
                // calls arriving on that channel never reach onMethodCall here.
                val handler = CallbackHandler(1)
                MethodChannel(messenger, "flutter/backgesture", StandardCodec.INSTANCE).apply {
                    setHandler(handler)
                }
            }
        },
        kind,
    )

    /**
     * Picks the payload from kind alone: 6 stores a PendingTask, 15 a CountDownLatch of count 1,
     * 20 an AtomicInteger starting at 0. Any other kind stores a nested TaggedHandler(6); for
     * example TaggedHandler(3) holds kind 3 and a payload whose own payload is a PendingTask.
     */
    constructor(kind: Int) : this(
        when (kind) {
            6 -> PendingTask()
            // A count of one means the first of signal, onFailure or onResult releases every
            // waiter; later countDown calls leave the count at zero and change nothing.
            15 -> CountDownLatch(1)
            20 -> AtomicInteger(0)
            else -> {
                TaggedHandler(6)
            }
        },
        kind,
    )

    /**
     * The Byte parameter is never read; it only gives this overload a signature distinct from the
     * single-argument ValueHolder constructor, and the holder's value must be a B_2 or the cast
     * throws here.
     */
    constructor(holder: ValueHolder, marker: Byte) : this(holder.value as B_2, 27)

    /**
     * Valid only for the kind 15 latch; releasing waiters carries no value, so a waiter cannot
     * tell which callback fired.
     */
    override fun signal() {
        (payload as CountDownLatch).countDown()
    }

    /**
     * A failure releases the latch exactly like success, so code waiting on it must look elsewhere
     * for the outcome; the exception itself is discarded.
     */
    override fun onFailure(e: Exception) {
        (payload as CountDownLatch).countDown()
    }

    /**
     * Stores the holder's value as a HashMap under kind 14; a value of any other type throws
     * ClassCastException during construction.
     */
    constructor(holder: ValueHolder) : this(holder.value as HashMap<*, *>, 14)

    /**
     * Builds ex from the throwable's message, which may be null, with the constant 7, and passes
     * it to n1 while holding the payload's monitor, so it is serialized with any other code
     * synchronizing on the same object.
     */
    override fun x(e: Throwable) {
        val x: FC = payload as Vi
        val message = e.message
        synchronized(x) {
            x.n1(ex(message, 7))
        }
    }

    /**
     * Translates one St event into overlay state changes and named notifications on the payload
     * OverlayState. The token in st.b is recorded first, then st.a selects the action: 8152, 8153
     * and 8155 each send one event with an empty map, 8160 to 8162 share a single failure event,
     * 8157 clears state, and any other code is ignored.
     */
    fun onOverlayEvent(st: St) {
        val x = payload as OverlayState
        val token = st.b

        // An empty or null token leaves lastToken as it was, and a non-empty one is stored only
        // while the N7.ib flag reads false.
        if (!TextUtils.isEmpty(token)) {
            // The flag value is cast to Boolean, so a registry entry of another type throws here
            // before the event code is examined.
            if (!(FlagRegistry.instance.flags.read(N7.ib) as Boolean)) {
                x.lastToken = token
            }
        }

        when (val code = st.a) {
            8152 -> x.notifyEvent("onLMDOverlayOpened", HashMap<String, Any?>())

            8153 -> x.notifyEvent("onLMDOverlayClicked", HashMap<String, Any?>())

            8155 -> x.notifyEvent("onLMDOverlayClose", HashMap<String, Any?>())

            // All three codes produce the same event name; the code goes into the map as text, so
            // 8161 sends {"error": "8161"}.
            8160, 8161, 8162 -> {
                val map = HashMap<String, Any?>()
                map["error"] = code.toString()

                x.notifyEvent("onLMDOverlayFailedToOpen", map)
            }

            // Resets the token, the pending request and the showing flag together without sending
            // any event, so listeners learn of this state only by reading it.
            8157 -> {
                x.lastToken = null
                x.pendingRequest = null
                x.isShowing = false
            }
        }
    }

    /**
     * Forwards the result to the payload after casting it to LoadedResult; a different result type
     * throws ClassCastException.
     */
    override fun p(o: Any?) {
        (payload as Vi).o1(o as LoadedResult)
    }

    /**
     * Checks its inputs in a fixed order, callback, then the payload context, then the name, and
     * throws IllegalArgumentException on the first one missing. TextUtils.isEmpty rejects both a
     * null and an empty name. The returned helper always uses the no-backup directory, whatever
     * the incoming configuration held.
     */
    override fun createDatabaseConfig(configuration: HelperConfiguration): OpenHelper {
        val callback = configuration.callback as io.flutter.plugin.editing.h? ?: throw IllegalArgumentException(
            "Must set a " +
                "callback to create the configuration.",
        )
        val context = payload as Context? ?: throw IllegalArgumentException(
            "Must set a " +
                "non-null context to create the configuration.",
        )
        val name = configuration.name as String?
        if (TextUtils.isEmpty(name)) {
            throw IllegalArgumentException(
                "Must set a non-null database name to a configuration that" +
                    " uses the no backup directory.",
            )
        }
        // The intermediate configuration only carries the checked values with the no-backup flag
        // forced to true; its fields are unpacked straight into the helper constructor.
        val helperConfiguration = HelperConfiguration(context, name, callback, true)
        return FrameworkOpenHelper(
            helperConfiguration.context,
            helperConfiguration.name,
            helperConfiguration.callback,
            helperConfiguration.useNoBackupDirectory,
        )
    }

    /**
     * Reports the error through the payload reply with a null first argument, the numeric code
     * converted to text and the original message, so a code of 3 arrives as "3".
     */
    override fun onEventSend(info: ErrorInfo) {
        val s: String = info.code.toString()
        (payload as ChannelReply).error(null, s, info.message)
    }

    /**
     * Looks a key up in the stored Bundle, falling back from the short prefix to the long one. For
     * "gcm.n.title" absent and "gcm.notification.title" present, the second is read; when neither
     * exists the original key is kept, and getString then returns null.
     */
    fun getParam(s: String): String? {
        var key = s
        val bundle = payload as Bundle
        if (!bundle.containsKey(key)) {
            if (key.startsWith("gcm.n.")) {
                val alternateKey = key.replace("gcm.n.", "gcm.notification.")
                if (bundle.containsKey(alternateKey)) {
                    key = alternateKey
                }
            }
        }
        // Bundle.getString also returns null when the key holds a non-String value, so callers
        // cannot tell a wrong type from a missing key.
        return bundle.getString(key)
    }

    /**
     * Renders a loaded native ad for the weakly held NativeAdHolder in one of two ways: through a
     * TemplateView styled from templateStyle when one is set, or otherwise through a layout picked
     * by the factory path from customOptions. Both ways then register a paid-event listener and
     * report the load to the holder's ad manager.
     */
    override fun onNativeAdLoaded(kb: Kb) {
        // A collected holder ends the call before any rendering, listener registration or load
        // report.
        val ref = (payload as WeakReference<NativeAdHolder>).get() ?: return
        val style = ref.templateStyle
        val details = ref.customOptions
        if (style != null) {
            val templateType = style.templateType

            val layoutInflater = ref.context.getSystemService(
                "layout_inflater",
            ) as LayoutInflater

            // Inflated without a parent, so the view is not attached anywhere here; the holder
            // keeps it in templateView for later placement.
            val nativeAdView: TemplateView = layoutInflater.inflate(templateType.layoutId, null) as TemplateView


            // Only style fields that are non-null are copied, so any template default stays in
            // force for a missing background, color, typeface or size.
            val templateStyles = NativeStyleSet()

            val mainBackground = style.mainBackgroundColor

            if (mainBackground != null) {
                templateStyles.mainBackground = mainBackground
            }

            val ctaStyle = style.callToActionStyle

            if (ctaStyle != null) {
                ctaStyle.background?.let { templateStyles.callToActionBackground = it }
                ctaStyle.textColor?.let { templateStyles.callToActionTextColor = it.color }
                ctaStyle.fontStyle?.let { templateStyles.callToActionTypeface = it.typeface() }
                // textSize() is called twice, once for the null check and once for the value; the
                // same pattern repeats for each text style below.
                if (ctaStyle.textSize() != null) {
                    templateStyles.callToActionTextSize = ctaStyle.textSize()
                }
            }


            val primaryStyle = style.primaryTextStyle

            if (primaryStyle != null) {
                primaryStyle.background?.let { templateStyles.primaryBackground = it }
                primaryStyle.textColor?.let { templateStyles.primaryTextColor = it.color }
                primaryStyle.fontStyle?.let { templateStyles.primaryTypeface = it.typeface() }

                if (primaryStyle.textSize() != null) {
                    templateStyles.primaryTextSize = primaryStyle.textSize()
                }
            }

            val secondaryStyle = style.secondaryTextStyle

            if (secondaryStyle != null) {
                secondaryStyle.background?.let { templateStyles.secondaryBackground = it }
                secondaryStyle.textColor?.let { templateStyles.secondaryTextColor = it.color }
                secondaryStyle.fontStyle?.let { templateStyles.secondaryTypeface = it.typeface() }

                if (secondaryStyle.textSize() != null) {
                    templateStyles.secondaryTextSize = secondaryStyle.textSize()
                }
            }

            val tertiaryStyle = style.tertiaryTextStyle

            if (tertiaryStyle != null) {
                tertiaryStyle.background?.let { templateStyles.tertiaryBackground = it }
                tertiaryStyle.textColor?.let { templateStyles.tertiaryTextColor = it.color }
                tertiaryStyle.fontStyle?.let { templateStyles.tertiaryTypeface = it.typeface() }

                if (tertiaryStyle.textSize() != null) {
                    templateStyles.tertiaryTextSize = tertiaryStyle.textSize()
                }
            }

            // Styles go onto the view before it is stored on the holder and before the ad is
            // bound.
            nativeAdView.setStyles(templateStyles)
            ref.templateView = nativeAdView

            nativeAdView.setNativeAd(kb)

        } else {
            // Factory path: customOptions is read as a map, and smallAdd falls back to false when
            // the map is null, the key is missing or the value is not a Boolean.
            val adFactory = ref.adFactory
            val map = details as Map<*, *>?
            val smallAdd = map?.get("smallAdd") as? Boolean ?: false
            Log.d(smallAdd.toString(),smallAdd.toString())

            val layoutInflater = adFactory.layoutInflater

            val icon: jj? = kb.c
            // True only when smallAdd is set and the ad's media content reports video; null media
            // content gives false, and a RemoteException from the delegate is logged and also
            // counts as false.
            val shouldUseMediaSmallAdView = smallAdd && (
                kb.k()?.let {
                    try {
                        it.delegate.hasVideoContent()
                    } catch (e: RemoteException) {
                        AdLog.error("", e)
                        false
                    }
                } ?: false
                )

            // Layout choice: small with video uses media_small_template, small without video uses
            // small_template, and anything else uses medium_template.
            val nativeAdView = when {
                smallAdd && shouldUseMediaSmallAdView -> {
                    layoutInflater.inflate(R.layout.media_small_template, null) as NativeAdView
                }

                smallAdd -> {
                    layoutInflater.inflate(R.layout.small_template, null) as NativeAdView
                }

                else -> {
                    layoutInflater.inflate(R.layout.medium_template, null) as NativeAdView
                }
            }

            // Each option falls back to a default when it is missing or has another type; colors
            // are hex strings that Color.parseColor must accept, and a malformed one throws
            // IllegalArgumentException and aborts rendering.
            val backgroundColor = map?.get("backgroundColor") as? String ?:"#FFFFFF"
            val textColor = map?.get("textColor") as? String ?:"#000000"
            val buttonBackgroundColor = map?.get("buttonBackgroundColor") as? String ?:"#3ACD99"
            val buttonTextColor = map?.get("buttonTextColor") as? String ?:"#FFFFFF"
            // The radius must arrive as a Double; an integer value fails the safe cast and the
            // default 100.0 is used instead.
            val buttonCornerRadius = map?.get("buttonCornerRadius") as? Double ?: 100.0
            // Horizontal padding defaults to 20 for either small layout and 10 for the medium one,
            // while top and bottom default to 0; so a small ad with no options is padded (20, 0,
            // 20, 0).
            val paddingLeft = map?.get("paddingLeft") as? Int ?: if (smallAdd && shouldUseMediaSmallAdView){
                20
            }else if (smallAdd){
                20
            }else{
                10
            }
            val paddingTop = map?.get("paddingTop") as? Int ?: 0
            val paddingRight = map?.get("paddingRight") as? Int ?: if (smallAdd && shouldUseMediaSmallAdView){
                20
            }else if (smallAdd){
                20
            }else{
                10
            }
            val paddingBottom = map?.get("paddingBottom") as? Int ?: 0

            // Colors are parsed once here and reused by every branch below, so a bad value fails
            // before any child view is touched.
            val textColorInt = Color.parseColor(textColor)
            val buttonBgColorInt = Color.parseColor(buttonBackgroundColor)
            val buttonTextColorInt = Color.parseColor(buttonTextColor)

            // Apply background color directly to the root view
            nativeAdView.setBackgroundColor(Color.parseColor(backgroundColor))

            // Apply padding to the root view
            nativeAdView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)

            // The binding branches follow the same conditions, in the same order, as the layout
            // choice, so each branch looks up only IDs its own layout defines.
            when {
                smallAdd && shouldUseMediaSmallAdView -> {
                    // The media small layout binds a media view, headline, body and
                    // call-to-action, and no icon view.
                    val mediaView: MediaView? = nativeAdView.findViewById(R.id.media_ad_media_medium)
                    nativeAdView.mediaView = mediaView
                    nativeAdView.headlineView = nativeAdView.findViewById(R.id.media_ad_headline)
                    nativeAdView.bodyView = nativeAdView.findViewById(R.id.media_ad_body)
                    nativeAdView.callToActionView = nativeAdView.findViewById(R.id.media_ad_call_to_action_small)

                    // Explicitly cast to TextView to call setTextColor
                    val advertiserOrStoreTextView = nativeAdView.findViewById<View>(R.id.media_ad_advertiser_or_store) as TextView

                    // Set the MediaContent for the MediaView.
                    nativeAdView.mediaView?.setMediaContent(kb.k())

                    // Apply text colors
                    (nativeAdView.headlineView as TextView).setTextColor(textColorInt)
                    (nativeAdView.bodyView as TextView).setTextColor(textColorInt)
                    advertiserOrStoreTextView.setTextColor(textColorInt)

                    // Set native ad assets (headline, body, CTA)
                    val headline = kb.e()
                    // A missing headline or body is hidden with GONE, so the small layouts
                    // collapse around it.
                    if (headline != null) {
                        (nativeAdView.headlineView as? TextView)?.text = headline
                    } else {
                        nativeAdView.headlineView?.visibility = View.GONE
                    }

                    if (kb.c() == null) {
                        nativeAdView.bodyView?.visibility = View.GONE
                    } else {
                        nativeAdView.bodyView?.visibility = View.VISIBLE
                        (nativeAdView.bodyView as TextView).text = kb.c()
                    }

                    // setBackgroundColor is followed by assigning a GradientDrawable in the same
                    // color, so the final background is a rounded shape whose corner radius is
                    // buttonCornerRadius in pixels.
                    val callToAction = kb.d()
                    if (callToAction != null) {
                        (nativeAdView.callToActionView as? Button)?.text = callToAction
                        (nativeAdView.callToActionView as Button).setBackgroundColor(buttonBgColorInt)
                        (nativeAdView.callToActionView as Button).setTextColor(buttonTextColorInt)

                        val button = nativeAdView.callToActionView as Button
                        val drawable = GradientDrawable().apply {
                            this.cornerRadius = buttonCornerRadius.toFloat()
                            setColor(buttonBgColorInt)
                        }
                        button.background = drawable
                    } else {
                        nativeAdView.callToActionView?.visibility = View.GONE
                    }

                    // Important: Set the nativeAd object on the view itself
                    nativeAdView.setNativeAd(kb)


                }

                // The plain small layout binds an icon instead of a media view; the rest of the
                // binding matches the media variant.
                smallAdd -> {

                    nativeAdView.headlineView = nativeAdView.findViewById(R.id.ad_headline)
                    nativeAdView.iconView = nativeAdView.findViewById(R.id.ad_icon)
                    nativeAdView.bodyView = nativeAdView.findViewById(R.id.ad_body)
                    nativeAdView.callToActionView = nativeAdView.findViewById(R.id.ad_call_to_action_small)

                    // Explicitly cast to TextView to call setTextColor
                    val advertiserOrStoreTextView = nativeAdView.findViewById<View>(R.id.ad_advertiser_or_store) as TextView


                    // Apply text colors
                    (nativeAdView.headlineView as TextView).setTextColor(textColorInt)
                    (nativeAdView.bodyView as TextView).setTextColor(textColorInt)
                    advertiserOrStoreTextView.setTextColor(textColorInt)

                    // Set native ad assets (headline, body, icon, CTA)
                    val headline = kb.e()
                    if (headline != null) {
                        (nativeAdView.headlineView as? TextView)?.text = headline
                    } else {
                        nativeAdView.headlineView?.visibility = View.GONE
                    }

                    if (kb.c() == null) {
                        nativeAdView.bodyView?.visibility = View.GONE
                    } else {
                        nativeAdView.bodyView?.visibility = View.VISIBLE
                        (nativeAdView.bodyView as TextView).text = kb.c()
                    }

                    // The icon's y value is cast to Drawable and the icon view is shown; with no
                    // icon the view is removed with GONE.
                    if (icon != null) {
                        (nativeAdView.iconView as? ImageView)?.setImageDrawable(icon.y as Drawable)
                        nativeAdView.iconView?.visibility = View.VISIBLE
                    } else {
                        nativeAdView.iconView?.visibility = View.GONE
                    }

                    val callToAction = kb.d()
                    if (callToAction != null) {
                        (nativeAdView.callToActionView as? Button)?.text = callToAction
                        (nativeAdView.callToActionView as Button).setBackgroundColor(buttonBgColorInt)
                        (nativeAdView.callToActionView as Button).setTextColor(buttonTextColorInt)

                        val button = nativeAdView.callToActionView as Button
                        val drawable = GradientDrawable().apply {
                            this.cornerRadius = buttonCornerRadius.toFloat()
                            setColor(buttonBgColorInt)
                        }
                        button.background = drawable
                    } else {
                        nativeAdView.callToActionView?.visibility = View.GONE
                    }

                    // Important: Set the nativeAd object on the view itself
                    nativeAdView.setNativeAd(kb)

                }
                else -> {
                    // The medium layout binds eight asset views. Missing body, call-to-action,
                    // price, store and advertiser use INVISIBLE, keeping their space in the
                    // layout, while a missing icon uses GONE.
                    nativeAdView.mediaView = nativeAdView.findViewById(R.id.ad_media_medium)
                    nativeAdView.headlineView = nativeAdView.findViewById(R.id.ad_headline_medium)
                    nativeAdView.bodyView = nativeAdView.findViewById(R.id.ad_body_medium)
                    nativeAdView.callToActionView = nativeAdView.findViewById(R.id.ad_call_to_action_medium)
                    nativeAdView.iconView = nativeAdView.findViewById(R.id.ad_app_icon_medium)
                    nativeAdView.advertiserView = nativeAdView.findViewById(R.id.ad_advertiser_medium)
                    nativeAdView.priceView = nativeAdView.findViewById(R.id.ad_price_medium)
                    nativeAdView.storeView = nativeAdView.findViewById(R.id.ad_store_medium)

                    // Apply text colors
                    (nativeAdView.headlineView as TextView).setTextColor(textColorInt)
                    (nativeAdView.bodyView as TextView).setTextColor(textColorInt)
                    (nativeAdView.priceView as TextView).setTextColor(textColorInt)
                    (nativeAdView.storeView as TextView).setTextColor(textColorInt)
                    (nativeAdView.advertiserView as TextView).setTextColor(textColorInt)

                    // Set native ad assets
                    (nativeAdView.headlineView as TextView).text = kb.e()
                    // Unlike the small branches, the headline text is set without a null check,
                    // and media content is attached whenever a media view exists.
                    nativeAdView.mediaView?.setMediaContent(kb.k())

                    if (kb.c() == null) {
                        nativeAdView.bodyView?.visibility = View.INVISIBLE
                    } else {
                        nativeAdView.bodyView?.visibility = View.VISIBLE
                        (nativeAdView.bodyView as TextView).text = kb.c()
                    }

                    if (kb.d() == null) {
                        nativeAdView.callToActionView?.visibility = View.INVISIBLE
                    } else {
                        nativeAdView.callToActionView?.visibility = View.VISIBLE
                        (nativeAdView.callToActionView as Button).text = kb.d()
                        (nativeAdView.callToActionView as Button).setBackgroundColor(buttonBgColorInt)
                        (nativeAdView.callToActionView as Button).setTextColor(buttonTextColorInt)
                        val button = nativeAdView.callToActionView as Button
                        val drawable = GradientDrawable().apply {
                            this.cornerRadius = buttonCornerRadius.toFloat()
                            setColor(buttonBgColorInt)
                        }
                        button.background = drawable
                    }

                    if (icon == null) {
                        nativeAdView.iconView?.visibility = View.GONE
                    } else {
                        (nativeAdView.iconView as ImageView).apply {
                            setImageDrawable(icon.y as Drawable)
                        }
                        nativeAdView.iconView?.visibility = View.VISIBLE
                    }

                    // Price, store and advertiser each come from their own getter on the ad and
                    // follow the same show-or-keep-space rule.
                    if (kb.l() == null) {
                        nativeAdView.priceView?.visibility = View.INVISIBLE
                    } else {
                        nativeAdView.priceView?.visibility = View.VISIBLE
                        (nativeAdView.priceView as TextView).text = kb.l()
                    }

                    if (kb.i() == null) {
                        nativeAdView.storeView?.visibility = View.INVISIBLE
                    } else {
                        nativeAdView.storeView?.visibility = View.VISIBLE
                        (nativeAdView.storeView as TextView).text = kb.i()
                    }

                    if (kb.b() == null) {
                        nativeAdView.advertiserView?.visibility = View.INVISIBLE
                    } else {
                        nativeAdView.advertiserView?.visibility = View.VISIBLE
                        (nativeAdView.advertiserView as TextView).text = kb.b()
                    }

                    // Important: Set the nativeAd object on the view itself
                    nativeAdView.setNativeAd(kb)

                }
            }

            // Only the factory path stores nativeAdView; the template path stored templateView
            // instead, so exactly one of the two is set by each call.
            ref.nativeAdView = nativeAdView
        }

        // The paid-event listener is built from the ad manager, the holder, the constant 23 and
        // false, then wrapped before being registered on the ad.
        val adManager = ref.adManager
        val paidListener = com.google.android.gms.internal.auth.m_2(
            adManager,
            ref,
            23,
            false,
        )

        // A RemoteException while registering is logged and swallowed, so the load is still
        // reported even though no paid events will be delivered.
        try {
            kb.a.E1(PaidEventListenerWrapper(paidListener))
        } catch (e: RemoteException) {
            AdLog.error(
                "Failed to " +
                    "setOnPaidEventListener",
                e,
            )
        }

        // Reports the load with the holder's adId and kb.g(); this runs on both rendering paths.
        adManager.onAdLoaded(
            ref.adId,
            kb.g(),
        )
    }

    /**
     * Reads the vibration pattern from "gcm.n.vibrate_timings" (or its long-prefix form) and needs
     * at least two entries. "[0,500]" gives [0, 500]; "[500]" logs a warning and returns null; a
     * missing or malformed array returns null earlier through getJsonArrayParam.
     */
    fun getVibrateTimings(): LongArray? {
        val array = getJsonArrayParam("gcm.n.vibrate_timings") ?: return null

        return try {
            if (array.length() <= 1) {
                throw JSONException("vibrateTimings have invalid length")
            }
            val length = array.length()
            val timings = LongArray(length)
            for (i in 0 until length) {
                // optLong falls back to 0 for an entry it cannot read as a number, so a
                // non-numeric entry becomes a 0 timing rather than an error.
                timings[i] = array.optLong(i)
            }
            timings
        } catch (e: JSONException) {
            Log.w(
                "NotificationParams",
                "User defined vibrateTimings is invalid: " +
                    "$array. Skipping setting vibrateTimings.",
            )
            null
        } catch (e: NumberFormatException) {
            Log.w(
                "NotificationParams",
                "User defined vibrateTimings is invalid: " +
                    "$array. Skipping setting vibrateTimings.",
            )
            null
        }
    }

    /**
     * Returns null for a missing or empty value and for malformed JSON; only the malformed case
     * logs, and the log shows the key with its short prefix removed.
     */
    fun getJsonArrayParam(s: String): JSONArray? {
        val string = getParam(s)
        if (!TextUtils.isEmpty(string)) {
            return try {
                JSONArray(string)
            } catch (e: JSONException) {
                Log.w(
                    "NotificationParams",
                    "Malformed JSON for" +
                        " key ${stripNotificationPrefix(s)}:" +
                        " $string" +
                        ", falling back to default",
                )
                null
            }
        }
        return null
    }

    /**
     * Reads the notification light settings, which must be a JSON array of exactly three entries:
     * a color string, then two integers read with optInt. "[\"#FF0000\",100,200]" yields the
     * parsed red color, 100 and 200, while a two-entry array logs a warning and returns null.
     */
    fun getLightSettings(): IntArray? {
        val array = getJsonArrayParam("gcm.n.light_settings") ?: return null

        // If the array is the right size, attempt to parse it to a lightSettings
        val lightSettings = IntArray(3)
        try {
            if (array.length() != 3) {
                throw JSONException("lightSettings don't have all three fields")
            }

            val lightSettings0 = Color.parseColor(array.optString(0))
            // A parsed color equal to Color.BLACK takes the same IllegalArgumentException path as
            // an unparsable color string, so both log the message and return null.
            if (lightSettings0 == Color.BLACK) {
                throw IllegalArgumentException("Transparent color is invalid")
            }

            lightSettings[0] = lightSettings0
            lightSettings[1] = array.optInt(1)
            lightSettings[2] = array.optInt(2)
        } catch (e: JSONException) {
            Log.w(
                "NotificationParams",
                "LightSettings is " +
                    "invalid: $array. Skipping setting LightSettings",
            )
            return null
        } catch (e: IllegalArgumentException) {
            Log.w(
                "NotificationParams",
                "LightSettings is " +
                    "invalid: $array. ${e.message}." +
                    " Skipping setting LightSettings",
            )
            return null
        }

        return lightSettings
    }

    /**
     * A third way to release the kind 15 latch; the result object is discarded.
     */
    override fun onResult(o: Any?) {
        (payload as CountDownLatch).countDown()
    }

    /**
     * Dispatches one method call by kind: kind 1 answers localization lookups, kind 2 answers
     * system, clipboard, navigation and sharing calls for the platform object, and every other
     * kind answers stylus handwriting calls. Each branch casts result to ChannelReply, and each
     * unmatched method name gets notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: CallResult) {
        val x = payload
        when (kind) {
            1 -> {
                x as com.google.android.gms.internal.auth.m_2
                // A null holder returns with no reply at all, so the caller's pending call is
                // never completed.
                val holder = x.y as ValueHolder? ?: return
                val reply = result as ChannelReply
                when (call.method) {
                    "Localization.getStringResource" -> {
                        val args = call.arguments as JSONObject
                        try {
                            val key = args.getString("key")
                            // The locale is optional and passed as null when absent; a missing
                            // "key" raises JSONException, which is reported as an error reply.
                            val locale = if (args.has("locale")) args.getString("locale") else null
                            val value = holder.getStringResource(key, locale)
                            reply.success(value)
                        } catch (e: JSONException) {
                            reply.error(null, "error", e.message)
                        }
                    }

                    else -> {
                        reply.notImplemented()
                    }
                }
            }
            // Kind 2 wraps every method in an outer JSONException handler that replies with a
            // "JSON error: " prefix; it catches failures from methods with no handler of their
            // own, such as Clipboard.setData without "text".
            2 -> {
                x as com.google.android.gms.internal.auth.m_2
                val platform = x.y as io.flutter.plugin.platform.m_2? ?: return
                val reply = result as ChannelReply
                try {
                    val arguments = call.arguments
                    when (call.method) {
                        "SystemSound.play" -> {
                            try {
                                val sound = PlatformEnums.soundType(arguments as String)
                                val controller = platform.a as SystemUiController
                                // Only a soundType result of 1 produces a sound; every other value
                                // still replies success, and an unknown name raises
                                // NoSuchFieldException, which becomes an error reply.
                                if (sound == 1) {
                                    (controller.activity as HostActivity).window.decorView.playSoundEffect(0)
                                }
                                reply.success(null)
                            } catch (e: NoSuchFieldException) {
                                reply.error(null, "error", e.message)
                            }
                        }

                        "HapticFeedback.vibrate" -> {
                            try {
                                val feedback = PlatformEnums.hapticType(arguments as String)
                                platform.l(feedback)
                                reply.success(null)
                            } catch (e: NoSuchFieldException) {
                                reply.error(null, "error", e.message)
                            }
                        }

                        "SystemChrome.setPreferredOrientations" -> {
                            try {
                                val orientations =
                                    com.google.android.gms.internal.auth.m_2.b(x, arguments as JSONArray)
                                ((platform.a as SystemUiController).activity as HostActivity)
                                    .setRequestedOrientation(orientations)
                                reply.success(null)
                            } catch (e: JSONException) {
                                reply.error(null, "error", e.message)
                            } catch (e: NoSuchFieldException) {
                                reply.error(null, "error", e.message)
                            }
                        }

                        "SystemChrome.setApplicationSwitcherDescription" -> {
                            try {
                                val description = arguments as JSONObject
                                // Zero is left alone and any other value gets its alpha byte
                                // forced on, so 0x00336699 becomes 0xFF336699.
                                var color = description.getInt("primaryColor")
                                if (color != 0) {
                                    // Force the color to be fully opaque
                                    color = color or -0x1000000
                                }
                                val label = description.getString("label")
                                val activity: Activity =
                                    (platform.a as SystemUiController).activity as HostActivity
                                // Below API 28 the older TaskDescription constructor is used with
                                // a null icon; newer versions go through TaskDescriptions.create
                                // with the same label and color.
                                if (Build.VERSION.SDK_INT < 28) {
                                    activity.setTaskDescription(ActivityManager.TaskDescription(label, null, color))
                                } else {
                                    activity.setTaskDescription(TaskDescriptions.create(label, color))
                                }
                                reply.success(null)
                            } catch (e: JSONException) {
                                reply.error(null, "error", e.message)
                            }
                        }

                        "SystemChrome.setEnabledSystemUIOverlays" -> {
                            try {
                                val overlaysToShow =
                                    com.google.android.gms.internal.auth.m_2.c(x, arguments as JSONArray)
                                platform.k(overlaysToShow)
                                reply.success(null)
                            } catch (e: JSONException) {
                                reply.error(null, "error", e.message)
                            } catch (e: NoSuchFieldException) {
                                reply.error(null, "error", e.message)
                            }
                        }

                        "SystemChrome.setEnabledSystemUIMode" -> {
                            try {
                                val mode = com.google.android.gms.internal.auth.m_2.e(x, arguments as String)
                                val controller = platform.a as SystemUiController
                                // Each supported mode stores its own flag set and refreshes
                                // overlays at once; mode 4 takes effect only on API 29 and up, and
                                // unsupported modes, or mode 4 on older versions, change nothing
                                // yet still reply success.
                                if (mode == 1) {
                                    controller.uiFlags = 1798
                                    controller.refreshOverlays()
                                } else if (mode == 2) {
                                    controller.uiFlags = 3846
                                    controller.refreshOverlays()
                                } else if (mode == 3) {
                                    controller.uiFlags = 5894
                                    controller.refreshOverlays()
                                } else if (mode == 4 && Build.VERSION.SDK_INT >= 29) {
                                    controller.uiFlags = 1792
                                    controller.refreshOverlays()
                                }
                                reply.success(null)
                            } catch (e: JSONException) {
                                reply.error(null, "error", e.message)
                            } catch (e: NoSuchFieldException) {
                                reply.error(null, "error", e.message)
                            }
                        }

                        "SystemChrome.setSystemUIChangeListener" -> {
                            // Installs a visibility listener built from the controller and the
                            // decor view, replacing any earlier listener on that view.
                            val controller = platform.a as SystemUiController
                            val decorView = (controller.activity as HostActivity).window.decorView
                            decorView.setOnSystemUiVisibilityChangeListener(
                                io.flutter.plugin.platform.e_2(controller, decorView),
                            )
                            reply.success(null)
                        }

                        "SystemChrome.restoreSystemUIOverlays" -> {
                            (platform.a as SystemUiController).refreshOverlays()
                            reply.success(null)
                        }

                        "SystemChrome.setSystemUIOverlayStyle" -> {
                            try {
                                val style: OverlayStyle =
                                    com.google.android.gms.internal.auth.m_2.g(x, arguments as JSONObject)
                                (platform.a as SystemUiController).applyOverlayStyle(style)
                                reply.success(null)
                            } catch (e: JSONException) {
                                reply.error(null, "error", e.message)
                            } catch (e: NoSuchFieldException) {
                                reply.error(null, "error", e.message)
                            }
                        }

                        "SystemNavigator.setFrameworkHandlesBack" -> {
                            // A missing back handler skips the update but still replies success,
                            // so the caller cannot tell whether the setting took effect.
                            val frameworkHandlesBack = arguments as Boolean
                            val backHandler = (platform.a as SystemUiController).backHandler as HostActivity?
                            backHandler?.setFrameworkHandlesBack(frameworkHandlesBack)
                            reply.success(null)
                        }

                        "SystemNavigator.pop" -> {
                            // Routes the pop through the activity's back dispatcher when it has
                            // one, so registered back callbacks run; otherwise the activity is
                            // finished directly.
                            val activity: Activity = (platform.a as SystemUiController).activity as HostActivity
                            if (activity is BackDispatcherOwner) {
                                activity.backDispatcher().onBackPressed()
                            } else {
                                activity.finish()
                            }
                            reply.success(null)
                        }

                        "Clipboard.getData" -> {
                            // A null format is passed through as null; an unknown format replies
                            // with an error and returns before the clipboard is read.
                            val contentFormat = arguments as String?
                            var format: ClipboardFormat? = null
                            if (contentFormat != null) {
                                try {
                                    format = ClipboardFormat.fromValue(contentFormat)
                                } catch (e: NoSuchFieldException) {
                                    val message = "No such clipboard content format: $contentFormat"
                                    reply.error(null, "error", message)
                                    return
                                }
                            }
                            // A null clipboard result replies success(null) rather than an error;
                            // otherwise the text goes back wrapped as {"text": ...}.
                            val clipboardString = platform.f(format)
                            if (clipboardString != null) {
                                val response = JSONObject()
                                response.put("text", clipboardString)
                                reply.success(response)
                            } else {
                                reply.success(null)
                            }
                        }

                        "Clipboard.setData" -> {
                            val text = (arguments as JSONObject).getString("text")
                            val clipboard =
                                ((platform.a as SystemUiController).activity as HostActivity)
                                    .getSystemService("clipboard") as ClipboardManager
                            // Places the text on the clipboard as a plain-text clip under a fixed
                            // label, replacing whatever was there.
                            val clip = ClipData.newPlainText("text label?", text)
                            clipboard.setPrimaryClip(clip)
                            reply.success(null)
                        }

                        "Clipboard.hasStrings" -> {
                            val clipboard =
                                ((platform.a as SystemUiController).activity as HostActivity)
                                    .getSystemService("clipboard") as ClipboardManager
                            var hasStrings = false
                            if (clipboard.hasPrimaryClip()) {
                                val primaryClip: ClipDescription? = clipboard.primaryClipDescription
                                if (primaryClip != null) {
                                    hasStrings = primaryClip.hasMimeType("text/*")
                                }
                            }
                            val response = JSONObject()
                            response.put("value", hasStrings)
                            reply.success(response)
                        }

                        "Share.invoke" -> {
                            // Wraps a plain-text send intent in a chooser with no title and starts
                            // it from the controller's activity; success is sent as soon as the
                            // chooser is launched.
                            val text = arguments as String
                            val controller = platform.a as SystemUiController
                            val intent = Intent()
                            intent.action = "android.intent.action.SEND"
                            intent.type = "text/plain"
                            intent.putExtra("android.intent.extra.TEXT", text)
                            val chooser = Intent.createChooser(intent, null)
                            (controller.activity as HostActivity).startActivity(chooser)
                            reply.success(null)
                        }

                        else -> {
                            reply.notImplemented()
                        }
                    }
                } catch (e: JSONException) {
                    reply.error(null, "error", "JSON error: " + e.message)
                }
            }
            else -> {
                // Any kind other than 1 or 2 lands here and requires a StylusChannel payload; a
                // null plugin returns without replying.
                x as StylusChannel
                val plugin = x.plugin ?: return
                val reply = result as ChannelReply
                when (call.method) {
                    "Scribe.isFeatureAvailable" -> {
                        try {
                            // Answers false below API 34 instead of an error, unlike the two
                            // handwriting methods below, which reply with an error on older
                            // versions.
                            val isStylusHandwritingAvailable = if (Build.VERSION.SDK_INT >= 34) {
                                val imm = plugin.x as InputMethodManager
                                imm.isStylusHandwritingAvailable
                            } else {
                                false
                            }
                            reply.success(isStylusHandwritingAvailable)
                        } catch (e: IllegalStateException) {
                            reply.error(null, "error", e.message)
                        }
                    }
                    "Scribe.startStylusHandwriting" -> {
                        // Starting handwriting needs API 33, while the availability query below
                        // needs API 34, so the two methods have different version floors.
                        if (Build.VERSION.SDK_INT >= 33) {
                            try {
                                val imm = plugin.x as InputMethodManager
                                imm.startStylusHandwriting(plugin.y as HostView)
                                reply.success(null)
                            } catch (e: IllegalStateException) {
                                reply.error(null, "error", e.message)
                            }
                        } else {
                            reply.error(null, "error", "Requires API level 33 or higher.")
                        }
                    }
                    "Scribe.isStylusHandwritingAvailable" -> {
                        if (Build.VERSION.SDK_INT >= 34) {
                            try {
                                val imm = plugin.x as InputMethodManager
                                val isStylusHandwritingAvailable = imm.isStylusHandwritingAvailable
                                reply.success(isStylusHandwritingAvailable)
                            } catch (e: IllegalStateException) {
                                reply.error(null, "error", e.message)
                            }
                        } else {
                            reply.error(null, "error", "Requires API level 34 or higher.")
                        }
                    }
                    else -> {
                        reply.notImplemented()
                    }
                }
            }
        }
    }

    /**
     * Returns the parameter as an Int, or null when it is missing, empty or not a whole number;
     * "12" gives 12, while "1.5" logs a warning and gives null.
     */
    fun getIntParam(s: String): Int? {
        val param = getParam(s)
        if (!TextUtils.isEmpty(param)) {
            return try {
                Integer.parseInt(param)
            } catch (e: NumberFormatException) {
                Log.w(
                    "NotificationParams",
                    "Couldn't parse value of ${stripNotificationPrefix(s)}($param) into an int",
                )
                null
            }
        }
        return null
    }

    /**
     * Same rule as getIntParam, applied to "gcm.n.event_time" and parsed as a Long.
     */
    fun getEventTime(): Long? {
        val param = getParam("gcm.n.event_time")
        if (!TextUtils.isEmpty(param)) {
            return try {
                java.lang.Long.parseLong(param)
            } catch (e: NumberFormatException) {
                Log.w(
                    "NotificationParams",
                    "Couldn't parse value of ${
                        stripNotificationPrefix(
                            "gcm.n.event_time"
                        )
                    }($param) into a long",
                )
                null
            }
        }
        return null
    }

    /**
     * Returns a copy that keeps only keys starting with "google.c.a." plus "from"; for
     * {google.c.a.c_id, from, gcm.n.title} the result holds the first two. Iteration runs over the
     * source's keys while removals hit the copy, so the set being iterated never changes.
     */
    fun extractAnalyticsBundle(): Bundle {
        val source = payload as Bundle
        val bundle = Bundle(source)
        // Keep only analytics keys and the sender
        for (key in source.keySet()) {
            if (!key.startsWith("google.c.a.") && key != "from") {
                bundle.remove(key)
            }
        }
        return bundle
    }

    /**
     * True for "1" or any case of "true"; a missing parameter gives null, which parseBoolean
     * treats as false.
     */
    fun getBooleanParam(s: String): Boolean {
        val param = getParam(s)
        return "1" == param || java.lang.Boolean.parseBoolean(param)
    }

    /**
     * Reads the array at key + "_loc_args" and turns each entry into a string with optString, so
     * numbers become their text form; the String array is then returned as Array<Any?> for
     * spreading into format arguments.
     */
    fun getLocalizationArgs(s: String): Array<Any?>? {
        val array = getJsonArrayParam(s + "_loc_args") ?: return null
        val length = array.length()
        val args = arrayOfNulls<String>(length)
        for (i in 0 until length) {
            args[i] = array.optString(i)
        }
        return args as Array<Any?>
    }

    /**
     * The localization key is stored under the parameter name plus "_loc_key", so "gcm.n.title"
     * looks up "gcm.n.title_loc_key".
     */
    fun getLocalizationKey(s: String): String? {
        return getParam(s + "_loc_key")
    }

    /**
     * Resolves text in order of precedence: a non-empty direct value wins, otherwise the
     * "_loc_key" resource is looked up in packageName and formatted with any "_loc_args". A
     * missing resource, or too few arguments for its format, logs a warning and returns null.
     */
    fun getLocalizedString(resources: Resources, packageName: String, key: String): String? {
        val value = getParam(key)
        if (!TextUtils.isEmpty(value)) {
            return value
        }
        val locKey = getLocalizationKey(key)
        var localized: String? = null
        if (!TextUtils.isEmpty(locKey)) {
            val identifier = resources.getIdentifier(locKey, "string", packageName)
            // getIdentifier returns 0 when no string resource has that name, which is why 0 means
            // not found here.
            if (identifier == 0) {
                Log.w(
                    "NotificationParams",
                    stripNotificationPrefix(key + "_loc_key") + " resource not found: " + key +
                        " Default value will be used.",
                )
            } else {
                val args = getLocalizationArgs(key)
                if (args == null) {
                    localized = resources.getString(identifier)
                } else {
                    try {
                        localized = resources.getString(identifier, *args)
                    } catch (e: MissingFormatArgumentException) {
                        Log.w(
                            "NotificationParams",
                            "Missing format argument for " + stripNotificationPrefix(key) + ": " +
                                Arrays.toString(args) + " Default value will be used.",
                            e,
                        )
                    }
                }
            }
        }
        return localized
    }

    /**
     * Writes a "params" object describing the payload byte array. Bodies under 10000 bytes go in
     * whole as Base64 text; larger ones are replaced by an MD5 digest of that Base64 text, omitted
     * when the digest is null. "bodylength" always holds the raw byte count, so a 12000-byte
     * payload writes bodydigest and bodylength 12000.
     */
    @Throws(IOException::class)
    override fun writeParams(writer: JsonWriter) {
        // Ensures AdRequestLog is initialised
        @Suppress("UNUSED_VARIABLE")
        val lock = AdRequestLog.lock
        writer.name("params").beginObject()
        val x = payload as ByteArray
        val length = x.size
        val s = Base64.encodeToString(x, 0)
        // The threshold compares the raw byte count, not the longer Base64 text.
        if (length < 10000) {
            writer.name("body").value(s)
        } else {
            val digest = AdHashing.digest(s, "MD5")
            if (digest != null) {
                writer.name("bodydigest").value(digest)
            }
        }
        writer.name("bodylength").value(length.toLong())
        writer.endObject()
    }

    /**
     * Registers a layout callback on a window object through reflection. A dynamic proxy
     * implementing the Consumer interface, loaded by the payload class loader, forwards calls to a
     * ConsumerHandler, and the proxy is passed to addWindowLayoutInfoListener. The returned
     * subscription keeps the remove method, window and proxy together, because removal needs that
     * same proxy instance. Missing methods or classes surface as reflection exceptions.
     */
    fun registerLayoutListener(
        window: Any,
        classReference: ClassReference,
        activity: Activity,
        callback: LayoutCallback,
    ): ListenerSubscription {
        val handler = ConsumerHandler(classReference, callback)
        val cs: Class<*> = loadConsumerClass()

        val instance: Any =
            Proxy.newProxyInstance(
                payload as ClassLoader,
                arrayOf(cs),
                handler,
            )

        val addMethod =
            window.javaClass.getMethod("addWindowLayoutInfoListener", Activity::class.java, loadConsumerClass())
        addMethod.invoke(window, activity, instance)

        val removeMethod: Method =
            window.javaClass.getMethod("removeWindowLayoutInfoListener", loadConsumerClass())

        return ListenerSubscription(removeMethod, window, instance)
    }

    /**
     * Loads Consumer through the payload class loader, so the interface is the one the window
     * object's methods expect; throws ClassNotFoundException when that loader cannot see it.
     */
    @Throws(ClassNotFoundException::class)
    fun loadConsumerClass(): Class<*> {
        return (payload as ClassLoader).loadClass("java.util.function.Consumer")
    }

    /**
     * Kind 25 delivers the result to the fragment that launched it; every other kind treats the
     * payload as the billing proxy activity.
     */
    override fun onActivityResult(o: Any?) {
        when (kind) {
            25 -> {
                val activityResult = o as ActivityResult
                val manager = payload as FragmentHost
                // pollLast takes the most recently recorded launch, so results are matched
                // last-in, first-out; an empty record logs a warning and drops the result.
                val info = manager.launchedFragments.pollLast() as LaunchedFragmentInfo?
                if (info == null) {
                    Log.w("FragmentManager", "No Activities were started for result for $this")
                    return
                }
                val store = manager.fragmentStore
                val who = info.who
                // The fragment is found again by its who identifier; one no longer in the store
                // logs a warning and the result is dropped.
                val fragment = store.findByWho(who)
                if (fragment == null) {
                    Log.w("FragmentManager", "Activity result delivered for unknown Fragment $who")
                    return
                }
                val resultCode = activityResult.resultCode
                fragment.onActivityResult(info.requestCode, resultCode, activityResult.data)
            }
            else -> {
                val activityResult = o as ActivityResult
                val x = payload as ProxyBillingActivityV2
                val intent: Intent? = activityResult.data

                // The billing response code read from the result intent is forwarded with the
                // intent's extras to the stored receiver when there is one.
                val response = n0_2.d(intent, "ProxyBillingActivityV2")
                val y: Int = response.a

                val receiver: ResultReceiver? = x.R
                receiver?.send(y, intent?.extras)

                val resultCode = activityResult.resultCode
                // Logs whenever the activity did not return RESULT_OK or the billing code is
                // nonzero; the activity is finished either way.
                if (resultCode != Activity.RESULT_OK || y != 0) {
                    n0_2.g(
                        "ProxyBillingActivityV2",
                        "External offer dialog finished with resultCode:" +
                            " $resultCode and billing's responseCode: $y",
                    )
                }

                x.finish()
            }
        }
    }

    /**
     * Hands the string, with a null second argument, to the payload factory's create and returns
     * whatever it produces.
     */
    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    override fun decryptString(s: String): Any? {
        return (payload as EngineFactory).create(s, null)
    }

    /**
     * Replies to the pending call with the granted Boolean as the success value.
     */
    override fun k(z: Boolean) {
        val granted = z
        (payload as CallResult).success(granted)
    }

    /**
     * Replies with the error code "permissionRequestInProgress", so the caller can tell this case
     * apart from a denial, which comes through k as false.
     */
    override fun q() {
        (payload as CallResult).error(null, "permissionRequestInProgress", "Another permission request is already in progress")
    }

    companion object {

        /**
         * True only when "gcm.n.e" or "gcm.notification.e" holds exactly "1"; unlike
         * getBooleanParam, "true" does not count.
         */
        @JvmStatic
        fun hasNotificationFlag(bundle: Bundle): Boolean {
            val notificationFlag = bundle.getString("gcm.n.e")
            return "1" == notificationFlag ||
                "1" == bundle.getString("gcm.n.e".replace("gcm.n.", "gcm.notification."))
        }

        /**
         * Removes only the short prefix: "gcm.n.title" becomes "title", while
         * "gcm.notification.title" comes back unchanged.
         */
        @JvmStatic
        fun stripNotificationPrefix(s: String): String {
            return if (s.startsWith("gcm.n.")) s.substring("gcm.n.".length) else s
        }

        /**
         * Converts a back gesture event into a three-entry map; touchOffset is [x, y] only when
         * both coordinates are numbers and null if either is NaN, while progress and swipeEdge are
         * copied as they are.
         */
        @JvmStatic
        fun backEventToMap(event: BackEvent): HashMap<String, Any?> {
            val map = HashMap<String, Any?>(3)

            val touchX: Float = event.touchX
            val touchY: Float = event.touchY
            val touchOffset: List<Float>? =
                if (!touchX.isNaN() && !touchY.isNaN()) {
                    listOf(touchX, touchY)
                } else {
                    null
                }

            map["touchOffset"] = touchOffset
            map["progress"] = event.progress
            map["swipeEdge"] = event.swipeEdge

            return map
        }

        /**
         * Demands a non-null access token before accepting the key, throwing NullPointerException
         * without it, then stores a copy of the bytes under kind 22 so later changes to the
         * caller's array do not carry over.
         */
        @JvmStatic
        fun fromKeyedBytes(keyBytes: ByteArray, keyAccess: KeyAccessToken?): TaggedHandler {
            if (keyAccess == null) {
                throw NullPointerException("SecretKeyAccess required")
            }
            return TaggedHandler(Bytes.copyFrom(keyBytes), 22)
        }

        /**
         * Calls N7.a with the context first, then decides where loading runs. When both n8.j.s()
         * and the N7.Sa flag read true, a LoaderTask carrying the context, request and callback is
         * queued on the background executor and the method returns; otherwise fc is built from the
         * context, 0 and the request's adRequest, and j starts the load on the calling thread.
         */
        @JvmStatic
        fun loadNativeAd(context: Context, request: AdRequestHolder, callback: LoadCallback) {
            N7.a(context)

            if (n8.j.s() as Boolean) {
                val flag: J7 = N7.Sa
                if (FlagRegistry.instance.flags.read(flag) as Boolean) {
                    AdExecutors.background.execute(LoaderTask(context, request, callback, 9))
                    return
                }
            }
            fc(
                context,
                0,
                request.adRequest,
            ).j(callback)
        }
    }
}
