/*
 * Lets Weex pages close the whole app: it finishes every activity that ActivityManager lists for
 * this application, then ends the process.
 */
package module;

import android.app.Activity;

import com.farwolf.util.ActivityManager;
import com.farwolf.weex.annotation.WeexModule;
import com.farwolf.weex.base.WXModuleBase;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.List;

@WeexModule(name="exitApp")
public class ExitAppModule extends WXModuleBase{

    @JSMethod
    public void exitApp(JSCallback callback){

        List<Activity> list = ActivityManager.getActivitiesByApplication( this.getActivity().getApplication());
        for(Activity act : list)
            act.finish();

        // The process ends here, so the callback is never invoked.
        System.exit(0);

    }

}
