/*
 * Keeps a process-wide list of album items built from the local video albums that LocalMediaLoader
 * returns, and tells interested code when that list is rebuilt. A load runs queryAlbums on a
 * ThreadPool worker. The loader's result is stored in localAlbums, wrapped as one AlbumItem per
 * album, and passed through a KeyedAsyncTask whose onFinished stores the list in albums under
 * lock. A caller's callback then runs on the main handler; a rebuild with no callback, as the
 * loader's observer triggers, notifies listeners and posts an RxBus event instead.
 */
package app.ads;

import com.miterix.utils.ThreadPool;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.model.LocalVideoAlbumInfo;
import com.brarofen.base.utils.RxBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class LocalAlbumCache
{
	/**
	 * Created lazily by getInstance, and creating it registers the observer with LocalMediaLoader.
	 */
	private static LocalAlbumCache instance;
	
	private List<LocalVideoAlbumInfo> localAlbums;
	private List<AlbumItem> albums;
	/**
	 * Listeners are held weakly, and cleared references are pruned in notifyListeners.
	 */
	private final Set<WeakReference<ChangeListener>> listeners = new HashSet();
	private final LocalMediaLoader.Observer observer = new LocalMediaLoader.Observer()
	{
		@Override
		public void onChanged()
		{
			// A null callback makes onFinished take the notifyListeners branch.
			LocalAlbumCache.this.queryAlbums(null);
		}
	};
	private byte[] lock = new byte[0];
	
	private LocalAlbumCache()
	{
		LocalMediaLoader.getInstance().addObserver(this.observer);
	}
	
	public static LocalAlbumCache getInstance()
	{
		if (instance == null) {
			instance = new LocalAlbumCache();
		}
		return instance;
	}
	
	public void loadAlbums(final AlbumsCallback callback)
	{
		// The lock covers only handing the task to the pool; the query itself runs on the worker
		// outside it.
		synchronized (this.lock)
		{
			ThreadPool.execute(new Runnable()
			{
				@Override
				public void run()
				{
					queryAlbums(callback);
				}
			});
		}
	}
	
	private void queryAlbums(final AlbumsCallback callback)
	{
		LocalMediaLoader.getInstance().loadAlbums(new LocalMediaLoader.Callback<List<LocalVideoAlbumInfo>>()
		{
			@Override
			public void onResult(List<LocalVideoAlbumInfo> result)
			{
				LocalAlbumCache.this.localAlbums = result;
				buildItems(callback);
			}
		});
	}
	
	private void buildItems(final AlbumsCallback callback)
	{
		List<AlbumItem> items = new ArrayList();
		// oldItems stays empty and merge returns the new item, so each build keeps only the
		// freshly created items.
		List<AlbumItem> oldItems = new ArrayList();
		final List<LocalVideoAlbumInfo> albums = this.localAlbums;
		if ((albums != null) && (!albums.isEmpty())) {
			for (LocalVideoAlbumInfo info : albums)
			{
				AlbumItem item = new AlbumItem(info);
				items.add(item);
			}
		}
		new KeyedAsyncTask<AlbumItem>(items, oldItems)
		{
			@Override
			protected String getKey(AlbumItem item)
			{
				return String.valueOf(item.getAlbumId());
			}
			
			@Override
			protected void onFinished(List<AlbumItem> items)
			{
				synchronized (LocalAlbumCache.this.lock)
				{
					LocalAlbumCache.this.albums = items;
					if (callback != null) {
						// The runnable reads albums when it runs on the UI thread, so if a newer
						// build has stored its list by then, that newer list is passed.
						PhoenixApplication.getMainHandler().post(new Runnable()
						{
							@Override
							public void run()
							{
								callback.onAlbumsLoaded(LocalAlbumCache.this.albums);
							}
						});
					} else {
						LocalAlbumCache.this.notifyListeners();
					}
				}
			}
			
			@Override
			protected AlbumItem merge(AlbumItem item, AlbumItem old)
			{
				return item;
			}
		}
		.start();
	}
	
	private void notifyListeners()
	{
		// Live listeners are copied out under the set's lock and called afterwards, so no listener
		// runs while that lock is held.
		List<ChangeListener> consumeds = new ArrayList();
		synchronized (this.listeners)
		{
			Iterator<WeakReference<ChangeListener>> iterator = this.listeners.iterator();
			ChangeListener listener;
			while (iterator.hasNext())
			{
				listener = (ChangeListener)((WeakReference)iterator.next()).get();
				if (listener == null) {
					iterator.remove();
				} else {
					consumeds.add(listener);
				}
			}
		}
		for (final ChangeListener consumed : consumeds) {
			PhoenixApplication.getMainHandler().post(new Runnable()
			{
				@Override
				public void run()
				{
					consumed.onAlbumsChanged();
				}
			});
		}
		// Sent once the listener calls are posted, not after they run.
		RxBus.getInstance().send(new RxBus.Event(2));
	}
	
	public static abstract interface AlbumsCallback
	{
		public abstract void onAlbumsLoaded(List<AlbumItem> paramList);
	}
	
	public static abstract interface ChangeListener
	{
		public abstract void onAlbumsChanged();
	}
}
