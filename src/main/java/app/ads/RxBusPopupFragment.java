/*
 * Popup fragment that sends bus event 1066 after creation and 1067 after destruction, around the
 * lifecycle handled by CommonPopupFragment.
 */
package app.ads;

import android.os.Bundle;

import com.brarofen.base.utils.RxBus;

public abstract class RxBusPopupFragment extends CommonPopupFragment
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		RxBus.getInstance().send(1066);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		RxBus.getInstance().send(1067);
	}
}
