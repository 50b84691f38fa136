/*
 * Provides the temp folder path that LogStub uses to stage zipped logs, as one lazily built
 * instance shared by MainStub's lifecycle list and every getInstance caller; initialized is set by
 * onCreate and cleared by onDestroy.
 */
package app.config;

import android.content.Context;

import com.garbelix.sdk.GPCConfigurationProvider;
import com.garbelix.sdk.utils.modules.ModulesManager;

/**
 * 提供日志的临时文件夹路径.
 */
public class LogTempStub extends AbstractStub {

    public static LogTempStub instance;
    public boolean initialized = false;

    public static synchronized LogTempStub getInstance() {
        if (instance == null) {
            instance = new LogTempStub();
        }
        return instance;
    }

    @Override
    public void onCreate(MainStub mainStub, Context context) {
        super.onCreate(mainStub, context);
        if (!initialized) {
            initialized = true;
        }

    }

    @Override
    public void onDestroy() {
        initialized = false;
    }

    @Override
    public void onStartUp(GPCConfigurationProvider provider) {
        return;
    }
    
    public String getTempLogDir(){
    	// The path is rebuilt on each call from the path module's temp dir plus a fixed subfolder
    	// name.
    	return ModulesManager.pathModule().getTempDir()+ "/kunfu-log-temp";

    }
}
