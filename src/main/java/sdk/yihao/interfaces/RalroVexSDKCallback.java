/*
 * Declares the pair of hooks that carry platform results to the channel adapter, each with a code
 * and a Bundle.
 */
package sdk.yihao.interfaces;

import android.os.Bundle;

public abstract class RalroVexSDKCallback {

	/**
	 * The platform's results to the channel adapter: login, logout and pay, by code.
	 */
	abstract public void onSuccess(String code, Bundle data);

	abstract public void onFail(String code, Bundle data);

}
