/*
 * Base for stubs that keeps the owning MainStub while alive: onCreate stores it and onDestroy sets
 * it back to null.
 */
package app.config;

import android.content.Context;

import com.garbelix.sdk.kit.stub.Stub;

/**
 * 任何的SDK都需要让自己感知到自己的生命周期,AbstractStub就是为让SDK感知自己生命周期而设计的.
 *
 */
public abstract  class AbstractStub implements Stub {

	/**
	 * Null before onCreate and after onDestroy, so subclasses can only rely on it between those
	 * two calls.
	 */
	public MainStub mainStub;

	/**
	 * 当 MainStub#create被调用的时候,当stub初始化完毕后,就会调用AbstractStub的onCreate.
	 * @param context 全局Context.
	 */
	@Override
	public void onCreate(MainStub mainStub,Context context) {
		this.mainStub = mainStub;
	}
	
	/**
	 * 当MainStub#destroy被调用的时候,就会调用AbstractStub的onDestroy.
	 */
	@Override
	public void onDestroy() {
		this.mainStub = null;
	}
}
