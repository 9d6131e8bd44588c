/*
 * Turns each method call into a Bundle request, sends it through one shared IBundleSender, and
 * reads the answer from the reply. Each request carries an "action" string and sometimes an
 * argument. Scalar answers are read from the "result" key, and the Bundle-returning methods hand
 * back the whole reply after logging it with printBundle. asGQTRemoteService must run before any
 * other method, because it installs the sender on the single instance that every caller gets. The
 * nested IncomingCallReceiver is separate from the sender: it registers a broadcast receiver for
 * call-related actions and forwards every matching Intent to a listener.
 */
package com.ralrebex.sipua.common.service.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;
import android.view.KeyEvent;

import com.ralrebex.sipua.common.core.IBundleSender;
import com.ralrebex.sipua.common.core.IBundleSenderProxy;
import com.ralrebex.sipua.common.service.IGQTRemoteService;
import com.ralrebex.sipua.common.util.Util;

public class GQTRemoteService implements IGQTRemoteService {

    /**
     * Key under which the reply Bundle holds the scalar answer; each getter reads it with the type
     * the method returns.
     */
    private final String RESULT = "result";

    /**
     * Created eagerly with no sender; bundleSender stays null until asGQTRemoteService runs, so
     * that call must come before any request.
     */
    private static GQTRemoteService sInstance = new GQTRemoteService();

    private IBundleSender bundleSender;

    private GQTRemoteService() {
    }

    /**
     * Wraps the given interface in IBundleSenderProxy and stores it on the shared instance,
     * replacing any earlier sender for all holders. The cast throws ClassCastException if the
     * service is not an IBundleSender.
     */
    public static IGQTRemoteService asGQTRemoteService(IInterface
                                                               service) {
        sInstance.bundleSender =
                new IBundleSenderProxy((IBundleSender) service);
        return sInstance;
    }

    @Override
    public IBinder asBinder() {
        // The cast throws ClassCastException unless the stored sender object is also an IBinder.
        return (IBinder) bundleSender;
    }

    @Override
    public boolean isLogin() {
        Bundle data = new Bundle();
        data.putString("action", "isLogin");
        Log.i("GQTRemoteService", "[Bundle Trasanct] GQT REMOTE service send bundle = " + data + " , action = " + data.getString("action"));
        Bundle result = bundleSender.send(data);
        Log.i("GQTRemoteService", "[Bundle Trasanct] GQT REMOTE service send result bundle = "+ Util.toString(result));
        // Bundle.getBoolean yields false when the reply has no "result" key, so a missing answer
        // reads as not logged in.
        return result.getBoolean(RESULT);
    }

    @Override
    public String getGroupName() {
        Bundle data = new Bundle();
        data.putString("action", "getGroupName");
        // getString returns null when the reply lacks the "result" key.
        return bundleSender.send(data).getString(RESULT);
    }

    @Override
    public Bundle notifyGQTSendBroadcast() {
        Bundle data = new Bundle();
        data.putString("action", "notifyGQTSendBroadcast");
        // The reply is returned as-is so the caller can read whatever keys the remote side put in
        // it.
        Bundle result = bundleSender.send(data);
        this.printBundle(result);
        return result;
    }

    @Override
    public int getMissedMsgCount() {
        Bundle data = new Bundle();
        data.putString("action", "getMissedMsgCount");
        Log.i("GQTRemoteService", "[Bundle Trasanct] GQT REMOTE service send bundle = " + data + " , action = " + data.getString("action"));
        Bundle result = bundleSender.send(data);
        Log.i("GQTRemoteService", "[Bundle Trasanct] GQT REMOTE service send result bundle = "+ Util.toString(result));
        // getInt returns 0 when "result" is absent, so a missing answer looks like no missed
        // messages.
        return result.getInt(RESULT);
    }

    @Override
    public int getMissedCallCount() {
        Bundle data = new Bundle();
        data.putString("action", "getMissedCallCount");
        Log.i("GQTRemoteService", "[Bundle Trasanct] GQT REMOTE service send bundle = " + data + " , action = " + data.getString("action"));
        Bundle result = bundleSender.send(data);
        Log.i("GQTRemoteService", "[Bundle Trasanct] GQT REMOTE service send result bundle = "+ Util.toString(result));
        return result.getInt(RESULT);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Bundle data = new Bundle();
        data.putString("action", "com.ralrebex.action.dispatchKeyEvent");
        // The KeyEvent travels as a Parcelable so the receiving side can rebuild the event from
        // the Bundle.
        data.putParcelable("KeyEvent", event);
        Log.i("GQTRemoteService", "[Bundle Trasanct] GQT REMOTE service send bundle = " + data + " , action = " + data.getString("action"));
        Bundle result = bundleSender.send(data);
        Log.i("GQTRemoteService", "[Bundle Trasanct] GQT REMOTE service send result bundle = "+ Util.toString(result));
        return result.getBoolean(RESULT);
    }

    @Override
    public String speakerChanged() {
        Bundle data = new Bundle();
        data.putString("action", "speakerChanged");
        return bundleSender.send(data).getString(RESULT);
    }

