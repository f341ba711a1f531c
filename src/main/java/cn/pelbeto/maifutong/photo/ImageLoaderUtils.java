/*
 * Decides whether an image request may still run for a Context. It refuses only when the Context
 * is, or directly wraps, an Activity that is finishing or destroyed.
 */
package cn.pelbeto.maifutong.photo;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ImageLoaderUtils {

	public static boolean assertValidRequest(Context context) {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			return !isDestroy(activity);
		} else if (context instanceof ContextWrapper) {
			ContextWrapper contextWrapper = (ContextWrapper) context;
			if (contextWrapper.getBaseContext() instanceof Activity) {
				Activity activity = (Activity) contextWrapper.getBaseContext();
				return !isDestroy(activity);
			}
		}
		// Application contexts, other non-Activity contexts and a null context all fall through to
		// true.
		return true;
	}

	private static boolean isDestroy(Activity activity){
		if (activity == null) {
			return true;
		}else if (activity.isFinishing() || activity.isDestroyed()){
			return true;
		}else{
			return false;
		}
	}


}
