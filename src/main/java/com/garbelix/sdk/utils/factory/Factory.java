/*
 * Hands out shared HTTP, service and timer factories and fresh OAID generators, and lets tests or
 * hosts substitute their own objects. The three factory getters build a default implementation on
 * the first call and return that same instance afterwards. The setters replace that instance
 * outright. The OAID getter instead returns a spy registered in the base-class map, or a new
 * generator on each call.
 */
package com.garbelix.sdk.utils.factory;

import com.garbelix.sdk.utils.common.MSAOAIDGenerator;
import com.garbelix.util.LogUtils;

import java.util.concurrent.TimeUnit;

public final class Factory extends ModuleBaseFactory{

    private static final String TAG = "Factory" ;

    /**
     * All three fields are read and written only inside static synchronized methods, so they share
     * one lock on the Factory class.
     */
    private static IHTTPFactory httpFactory;
    private static IServiceFactory serviceFactory;
    private static ITimerFactory timerFactory;


    public static synchronized MSAOAIDGenerator getOAIDgenerator(boolean debug){

        MSAOAIDGenerator oaidGenerator = getSpyObject(MSAOAIDGenerator.class);
        if (oaidGenerator != null) {
            LogUtils.e(TAG,oaidGenerator.getClass().getName() + " is a spy.");
            return oaidGenerator;
        }

         return new MSAOAIDGenerator(debug,1L, TimeUnit.SECONDS);
    }

    public static synchronized IHTTPFactory httpFactory(){
        if(httpFactory == null){
            httpFactory = new HTTPFactoryImpl();
        }
        return httpFactory;
    }


    public static synchronized IServiceFactory serviceFactory(){
        if(serviceFactory == null){
            serviceFactory = new ServiceFactoryImpl();
        }
        return serviceFactory;
    }

    public static synchronized ITimerFactory timerFactory(){
        if(timerFactory == null){
            timerFactory = new TimerFactoryImpl();
        }
        return timerFactory;
    }

    /**
     * Passing null makes the next httpFactory() call build a new default instance.
     */
    public static synchronized void setHttpFactory(IHTTPFactory httpFactory) {
        Factory.httpFactory = httpFactory;
    }


    public static synchronized void setServiceFactory(IServiceFactory serviceFactory) {
        Factory.serviceFactory = serviceFactory;
    }


    public static synchronized void setTimerFactory(ITimerFactory timerFactory) {
        Factory.timerFactory = timerFactory;
    }
}
