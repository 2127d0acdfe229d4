package app.ads;

import android.os.Bundle;

import com.brarofen.base.utils.RxBus;

public abstract class RxBusPopupFragment extends CommonPopupFragment
{
	@Override
	public void ˊ(Bundle savedInstanceState)
	{
		super.ˊ(savedInstanceState);
		// Event 1066 is sent after the superclass call, and 1067 below likewise.
		RxBus.getInstance().send(1066);
	}

	@Override
	public void ﹺ()
	{
		super.ﹺ();
		RxBus.getInstance().send(1067);
	}
}
