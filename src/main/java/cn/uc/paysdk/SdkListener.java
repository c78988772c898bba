/*
 * A single lazily created callback. loadCore gives it the Application through init. For type 0 it
 * starts SDKActivity using the Intent stored under "intent"; every call returns a new empty
 * Bundle.
 */
package cn.uc.paysdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.uc.paysdk.face.listener.CallbackListener;

public class SdkListener implements CallbackListener<Bundle, Bundle> {

    private static SdkListener instance;
    private Context context=null;
    
    public static SdkListener getSdkListener() {
        if (instance == null) {
            instance = new SdkListener();
        }
        return instance;
    }
    @Override
    public Bundle callback(final int type, final Bundle args) {
        Bundle result = new Bundle();

        if (type == 0) {
        	Intent intent = args.getParcelable("intent");
            // The stored context is the Application, not an Activity, and Android requires
            // FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if(context!=null){
            	intent.setClass(context, SDKActivity.class);
            	context.startActivity(intent);
            }
        }  
        
        return result;
    }
    

    
    public SdkListener init(Context c){
    	context=c;
    	return instance;
    }
    
}
