/*
 * Stand-in for the AnySDK callback interface: code and message of a plug-in's answer.
 */
package com.anysdk.framework.java;

public interface AnySDKListener {
	void onCallBack(int code, String msg);
}
