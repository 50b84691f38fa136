/*
 * Keeps a registry of SDK service objects keyed by class name, held in a static map and list that
 * every InstanceStub shares. Each getter looks up its class name and, on first access, builds and
 * registers an instance, so later calls get that same object until unregister or onDestroy removes
 * it. Some getters pass constructor arguments (the saved context, the login, a type or a status),
 * and several hold this stub's lock around the check and the register. getPayment never builds
 * anything and only returns what preparePayment registered.
 */
package app.config;

import android.app.Activity;
import android.content.Context;

import com.garbelix.sdk.GPCConfigurationProvider;
import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.account.GPCLogin;
import com.garbelix.sdk.accountmanagementguideline.GPCAccountManagementGuideline;
import com.garbelix.sdk.norlaro.GPCNorlaRo;
import com.garbelix.sdk.apprating.GPCAppRating;
import com.garbelix.sdk.apprating.bean.GPCAppRatingStatus;
import com.garbelix.sdk.compliance.GPCCompliance;
import com.garbelix.sdk.eventcollection.GPCEventCollection;
import com.garbelix.sdk.eventcollection.GPCExperimentalEventCollection;
import com.garbelix.sdk.incident.GPCIncidentCollector;
import com.garbelix.sdk.ingamereporting.GPCInGameReporting;
import com.garbelix.sdk.kit.stub.Stub;
import com.garbelix.sdk.payment.GPCPayment;
import com.garbelix.sdk.risk.GPCRiskManagement;
import com.garbelix.sdk.storage.GPCStorage;
import com.garbelix.sdk.translate.GPCTranslator;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 为SDK库提供设计所需的实例，根据不同的类名，返回不同的实例.
 */
public class InstanceStub implements Stub {
    public static final String TAG = "InstanceStub";
	/**
	 * store overwrites any entry with the same name, so the newest registration of a class
	 * replaces the older one here.
	 */
	public static Map<String,Object> instances = new HashMap<String,Object>();
    /**
     * Receives every stored object, so storing a class twice leaves both objects in the list while
     * the map keeps only the later one.
     */
    public static List<Object> instanceList = new ArrayList<Object>();

	public static void store(String className,Object instance){
		instances.put(className, instance);
        instanceList.add(instance);
	}
	
	public static void register(Object o){
		// The key is the runtime class name, so a subclass instance is stored under its own name,
		// and getInstance(Parent.class) does not find it.
		store(o.getClass().getName(),o);
	}
	
	public static void unregister(Object o){
		// The map entry is removed by class name, and the list entry by the object itself, using
		// equals.
		instances.remove(o.getClass().getName());
        instanceList.remove(o);
	}
	
    public static boolean created = false;
    public Context context;
	/**
	 * 当 {@link MainStub#create(android.content.Context)} 被调用的时候,会调用本方法.
	 * @param context
	 */
	@Override
	public void onCreate(MainStub mainStub,Context context) {
        // created is static and is checked before the context is saved; when it is true, this stub
        // keeps whatever context it already had.
        if(created){
		    LogUtils.d(TAG,"already created.");
            return;
        }
		this.context = context;
	}

    public GPCCompliance getCompliance(){
    	return getOrCreate(GPCCompliance.class);
    }
	
	public GPCInGameReporting getInGameReporting(){
		return  getOrCreate(GPCInGameReporting.class);
	}
    public GPCIncidentCollector getIncidentCollector(){
        return getOrCreate(GPCIncidentCollector.class);
    }

    public GPCStorage getStorage(){
        GPCStorage s;
        // Checking and registering under this stub's lock means two threads calling through the
        // same stub cannot both construct a GPCStorage.
        synchronized (this) {
            if(!isRegistered(GPCStorage.class)){
                register(new GPCStorage());
            }
            s = (GPCStorage) getInstance(GPCStorage.class);
        }
        return s;
    }

    public GPCEventCollection getEventCollection(){
        GPCEventCollection instance;
        synchronized (this){
            if(!isRegistered(GPCEventCollection.class)){
                register(new GPCEventCollection());
            }
            instance = (GPCEventCollection) getInstance(GPCEventCollection.class);
        }
        return instance;
    }

    public GPCExperimentalEventCollection getExperimentalEventCollection(){
        GPCExperimentalEventCollection instance;
        synchronized (this){
            if(!isRegistered(GPCExperimentalEventCollection.class)){
                register(new GPCExperimentalEventCollection());
            }
            instance = (GPCExperimentalEventCollection) getInstance(GPCExperimentalEventCollection.class);
        }
        return instance;
    }

