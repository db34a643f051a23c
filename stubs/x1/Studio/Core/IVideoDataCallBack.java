/*
 * Stand-in for the camera SDK's callback interface (x1.Studio.Core): the seven callbacks that
 * OnlineService delivers on the main looper.
 */
package x1.Studio.Core;

import java.nio.ByteBuffer;

public interface IVideoDataCallBack {
	void OnCallbackFunForDataServer(String callId, ByteBuffer buf, int width, int height, int size, int type);

	void OnCallbackFunForUnDecodeDataServer(String callId, byte[] buf, int width, int height, int size, int time, int extra);

	void OnCallbackFunForLanDate(String devid, String devType, int hkid, int channel, int status, String audioType);

	void OnCallbackFunForRegionMonServer(int result);

	void OnCallbackFunForGetItem(byte[] buf, int size);

	void OnCallbackFunForComData(int type, int result, int bufSize, String buf);

	void OnCallbackFunForIPRateData(String data);
}
