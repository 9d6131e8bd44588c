/*
 * Each public static method builds a fresh Worker holding a context, an action string and an
 * optional argument, then posts it to BackgroundHandlerThread and returns before any work is done.
 * Later, Worker.run fetches the single lazily created PhoneFacadeService, matches the action
 * string to one facade method, calls it and clears the worker's fields. The action strings are
 * only keys between the static methods and run, so each one must match exactly in both places,
 * including spellings such as "actioin".
 */
package com.ralrebex.sipua.commom.phone;

import android.content.Context;
import android.util.Log;

public class PhoneFacadeServiceProxy implements PhoneIntent {
	
	/**
	 * Shared by every worker; it is built with the context of whichever worker runs first, and the
	 * contexts passed by later calls are not used to build it.
	 */
	private static PhoneFacadeService mPhoneFacadeService;

	/**
	 * The class-level lock ensures that two workers running at once cannot both see null and each
	 * create a facade.
	 */
	private static IPhoneFacadeService getService(Context context){
		synchronized(PhoneFacadeServiceProxy.class){
			if(mPhoneFacadeService == null){//lazy
				mPhoneFacadeService = new PhoneFacadeService(context);
			}
			return mPhoneFacadeService;
		}
	}
	
	/**
	 * enable/disable call waiting
	 * @param enabled true on，false off
	 */
	public static void setCallWaiting(Context context, boolean enabled){
		// Both branches post the same kind of worker and differ only in the action key, which run
		// turns into setCallWaiting(true) or setCallWaiting(false).
		if(enabled){//enabled
			Worker.obtain().setContext(context)
				.setAction("com.ralrebex.action.ENABLE_CALL_WAITING").startWorker();
		}else{//disabled
			Worker.obtain().setContext(context)
				.setAction("com.ralrebex.action.DISABLE_CALL_WAITING").startWorker();
		}
		
	}
	
	/**
	 * forceStop a pkg
	 * @param packageName
	 */
	public static void forceStopPackage(Context context, String packageName){
		// The package name travels as the work argument; if it is null, run skips forceStopPackage
		// without reporting anything.
		Worker.obtain().setContext(context)
		.setAction("com.ralrebex.action.FORCE_STOP_PACKAGE").setWorkArg(packageName).startWorker();
	}
	
	/**
	 * go to sleep
	 */
	public static void goToSleep(Context context){
		Worker.obtain().setContext(context)
		.setAction("com.ralrebex.action.GOTO_SLEEP").startWorker();
	}
	
	/**
	 * wakeup
	 */
	public static void wakeUp(Context context){
		Worker.obtain().setContext(context)
		.setAction("com.ralrebex.action.WAKE_UP").startWorker();
	}
	
	
	/**
	 * close system dialog
	 */
	public static void closeSystemDialogs(Context context){
		// The key uses the "actioin" spelling, and run must test for that exact string for
		// closeSystemDialogs to be reached.
		Worker.obtain().setContext(context)
		.setAction("com.ralrebex.actioin.SEND_SYSTEM_BROADCAST").startWorker();
	}
	
	/**
	 * change input method
	 * 
	 * @param inputMethodName
	 */
	public static void changeInputMethod(Context context, String inputMethodName){
		// A null input method name reaches run as a null argument, and the facade call is then
		// skipped.
		Worker.obtain().setContext(context)
		.setAction("com.ralrebex.action.CHANG_INPUT_METHOD").setWorkArg(inputMethodName).startWorker();	
	}
	
	/**
	 * show soft input
	 **/
	public static void showSoftInputUnchecked(Context context){
		Worker.obtain().setContext(context)
		.setAction("com.ralrebex.sipua.SHOW_INPUTMETHOD_UNCHECK").startWorker();
	}
	
	/**
	 * enable/disable data roaming
	 * @param enabled true on，false off
	 */
	public static void setDataRoamingEnabled(Context context, boolean enabled){
		if(enabled){//enabled
			Worker.obtain().setContext(context)
			.setAction("com.ralrebex.action.DATA_ROAMING_ENABLED").startWorker();
		}else{//disabled
			Worker.obtain().setContext(context)
			.setAction("com.ralrebex.action.DATA_ROAMING_DISABLED").startWorker();
		}
	}	
	
	
	/**
	 * Posts the shutdown request and returns at once, so the caller cannot tell whether the
	 * shutdown succeeded.
	 */
	public static void shutDown(Context context){
		Worker.obtain().setContext(context)
		.setAction("com.ralrebex.actioin.SHUT_DOWN_PHONE").startWorker();
	}
	