	/**
	 * 获取 {@link GPCNorlaRo} ,未注册时先注册,无初始化动作.
	 */
	public GPCNorlaRo getNorlaRo(String type){
        // type is used only when no GPCNorlaRo is registered yet; a later call with another type
        // returns the first instance unchanged.
        if(!isRegistered(GPCNorlaRo.class)){
            register(new GPCNorlaRo(type));
        }
        return (GPCNorlaRo) getInstance(GPCNorlaRo.class);
    }

    public GPCAppRating getAppRating(GPCAppRatingStatus initialStatus) {
        // initialStatus matters only for the first call; later calls return the registered
        // GPCAppRating whatever status they pass.
        if (!isRegistered(GPCAppRating.class)) {
            register(new GPCAppRating(initialStatus));
        }
        return (GPCAppRating) getInstance(GPCAppRating.class);
    }

    public GPCAccountManagementGuideline getAccountManagementGuideline() {
        GPCAccountManagementGuideline instance;
        synchronized (this) {
            if (!isRegistered(GPCAccountManagementGuideline.class)) {
                // getLogin locks the same object, and Java monitors are reentrant, so calling it
                // here while holding the lock does not block.
                register(new GPCAccountManagementGuideline(getLogin()));
            }
            instance = (GPCAccountManagementGuideline) getInstance(GPCAccountManagementGuideline.class);
        }

        return instance;
    }

    public GPCRiskManagement getRiskManagement(){
        return getOrCreate(GPCRiskManagement.class);
    }
    /**
     * 获取一个实例,如果实例还未被存储,则会调用newInstance()进行实例化.
     */
    public <T> T getOrCreate(Class<T> clz){
    	if(!isRegistered(clz)){
    		try {
    			// Needs an accessible no-argument constructor; exceptions thrown by the
    			// constructor itself are not caught by the two handlers below.
    			register(clz.newInstance());
    		} catch (IllegalAccessException e) {
    			LogUtils.e(TAG,"",e );
    		} catch (InstantiationException e) {
    			LogUtils.e(TAG, "",e);
    		} 
    	}
    	// When reflection failed above, nothing was registered, so this returns null.
    	return getInstance(clz);
    }
    
    /**
     * 获取一个由InstanceStub存储的实例.
     */
    public <T> T getInstance(Class clz){
    	// The cast is unchecked, so a mismatched T shows up as a ClassCastException where the
    	// caller assigns the result; an absent name gives null.
    	return (T) instances.get(clz.getName());
    }

    public boolean isRegistered(Class cls) {
    	return containsName(cls.getName());
    }

    public boolean containsName(String name) {
    	return instances.containsKey(name);
    }

    public GPCLogin getLogin(){
    	GPCLogin login;
    	synchronized (this) {
    		if(!isRegistered(GPCLogin.class)){
    			// Passes the context saved in onCreate, so a first call before onCreate builds
    			// GPCLogin with a null context.
    			register(new GPCLogin(context));
    		}
    		login = (GPCLogin) getInstance(GPCLogin.class);
		}
    	return login;
    }

	public GPCTranslator getTranslator() {
		return getOrCreate(GPCTranslator.class);
	}


    /**
     * 注册GPCPayment的实例并初始化,支付模式请见 {@link GPCSDKConstant.PaymentType}
     * @param paymentType
     * @param listener
     */
    public void preparePayment(Activity activity,final GPCSDKConstant.PaymentType paymentType,GPCPayment.GPCPurchaseListener listener) {
    	// Each call builds a new GPCPayment, which replaces any earlier one under the same class
    	// name.
    	GPCPayment payment = new GPCPayment(activity,paymentType);
    	// Registered before initialize, so getPayment already returns this object while
    	// initialization runs and the listener is called.
    	register(payment);
    	payment.initialize(listener);
    }


    public GPCPayment getPayment(){
        // Returns null until preparePayment has been called; no instance is created here.
        GPCPayment instance = (GPCPayment) getInstance(GPCPayment.class);
        return instance;
    }
	
	@Override
	public void onStartUp(GPCConfigurationProvider provider) {
	}
	@Override
	public void onDestroy() {
		// The collections are static, so clearing them empties the registry for every
		// InstanceStub, and getters afterwards build fresh objects.
		instances.clear();
        instanceList.clear();
        created = false;
	}
}
