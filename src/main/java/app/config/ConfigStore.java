/*
 * Keeps one process-wide typed key-value store that forwards every read, write and remove to a
 * LocalStorage file named by configFileName. The storage is created in onCreate, so onCreate has
 * to run before any other call on the instance; onStartUp does nothing here.
 */
package app.config;

import android.content.Context;

import com.garbelix.sdk.GPCConfigurationProvider;
import com.garbelix.util.LocalStorage;

public class ConfigStore extends AbstractStub {

    public static ConfigStore instance;
    public static final String configFileName = "kungfu_config";

    /**
     * Creates the shared instance on first use; synchronized so that two threads calling at the
     * same moment cannot each build a separate instance.
     */
    public static synchronized ConfigStore getInstance() {
        if (instance == null) {
            instance = new ConfigStore();
        }
        return instance;
    }

    public boolean initialized = false;
    public LocalStorage storage;
    public Context context;

    @Override
    public void onStartUp(GPCConfigurationProvider instance) {

    }

    @Override
    public void onCreate(MainStub stubLib, Context context) {
        // The parent onCreate runs on every call, even when the guard below skips setup.
        super.onCreate(stubLib, context);

        // Only the first onCreate sets the context and storage; later calls keep the first context
        // and the same backing file.
        if (!initialized) {
            this.context = context;
            storage = new LocalStorage(this.context, configFileName);
            initialized = true;
        }
    }

    public ConfigStore() {
    }

    public void writeInt(String key, Integer value) {
        storage.writeInt(key, value);
    }

    public void writeString(String key, String value) {
        storage.writeString(key, value);
    }

    public void writeLong(String key, Long value) {
        storage.writeLong(key, value);
    }

    public boolean readBoolean(String key) {
        return storage.readBoolean(key);
    }

    /**
     * The default is handed to storage, which returns it for a key that has no stored value.
     */
    public boolean readBooleanOrDefault(String key, boolean defaultValue) {
        return storage.readBoolean(key, defaultValue);
    }

    public Integer readInt(String key) {
        return storage.readInt(key);
    }

    public void writeBoolean(String key, boolean value) {
        storage.writeBoolean(key, value);
    }

    public Long readLong(String key) {
        return storage.readLong(key);
    }

    public String readString(String key) {
        return storage.readString(key);
    }

    public void remove(String key) {
        storage.remove(key);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
