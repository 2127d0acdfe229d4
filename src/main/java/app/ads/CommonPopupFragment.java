/*
 * Hosts a CommonPopupView inside a fragment so the popup follows the fragment lifecycle. onCreate
 * builds the view and onActivityCreated moves the fragment's own view into it. onStart registers
 * this fragment as the popup's show and dismiss listener and shows it, while onStop and
 * onDestroyView detach and drop it. show3 adds the fragment as a back stack entry, and
 * dismissInternal undoes that by popping the entry or, when no entry id is held, by removing the
 * fragment directly. The flags dismissing, dismissRequested and wasShown are shared between these
 * paths so that a dismiss from the popup and one from code remove the fragment once.
 */
package app.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alvatix.premium.views.CommonPopupView;
import com.brarofen.base.view.EventCloseWindowDelegate;

public abstract class CommonPopupFragment extends BaseFragment implements CommonPopupView.OnDismissListener,
		CommonPopupView.OnShowListener, EventCloseWindowDelegate.CloseListener
{
	private CommonPopupView.OnDismissListener dismissListener;
	private EventCloseWindowDelegate closeDelegate;
	private boolean closeOnEvent;

	int backStackId = -1;
	CommonPopupView popupView;
	boolean cancelable = true;
	boolean dismissing;
	boolean dismissRequested;
	boolean wasShown;

	/**
	 * Clears the dismiss guard and commits with state loss allowed, so it can be called after
	 * state is saved; the returned back stack id is what dismissInternal later pops inclusively.
	 */
	public int show3(FragmentTransaction transaction, String tag)
	{
		dismissRequested = false;
		wasShown = true;
		transaction.add(this, tag);
		transaction.addToBackStack(tag);
		dismissing = false;
		backStackId = transaction.commitAllowingStateLoss();
		return backStackId;
	}

	public void dismiss()
	{
		dismissInternal(true);
	}

	public void dismissFromUser()
	{
		dismissInternal(true);
	}

	/**
	 * Returns early when the activity is gone or finishing, when there is no fragment manager, or
	 * when a dismiss was already requested, so repeated calls from dismiss, close and onDismiss
	 * remove the fragment at most once. If popupView.dismiss() leads back into onDismiss, the
	 * dismissRequested flag set just before makes that nested call return.
	 */
	void dismissInternal(boolean allowStateLoss)
	{
		if (getActivity() == null || getActivity().isFinishing())
		{
			return;
		}
		if (getFragmentManager() == null)
		{
			return;
		}

		if (dismissRequested)
		{
			return;
		}
		dismissRequested = true;
		wasShown = false;
		if (popupView != null)
		{
			popupView.dismiss();
			popupView = null;
		}
		dismissing = true;
		if (backStackId >= 0)
		{
			try
			{
				// Pops the entry added by show3 together with everything above it; on
				// IllegalStateException the trace is printed and backStackId keeps its value.
				getFragmentManager().popBackStack(backStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				backStackId = -1;
			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			// Without a back stack id the fragment is removed in its own transaction;
			// allowStateLoss picks commitAllowingStateLoss over commit, and every caller in this
			// class passes true.
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.remove(this);
			if (allowStateLoss)
			{
				ft.commitAllowingStateLoss();
			}
			else
			{
				ft.commit();
			}
		}
	}

	/**
	 * Set whether the fragment should be closed when the common close event is sent.
	 *
	 * @param closeOnEvent true if the fragment should be closed by the close event.
	 */
	public Fragment setCloseOnEvent(boolean closeOnEvent)
	{
		// Returns this fragment so calls can be chained; the flag is read in onShow to subscribe
		// and in close to decide whether to dismiss.
		CommonPopupFragment.this.closeOnEvent = closeOnEvent;
		return CommonPopupFragment.this;
	}

	public CommonPopupView getPopupView()
	{
		return popupView;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// When wasShown is false (never shown through show3, or already dismissed) the guard is
		// reset on attach so the fragment can be dismissed again.
		if (!wasShown)
		{
			dismissRequested = false;
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// Sets the guard on detach unless the fragment is showing through show3, so a dismiss call
		// on the detached fragment returns early.
		if (!wasShown && !dismissRequested)
		{
			dismissRequested = true;
		}
	}

	public CommonPopupView createPopupView()
	{
		return CommonPopupView.create(getActivity());
	}

	@Override
	public void onDismiss()
	{
		// Listeners are detached first, the fragment is removed only if no dismiss is already in
		// progress, and the external listener is told last.
		detachPopupListeners();
		if (!dismissing)
		{
			dismissInternal(true);
		}
		if (dismissListener != null)
		{
			dismissListener.onDismiss();
		}
	}

	private void detachPopupListeners()
	{
		if (popupView != null)
		{
			popupView.setOnDismissListener(null);
			popupView.setOnShowListener(null);
		}
	}

	@Override
	public void onShow()
	{
		// Subscribe to the close event, if the fragment should be closed by it. The subscription is
		// released in onDestroyView().
		if (closeOnEvent)
		{
			// The returned delegate is kept so onDestroyView can release the subscription.
			closeDelegate = EventCloseWindowDelegate.initAndsubscriptionCloseEvent(closeDelegate, CommonPopupFragment.this);
		}
	}

	@Override
	public void close()
	{
		// Reached from the close event subscription; it dismisses only while closeOnEvent is still
		// set.
		if (closeOnEvent)
		{
			dismissFromUser();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Builds a popup only if none exists yet; createPopupView is public and non-final, so a
		// subclass can supply a different view.
		if (popupView == null)
		{
			popupView = createPopupView();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		if (view != null)
		{
			// The fragment's view becomes the popup's content, so it must have no parent; show3
			// adds the fragment without a container, which leaves the view unparented.
			if (view.getParent() != null)
			{
				throw new IllegalStateException("PopupFragment can not be attached to a container view");
			}
			if (popupView != null)
			{
				popupView.setContentView(view);
			}
		}
		if (popupView != null)
		{
			// Applies the cancelable field, which defaults to true.
			popupView.setCancelable(cancelable);
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		if (popupView != null)
		{
			// Resets dismissing before showing so that a later dismiss coming from the popup is
			// routed through dismissInternal again.
			dismissing = false;
			popupView.setOnDismissListener(this);
			popupView.setOnShowListener(this);
			popupView.show();
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Detaching listeners while stopped keeps popup callbacks from reaching a stopped
		// fragment; onStart sets them again.
		detachPopupListeners();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		if (popupView != null)
		{
			// Marking dismissing here makes a later onDismiss skip dismissInternal while the view
			// is torn down.
			dismissing = true;
			popupView = null;
		}
		// Unsubscription.
		EventCloseWindowDelegate.unsubscriptionCloseEvent(closeDelegate);
	}

	/**
	 * Notified from onDismiss after the fragment's own handling; only one listener is held, and
	 * each call replaces it.
	 */
	public void setDismissListener(CommonPopupView.OnDismissListener dismissListener)
	{
		this.dismissListener = dismissListener;
	}
}
