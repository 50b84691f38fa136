/*
 * Owns the SDK's stubs and drives their lifecycle. The constructor fills a list that sets call
 * order and a map for typed lookup. create, startUp and destroy each call every stub in list
 * order. Any exception from one stub is logged and the loop moves on, so one failing stub does not
 * stop the rest.
 */
package app.config;

import android.content.Context;

import com.garbelix.sdk.GPCConfigurationProvider;
import com.garbelix.sdk.kit.stub.Stub;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainStub {
	public static final String TAG = "MainStub";

    public Map<Class,Stub> stubsByClass = new HashMap<Class, Stub>();
    public List<Stub> stubList = new ArrayList<Stub>();
	public Context  context;
    public MainStub() {

        LogUtils.d(TAG,"MainStub");

		// LogTempStub and ConfigStore come from getInstance, so every MainStub shares them, while
		// the other three stubs are built anew for each MainStub.
		stubList.add(0, LogTempStub.getInstance());
		stubsByClass.put(LogTempStub.class, LogTempStub.getInstance());

		stubList.add(1, ConfigStore.getInstance());
		stubsByClass.put(ConfigStore.class, ConfigStore.getInstance());

		LogStub mLogStub = new LogStub();
		stubList.add(2, mLogStub);
		stubsByClass.put(LogStub.class, mLogStub);

		InstanceStub instanceStub = new InstanceStub();
		stubList.add(3, instanceStub);
		stubsByClass.put(InstanceStub.class, instanceStub);

        PushNotificationStub mPushNotificationStub = new PushNotificationStub();
        stubList.add(4, mPushNotificationStub);
		stubsByClass.put(PushNotificationStub.class, mPushNotificationStub);

    }
    
    /**
     * 用以启动 {@link Stub#onCreate(MainStub,Context)}
     */
    public void create(Context _context) {

        LogUtils.d(TAG,"onCreate");


        // A null context returns before anything is stored, so no stub gets onCreate.
        if(_context==null){// context为空时不做处理
        	return;
        }
        this.context = _context;
        // Stubs are created in list order: LogTempStub, ConfigStore, LogStub, InstanceStub, then
        // PushNotificationStub.
        for (Stub stub : stubList) {
			try {
				stub.onCreate(this,_context);
			} catch (Exception e) {

                LogUtils.e(TAG,"",e );
			}
		}
    }
    
    /**
     * 用以启动 {@link Stub#onDestroy()}
     */
    public void destroy() {

        LogUtils.d(TAG,"onDestroy");
        // Stubs are destroyed in the same order as they were created, not in reverse.
        for (Stub stub : stubList) {
			try {
				stub.onDestroy();
			} catch (Exception e) {

                LogUtils.e(TAG,"",e );
			}
		}
    }

    public void startUp(GPCConfigurationProvider configProvider) {

        LogUtils.d(TAG,"onStartUp");
        for (Stub stub : stubList) {
			try {
				stub.onStartUp(configProvider);
			} catch (Exception e) {

                LogUtils.e(TAG,"",e );
			}
		}
    }
    
    public InstanceStub getInstanceStub(){
        // The key is the exact class, so this finds only the object put in by the constructor.
        return (InstanceStub) stubsByClass.get(InstanceStub.class);
    }

    public PushNotificationStub getPushNotificationStub(){
        return (PushNotificationStub) stubsByClass.get(PushNotificationStub.class);
    }
}