    @Override
    public boolean updataLockScreenState(boolean state) {
        Bundle data = new Bundle();
        data.putString("action", "com.ralrebex.action.updataLockScreenState");
        // The new state travels under "LockScreenState"; the boolean in the reply is the remote
        // side's answer, not an echo of this value.
        data.putBoolean("LockScreenState", state);
        Log.i("GQTRemoteService", "[Bundle Trasanct] GQT REMOTE service send bundle = " + data + " , action = " + data.getString("action"));
        Bundle result = bundleSender.send(data);
        Log.i("GQTRemoteService", "[Bundle Trasanct] GQT REMOTE service send result bundle = "+ Util.toString(result));
        return result.getBoolean(RESULT);
    }

    /**
     * Logs the reply and accepts null, so the Bundle-returning methods can log before returning.
     */
    private void printBundle(Bundle b) {
        Log.i("GQTRemoteService", "[Bundle Trasanct] GQT REMOTE service reponse bundle = " + (b == null ? null : b.toString()));
    }

    @Override
    public boolean writeGpsExif(String filePth) {
        Bundle data = new Bundle();
        data.putString("action", "com.ralrebex.action.WRITEGPSEXIF");
        // The path is stored as given, including null; no check is made that the file exists.
        data.putString("com.ralrebex.extra.WRITEGPSEXIF", filePth);
        return bundleSender.send(data).getBoolean(RESULT);
    }

    @Override
    public boolean notifyIMEChange(int newIme) {
        Bundle data = new Bundle();
        data.putString("action", "notifyIMEChange");
        data.putInt("IMEType", newIme);
        return bundleSender.send(data).getBoolean(RESULT);
    }

    @Override
    public Bundle getCurrentBDLocation() {
        Bundle data = new Bundle();
        data.putString("action", "getCurrentBDLocation");
        Bundle result = bundleSender.send(data);
        this.printBundle(result);
        return result;
    }

    @Override
    public Bundle getUserProfile() {
        Bundle data = new Bundle();
        data.putString("action", "getUserProfile");
        Bundle result = bundleSender.send(data);
        this.printBundle(result);
        return result;
    }

    @Override
    public Bundle onKnobOff() {
        Bundle data = new Bundle();
        data.putString("action", "onKnobOff");
        Bundle result = bundleSender.send(data);
        this.printBundle(result);
        return result;
    }

    /**
     * Callback that receives every broadcast matching the filter built in
     * setOnInComingCallListener.
     */
    public static interface InComingCallListener {
        public void onCallIncoming(Intent intent);
    }

    /**
     * Holds the call-related action names and the registration helper; only the nested
     * IncomingReceiver is an actual BroadcastReceiver.
     */
    public static class IncomingCallReceiver {

        public static final String ACTION_GQT_INCOMING_CALL = "com.ralrebex.sipua.incoming_call";
        public static final String ACTION_GQT_CALL_END = "com.ralrebex.sipua.ui_callscreen_finish";
        public static final String ACTION_GQT_OUT_CALL = "com.ralrebex.action.out_call";

        /** Returns the registered receiver, for the caller to unregister when it stops listening. */
        public static BroadcastReceiver setOnInComingCallListener(Context context, InComingCallListener lis) {
            // One filter matches any of the six added actions, so the listener gets incoming,
            // outgoing, group, temporary group and unlock broadcasts alike and must check
            // intent.getAction() to tell them apart.
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_GQT_INCOMING_CALL);
            filter.addAction(ACTION_INCOMING_CALL);
            filter.addAction(ACTION_GQT_OUT_CALL);
            filter.addAction(ACTION_GRPCALL);
            filter.addAction(ACTION_TEMP_GRPCALL);
            filter.addAction(ACTION_PTT_UNLOCK);
            BroadcastReceiver receiver = new IncomingReceiver(lis);
            // No Handler is passed, so onReceive and the listener run on the application's main
            // thread.
            context.registerReceiver(receiver, filter);
            Log.i("IncomingCallReceiver", "IncomingCallReceiver registCallStateReceiver(Context context , Callback callback) " + context.getPackageName());
            return receiver;
        }

        public static final String ACTION_INCOMING_CALL = "com.ralrebex.action.INCOMING_CALL";

        public static final String ACTION_GRPCALL = "com.ralrebex.action.groupcall";

        public static final String ACTION_TEMP_GRPCALL = "com.ralrebex.action.temp_groupcall";

        public static final String ACTION_PTT_UNLOCK = "com.ralrebex.action.PTT_UNLOCK";

        /**
         * Static nested class, so it keeps only the listener and no reference to an enclosing
         * object.
         */
        private static class IncomingReceiver extends BroadcastReceiver {

            InComingCallListener mCallback;

            public IncomingReceiver(InComingCallListener callback) {
                mCallback = callback;
            }

            @Override
            public void onReceive(Context context, Intent intent) {
                // A null listener is allowed; broadcasts are then received and dropped.
                if (mCallback != null) {
                    mCallback.onCallIncoming(intent);
                }
            }
        }
    }
}