	/**
	 * set data communication
	 * @param enabled true on，false off
	 */
	public static void setMobileDataEnabled(Context context, boolean enabled){
		if(enabled){//enabled
			Worker.obtain().setContext(context)
				.setAction("com.ralrebex.action.GPRS_OPEN").startWorker();
		}else{//disabled
			Worker.obtain().setContext(context)
			.setAction("com.ralrebex.action.GPRS_CLOSE").startWorker();
		}
	}
	
	/**
	 * set airplane mode
	 * @param enabled true on，false off
	 */
	public static void setAirplaneMode(Context context, boolean enabled){
		if(enabled){//enabled
			Worker.obtain().setContext(context)
			.setAction("com.ralrebex.action.AIR_PLANE_OPEN").startWorker();
		}else{//disabled
			Worker.obtain().setContext(context)
			.setAction("com.ralrebex.action.AIR_PLANE_CLOSE").startWorker();
		}
	}
	
	/**
	 * A one-shot carrier for a single request, filled through chained setters and then handed to
	 * the background thread.
	 */
	private static class Worker 
		implements Runnable{
		
		/**
		 * Returns a new instance on every call, so concurrent requests never share a worker's
		 * fields.
		 */
		public static Worker obtain(){
			Worker worker = new Worker();
			return worker;
		}
		private Context mContext;
		private String mAction;
		private Object mArg;
		
		@Override
		public void run() {
			Log.i("PhoneFacadeServiceProxy", "ThreadID:" + Thread.currentThread().getId() 
					+",mAction:" + mAction + ",mArg:" + mArg + ",mContext:" + mContext);
			// The facade is looked up here rather than in the static methods, so on first use it
			// is created on the thread that runs the worker.
			IPhoneFacadeService facadeService = getService(mContext);
			//invoke the specified method.
			if("com.ralrebex.action.WAKE_UP".equals(mAction)){
				facadeService.wakeUp();
			} else if("com.ralrebex.action.GOTO_SLEEP".equals(mAction)){
				facadeService.goToSleep();
			} else if("com.ralrebex.actioin.SEND_SYSTEM_BROADCAST".equals(mAction)){
				facadeService.closeSystemDialogs();
			} else if("com.ralrebex.action.CHANG_INPUT_METHOD".equals(mAction)){
				// A non-null argument is passed as its toString() value.
				if(mArg != null){
					String arg = mArg.toString();
					facadeService.changeInputMethod(arg);
				}
			} else if("com.ralrebex.sipua.SHOW_INPUTMETHOD_UNCHECK".equals(mAction)){
				facadeService.showSoftInputUnchecked();
			} else if("com.ralrebex.action.FORCE_STOP_PACKAGE".equals(mAction)){
				if(mArg != null){
					String arg = mArg.toString();
					facadeService.forceStopPackage(arg);	
				}
			} else if("com.ralrebex.action.AIR_PLANE_OPEN".equals(mAction)){
				facadeService.setAirplaneMode(true);
			} else if("com.ralrebex.action.AIR_PLANE_CLOSE".equals(mAction)){
				facadeService.setAirplaneMode(false);
			} else if("com.ralrebex.action.GPRS_OPEN".equals(mAction)){
				facadeService.setMobileDataEnabled(true);	
			} else if("com.ralrebex.action.GPRS_CLOSE".equals(mAction)){
				facadeService.setMobileDataEnabled(false);
			} else if("com.ralrebex.action.DATA_ROAMING_ENABLED".equals(mAction)){
				facadeService.setDataRoamingEnabled(true);	
			}else if("com.ralrebex.action.DATA_ROAMING_DISABLED".equals(mAction)){
				facadeService.setDataRoamingEnabled(false);	
			} else if("com.ralrebex.action.ENABLE_CALL_WAITING".equals(mAction)){
				facadeService.setCallWaiting(true);
			} else if("com.ralrebex.action.DISABLE_CALL_WAITING".equals(mAction)){
				facadeService.setCallWaiting(false);
			} else if("com.ralrebex.actioin.SHUT_DOWN_PHONE".equals(mAction)){
				facadeService.shutDown();	
			}
			//recycle	
			recycle();
		}
		
		public Worker setAction(String action){
			mAction = action;
			return this;
		}
		
		public Worker setWorkArg(Object arg){
			mArg = arg;
			return this;
		}
		
		public Worker setContext(Context context){
			mContext = context;
			return this;
		}
		
		public void startWorker(){
			Log.i("PhoneFacadeServiceProxy", "post runnable");
			// Only queues the worker; any exception thrown by the facade is raised on the
			// background thread, not in the caller.
			BackgroundHandlerThread.post(this);
		}
		
		/**
		 * Drops the action, the argument and the Context, so a finished worker no longer holds the
		 * caller's context.
		 */
		public void recycle(){
			mAction = null;
			mArg = null;
			mContext = null;
		}
	}
}
