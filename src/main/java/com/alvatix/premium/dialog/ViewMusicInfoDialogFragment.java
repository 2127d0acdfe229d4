/*
 * Shows an audio file's tag metadata in a dialog and lets the user replace it from looked-up
 * sources or by hand, then writes it back to the file. The fragment moves between three modes
 * (viewing the saved metadata, picking a source from a radio list, and editing fields), and each
 * switch rebuilds the dialog's content view through switchMode. A MusicMetaLoader started in
 * onCreateDialog fills musicMetaBeans through onResult. Asking for the source list before that
 * finishes shows a progress dialog and defers the switch until the result arrives. Saving builds a
 * new MediaMetadataCompat from the fields and writes it to filePath in doInBackground. On success
 * it becomes savedMeta, the task is marked completed and the dialog returns to view mode.
 */
package com.alvatix.premium.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.media.MediaMetadataCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mobiu.browser.R;
import com.alvatix.extractor.pluginlib.utils.MediaUtil;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.configs.Config;
import com.alvatix.taskManager.datasets.TaskInfo;
import com.brarofen.base.reflect.JavaCalls;
import com.brarofen.base.utils.FileUtil;
import com.brarofen.base.utils.RxBus;
import com.brarofen.base.utils.SharePrefSubmitor;
import com.brarofen.base.view.EventCloseWindowDelegate;
import com.brarofen.em.common.proto.video.MusicMetaBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ads.ExtractHandle;
import app.ads.MediaManager;
import app.ads.MediaMetaConverter;
import app.ads.MusicMetaLoader;
import app.ads.ProgressDialogManager;
import common.ProviderLinkOpener;
import app.ads.TaskStatusUpdater;

/**
 * Acts as its own click listener, close-event listener and metadata-lookup callback, so the mode
 * and metadata fields below are shared by all of these entry points.
 */
@TargetApi(11)
public class ViewMusicInfoDialogFragment extends DialogFragment implements View.OnClickListener,
    EventCloseWindowDelegate.CloseListener, MusicMetaLoader.ResultCallback {
  private static final String TAG = "ViewMusicInfoDialogFragment";

  private boolean closeOnEvent;
  private EventCloseWindowDelegate closeWindowDelegate;
  /**
   * Metadata currently on the file, shown in view mode; it is the only field written to the
   * instance state, so it survives recreation.
   */
  private MediaMetadataCompat savedMeta;
  /**
   * Working copy shown in edit mode, taken from savedMeta or from a looked-up source; it is
   * cleared after a successful save.
   */
  private MediaMetadataCompat editingMeta;
  private MusicMetaLoader metaSearchTask;
  /**
   * Set when the source list was requested while the lookup was still running, so that onResult
   * knows to open the list.
   */
  private boolean waitingForMeta = false;
  private List<MusicMetaBean> musicMetaBeans;
  private Mode mode;

  private TaskInfo taskInfo;
  /**
   * Rows backing the source list, each a map with provider_id, title, subtitle and checked keys;
   * exactly one row is checked.
   */
  private ArrayList<HashMap<String, Object>> sourceItems;
  private boolean wasCancelable;
  /**
   * Whether the dialog was cancelable before a save began, restored when the save finishes.
   */
  private String filePath;
  /**
   * Generation counter for album art: a bitmap is applied only if no newer load or explicit set
   * has bumped it since its load began.
   */
  private long albumArtRequestId = 0;
  /**
   * Image picked in edit mode, shown at once but written to the metadata only on save.
   */
  private Bitmap pendingAlbumArt;

  enum Mode {
    VIEW_MUSIC_INFO, CHOOSE_SOURCE, EDIT_MUSIC_INFO
  }

  /**
   * Replaces any dialog already shown under TAG. Pass -1 as id for a file with no stored task, in
   * which case a TaskInfo is built from the path's extension.
   */
  public static ViewMusicInfoDialogFragment showDialog(
      Activity activity, long id, String path, MediaMetadataCompat meta, boolean closeOnEvent) {
    FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
    Fragment prev = activity.getFragmentManager().findFragmentByTag(TAG);
    if (prev != null) ft.remove(prev);
    ft.addToBackStack(null);
    ft.commitAllowingStateLoss();
    ViewMusicInfoDialogFragment dialogFragment = new ViewMusicInfoDialogFragment();
    Bundle args = new Bundle();
    args.putLong("TASKINFO_ID", id);
    args.putString("FILE_PATH", path);
    args.putParcelable("META", meta);
    dialogFragment.setArguments(args);
    // Tries a showAllowingStateLoss method by reflection and falls back to the regular show() if
    // that call throws.
    try {
      JavaCalls
          .callMethodOrThrow(dialogFragment, "showAllowingStateLoss", activity.getFragmentManager(),
              TAG);
    } catch (Exception e) {
      dialogFragment.show(activity.getFragmentManager(), TAG);
      e.printStackTrace();
    }
    // Assigned after the show call; it is read later, in onCreateDialog and close().
    dialogFragment.closeOnEvent = closeOnEvent;
    return dialogFragment;
  }

  /**
   * All three values are needed to render any mode, so a missing one means the dialog cannot show
   * anything.
   */
  private boolean isDataReady() {
    return taskInfo != null && !TextUtils.isEmpty(filePath) && savedMeta != null;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      final long id = getArguments().getLong("TASKINFO_ID");
      savedMeta = getArguments().getParcelable("META");
      filePath = getArguments().getString("FILE_PATH");
      // No stored task: the task type comes from the extension, mp3 or m4a, and any other
      // extension gives UNKNOWN.
      if (id == -1) {
        final String extension = FileUtil.getFileExtension(filePath);
        TaskInfo.TaskType taskType = MediaUtil.isMp3(extension) ? TaskInfo.TaskType.TASK_MP3
            : MediaUtil.isM4a(extension) ? TaskInfo.TaskType.TASK_M4A : TaskInfo.TaskType.UNKNOWN;
        taskInfo = new TaskInfo(taskType);
        taskInfo.setFilePath(filePath);
      } else {
        taskInfo = TaskStatusUpdater.getTaskById(id);
      }
    }
    // Metadata restored from the state overrides the argument, so a save made before recreation is
    // kept.
    if (savedInstanceState != null) {
      savedMeta = savedInstanceState.getParcelable("META");
    }
    // Dismisses at once when the task cannot be found or the arguments are incomplete;
    // onCreateDialog then returns a bare dialog.
    if (!isDataReady()) {
      dismiss();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("META", savedMeta);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Subscribes only when the caller asked for it, so close() has no effect otherwise.
    if (closeOnEvent) {
      closeWindowDelegate = EventCloseWindowDelegate.initAndsubscriptionCloseEvent(closeWindowDelegate, this);
    }
    Dialog dialog = new Dialog(getActivity(), R.style.sb);
    if (!isDataReady()) {
      return dialog;
    }
    // Starts the online lookup at once so results are likely ready by the time the user asks for
    // the source list.
    metaSearchTask = MusicMetaLoader.create(taskInfo, false, this);
    metaSearchTask.start();
    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back steps through the modes before the dialog itself is dismissed
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
          return handleBack();
        }
        return false;
      }
    });
    switchMode(Mode.VIEW_MUSIC_INFO, dialog);
    return dialog;
  }

  @Override
  public void close() {
    if (closeOnEvent) {
      dismissAllowingStateLoss();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    EventCloseWindowDelegate.unsubscriptionCloseEvent(closeWindowDelegate);
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // Cancels the lookup so its callback does not arrive after the dialog is gone.
    if (metaSearchTask != null && metaSearchTask.isRunning()) {
      metaSearchTask.cancel();
    }
    super.onDismiss(dialog);
  }

  /**
   * A null result list keeps any earlier list. Clearing metaSearchTask lets the next switch to
   * CHOOSE_SOURCE proceed without waiting.
   */
  @Override
  public void onResult(MediaMetadataCompat musicMeta, List<MusicMetaBean> results) {
    if (results != null) {
      this.musicMetaBeans = results;
    }
    metaSearchTask = null;
    // Only opens the source list if the user asked for it and did not cancel the progress dialog
    // meanwhile.
    if (waitingForMeta) {
      ProgressDialogManager.dismiss();
      switchMode(Mode.CHOOSE_SOURCE, getDialog());
    }
  }

  /**
   * The requested mode can be changed here. CHOOSE_SOURCE waits while the lookup runs, and with no
   * results it goes straight to EDIT_MUSIC_INFO with a copy of savedMeta. Only view mode is
   * cancelable, so in the other modes Back reaches handleBack instead of dismissing.
   */
  private void switchMode(Mode mode, final Dialog dialog) {
    if (mode == Mode.CHOOSE_SOURCE) {
      // Returns without changing mode; onResult calls back in here when the lookup ends.
      if (metaSearchTask != null && metaSearchTask.isRunning()) {
        waitingForMeta = true;
        ProgressDialogManager.show(getActivity(), getString(R.string.x0),
            new DialogInterface.OnCancelListener() {
              @Override
              public void onCancel(DialogInterface dialog) {
                // Cancelling the progress dialog drops the pending switch, so a late result leaves
                // the current mode.
                waitingForMeta = false;
              }
            }, true);
        return;
      }
    }
    if (mode == Mode.CHOOSE_SOURCE) {
      if (musicMetaBeans == null || musicMetaBeans.isEmpty()) {
        this.editingMeta = findMetaByProvider("self_edit");
        this.mode = Mode.EDIT_MUSIC_INFO;
      } else {
        this.mode = mode;
      }
    } else {
      this.mode = mode;
    }
    if (this.mode == Mode.CHOOSE_SOURCE) {
      setupSourceLayout(dialog);
    } else {
      setupInfoLayout(dialog);
    }
    this.setCancelable(this.mode == Mode.VIEW_MUSIC_INFO);
  }

  private static void setTextById(Dialog dialog, int id, String value) {
    View view = dialog.findViewById(id);
    if (view != null && view instanceof TextView) {
      ((TextView) view).setText(value);
    }
  }

  private static void makeEditTextReadOnly(Dialog dialog, int id) {
    View view = dialog.findViewById(id);
    if (view != null && view instanceof EditText) {
      EditText et = (EditText) view;
      et.setKeyListener(null);
      et.setFocusable(false);
      et.setClickable(false);
      et.setEnabled(false);
      et.setFocusableInTouchMode(false);
    }
  }

  private static void setViewVisibility(Dialog dialog, int id, int visibility) {
    View view = dialog.findViewById(id);
    if (view != null) {
      view.setVisibility(visibility);
    }
  }

  /**
   * An embedded bitmap wins over a URI. A URI is loaded by Glide into the image view with a
   * placeholder, and neither present leaves the view as the layout set it.
   */
  private void loadAlbumArt(final Dialog dialog, final MediaMetadataCompat musicMeta) {
    // Pre-increment gives this call a new generation; for example, the counter going from 0 to 1
    // makes this request 1.
    final long requestId = ++albumArtRequestId;
    final String albumArtUri = musicMeta.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI);
    final Bitmap albumArt = musicMeta.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART);
    if (albumArt != null) {
      applyAlbumArtIfCurrent(dialog, musicMeta, requestId, albumArt);
    } else if (!TextUtils.isEmpty(albumArtUri)) {
      RequestOptions options = RequestOptions.placeholderOf(R.drawable.cd);
      Glide.with(PhoenixApplication.getInstance())
          .load(albumArtUri)
          .apply(options)
          .into((ImageView) dialog.findViewById(R.id.bb));
    }
  }

  private void applyAlbumArtIfCurrent(final Dialog dialog, final MediaMetadataCompat musicMeta,
      final long requestId, final Bitmap bitmap) {
    // A stale request, one whose id was passed by a later load or set, is ignored; storing the
    // bitmap in the metadata bundle keeps it for later renders of the same meta.
    if (bitmap != null && requestId == albumArtRequestId) {
      setAlbumArtBitmap(dialog, bitmap);
      musicMeta.getBundle().putParcelable(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap);
    }
  }

  /**
   * Bumps the generation even when the bitmap is null, so any earlier pending load is made stale.
   */
  private void setAlbumArtBitmap(final Dialog dialog, final Bitmap bitmap) {
    albumArtRequestId++;
    if (bitmap == null) return;
    View view = dialog.findViewById(R.id.bb);
    if (!(view instanceof ImageView)) return;
    ImageView iv = (ImageView) view;
    // Scales the bitmap to fit a square as large as the view's larger layout side while keeping
    // its aspect ratio: a 200x200 view and a 400x300 bitmap give max 200, scale min(0.5,
    // 0.667)=0.5, size 200x150.
    float max = Math.max(iv.getLayoutParams().width, iv.getLayoutParams().height) * 1.0f;
    float scale = Math.min(max / bitmap.getWidth(), max / bitmap.getHeight());
    iv.getLayoutParams().width = (int) (bitmap.getWidth() * scale);
    iv.getLayoutParams().height = (int) (bitmap.getHeight() * scale);
    iv.setImageBitmap(bitmap);
    iv.requestLayout();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.gr:
        switchToChooseSource();
        break;
      case R.id.qv:
        confirmSelectedSource();
        break;
      case R.id.bg:
        handleBack();
        break;
      case R.id.uv:
        saveMusicInfo();
        break;
      case R.id.vh:
        openProviderPage();
        break;
      // Both ids open the image picker, and only in edit mode.
      case R.id.gs:
        // fall-through
      case R.id.bb:
        onAlbumArtClick();
        break;
    }
  }

  private void openProviderPage() {
    String providerUri = savedMeta.getString("com.alvatix.metadata.PROVIDER_URI");
    if (!TextUtils.isEmpty(providerUri)) {
      ProviderLinkOpener.open(getActivity(), providerUri);
    }
  }

  private void switchToChooseSource() {
    switchMode(Mode.CHOOSE_SOURCE, getDialog());
  }

  /**
   * Returns true when Back moved to another mode and false in view mode, so the dialog can
   * dismiss.
   */
  private boolean handleBack() {
    if (mode == Mode.EDIT_MUSIC_INFO) {
      // If the user cancels, go back to choose source (only if not empty)
      if (musicMetaBeans != null && !musicMetaBeans.isEmpty()) {
        switchMode(Mode.CHOOSE_SOURCE, getDialog());
      } else {
        switchMode(Mode.VIEW_MUSIC_INFO, getDialog());
      }
    } else if (mode == Mode.CHOOSE_SOURCE) {
      // If the user cancels, go back to view (original) mode
      switchMode(Mode.VIEW_MUSIC_INFO, getDialog());
    } else {
      return false; // Not consumed; the dialog handles it (dismiss)
    }
    return true;
  }

  /**
   * Takes the single checked row, loads its metadata into editingMeta and remembers its provider
   * as the next default.
   */
  private void confirmSelectedSource() {
    for (HashMap<String, Object> map : sourceItems) {
      boolean checked = (Boolean) map.get("checked");
      if (checked) {
        String providerId = (String) map.get("provider_id");
        editingMeta = findMetaByProvider(providerId);
        saveLastSelectedProvider(providerId);
        switchMode(Mode.EDIT_MUSIC_INFO, getDialog());
        break;
      }
    }
  }

  private void onAlbumArtClick() {
    if (mode == Mode.EDIT_MUSIC_INFO) {
      openImagePicker();
    }
  }

  private void saveMusicInfo() {
    // The three fields are read before any check, since the check needs the title and the same
    // values are written below.
    final String title = ((TextView) getDialog().findViewById(butterknife.R.id.title)).getText().toString().trim();
    final String artist = ((TextView) getDialog().findViewById(R.id.ba)).getText().toString().trim();
    final String album = ((TextView) getDialog().findViewById(R.id.b1)).getText().toString().trim();

    // getBundle() gives a copy of the metadata: the changes go into a builder of it.
    MediaMetadataCompat.Builder edited = new MediaMetadataCompat.Builder(editingMeta);
    // An empty title blocks the save in edit mode and moves focus to the field.
    if (mode == Mode.EDIT_MUSIC_INFO) {
      if (title.isEmpty()) {
        getDialog().findViewById(butterknife.R.id.title).requestFocus();
        return;
      }

      // If anything was changed, mark the meta as self-edited and drop the previous provider
      if (editingMeta.getString(MediaMetadataCompat.METADATA_KEY_TITLE) == null) {
        edited.putString(MediaMetadataCompat.METADATA_KEY_TITLE, "");
      }
      if (editingMeta.getString(MediaMetadataCompat.METADATA_KEY_ARTIST) == null) {
        edited.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, "");
      }
      if (editingMeta.getString(MediaMetadataCompat.METADATA_KEY_ALBUM) == null) {
        edited.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, "");
      }
      editingMeta = edited.build();
      // Any changed text or a picked image switches the provenance to self_edit and drops the
      // provider's name and link.
      if (!TextUtils.equals(editingMeta.getString(MediaMetadataCompat.METADATA_KEY_TITLE), title) ||
          !TextUtils.equals(editingMeta.getString(MediaMetadataCompat.METADATA_KEY_ARTIST), artist) ||
          !TextUtils.equals(editingMeta.getString(MediaMetadataCompat.METADATA_KEY_ALBUM), album) ||
          pendingAlbumArt != null) {
        edited.putString("com.alvatix.metadata.PROVIDER_ID", "self_edit");
        edited.putString("com.alvatix.metadata.PROVIDER_NAME", null);
        edited.putString("com.alvatix.metadata.PROVIDER_URI", null);
      }
    }
    // A non-cancelable progress dialog plus a non-cancelable fragment keep the user from leaving
    // until onSaveResult runs.
    ProgressDialogManager.show(getActivity(), getString(R.string.yy), null, false);
    wasCancelable = isCancelable();
    setCancelable(false);

    // The typed values are always written, also when they match, so the built meta reflects the
    // fields exactly.
    edited.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title);
    edited.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist);
    edited.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album);
    if (pendingAlbumArt != null) {
      edited.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, pendingAlbumArt);
    }
    editingMeta = edited.build();

    saveInBackground();
  }

  /**
   * The file write runs in doInBackground, and the Boolean result comes back through onPostExecute
   * into onSaveResult.
   */
  private void saveInBackground() {
    new ExtractHandle<Void, Void, Boolean>() {
      @Override
      protected Boolean doInBackground(Void... voids) {
        return MediaMetaConverter.applyMetadata(editingMeta, filePath);
      }

      @Override
      protected void onPostExecute(Boolean result) {
        onSaveResult(result);
      }
    }.execute(new Void[0]);
  }

  /**
   * Success or failure is reported by a toast in either case. On failure the mode and editingMeta
   * stay as they are, so the user can retry the save.
   */
  private void onSaveResult(boolean success) {
    ProgressDialogManager.dismiss();
    Toast.makeText(getActivity(), getString(success ? R.string.yw : R.string.yv),
        Toast.LENGTH_SHORT).show();
    setCancelable(wasCancelable);
    if (success) {
      savedMeta = editingMeta;
      editingMeta = null;
      pendingAlbumArt = null;
      // Marks the task completed only once, both in memory and through TaskStatusUpdater.
      if (!taskInfo.completed) {
        taskInfo.completed = true;
        TaskStatusUpdater.markCompleted(taskInfo.id, true);
      }
      switchMode(Mode.VIEW_MUSIC_INFO, getDialog());
      // After the file is written, asks MediaManager to refresh its tags for it and sends event
      // 1021 on RxBus.
      MediaManager.refreshTags(filePath);
      RxBus.getInstance().send(new RxBus.Event(1021));
    }
  }

  private void setDialogWidth(Dialog dialog) {
    // Fixed width of 300dp, height wraps the content
    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
    // Converts 300dp to pixels with the display metrics: at density 2.0 that gives 600px.
    params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300,
        getActivity().getResources().getDisplayMetrics());
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    dialog.getWindow().setAttributes(params);
  }

  private void setupInfoLayout(Dialog dialog) {
    if (mode != Mode.VIEW_MUSIC_INFO && mode != Mode.EDIT_MUSIC_INFO) {
      throw new IllegalStateException();
    }
    // A picked image not yet saved is dropped whenever the info layout is rebuilt, whether after a
    // save, by Back, or on entering edit mode.
    pendingAlbumArt = null;
    MediaMetadataCompat musicMeta = mode == Mode.VIEW_MUSIC_INFO ? savedMeta : editingMeta;
    // setContentView replaces every view, so the texts, visibilities and click listeners below
    // must all be set again on each mode switch.
    dialog.setContentView(R.layout.it);
    setDialogWidth(dialog);

    String titleText = getActivity().getString(R.string.so);
    // The header text gets " *" appended in edit mode.
    setTextById(dialog, R.id.m4, mode == Mode.EDIT_MUSIC_INFO ? titleText + " *" : titleText);

    setTextById(dialog, R.id.ia, FileUtil.getFileName(taskInfo.getFilePath()));
    setTextById(dialog, butterknife.R.id.title, musicMeta.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
    setTextById(dialog, R.id.b1, musicMeta.getString(MediaMetadataCompat.METADATA_KEY_ALBUM));
    setTextById(dialog, R.id.ba, musicMeta.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));

    String providerName = musicMeta.getString("com.alvatix.metadata.PROVIDER_NAME");
    // An empty provider name leaves the provider text blank; otherwise it is formatted into string
    // sn.
    setTextById(dialog, R.id.vh, TextUtils.isEmpty(providerName) ? "" :
        getActivity().getString(R.string.sn, providerName));

    loadAlbumArt(dialog, musicMeta);

    final boolean editable = mode == Mode.EDIT_MUSIC_INFO;
    // In view mode the three fields are made read-only by removing key input, focus, clicks and
    // the enabled state.
    if (!editable) {
      makeEditTextReadOnly(dialog, butterknife.R.id.title);
      makeEditTextReadOnly(dialog, R.id.b1);
      makeEditTextReadOnly(dialog, R.id.ba);
    }

    setViewVisibility(dialog, R.id.gs, editable ? View.VISIBLE : View.INVISIBLE);
    setViewVisibility(dialog, R.id.vh, editable ? View.GONE : View.VISIBLE);
    setViewVisibility(dialog, R.id.bg, mode != Mode.VIEW_MUSIC_INFO ?
        View.VISIBLE : View.INVISIBLE);
    setViewVisibility(dialog, R.id.uv, mode != Mode.VIEW_MUSIC_INFO ?
        View.VISIBLE : View.INVISIBLE);
    setViewVisibility(dialog, R.id.gr, mode == Mode.VIEW_MUSIC_INFO ?
        View.VISIBLE : View.INVISIBLE);

    dialog.findViewById(R.id.vh).setOnClickListener(this);
    dialog.findViewById(R.id.gs).setOnClickListener(this);
    dialog.findViewById(R.id.bb).setOnClickListener(this);
    dialog.findViewById(R.id.bg).setOnClickListener(this);
    dialog.findViewById(R.id.uv).setOnClickListener(this);
    dialog.findViewById(R.id.gr).setOnClickListener(this);
  }

  /**
   * Rebuilds the source list from musicMetaBeans each time the list is opened, so the default
   * choice is recomputed from the current preferences and savedMeta.
   */
  private void setupSourceLayout(Dialog dialog) {
    if (mode != Mode.CHOOSE_SOURCE) {
      throw new IllegalStateException();
    }
    dialog.setContentView(R.layout.is);
    setDialogWidth(dialog);

    setTextById(dialog, R.id.ia, FileUtil.getFileName(taskInfo.getFilePath()));

    sourceItems = buildSourceList();
    final SimpleAdapter adapter = new SimpleAdapter(getActivity(), sourceItems, R.layout.iu,
        new String[]{"title", "subtitle", "checked"}, new int[]{butterknife.R.id.title, R.id.ym, R.id.cb});
    adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
      @Override
      public boolean setViewValue(View view, Object data, String textRepresentation) {
        // Null values hide their view, which hides the subtitle of the self_edit row. Returning
        // false lets SimpleAdapter bind the other values, so the Boolean checked value sets the
        // RadioButton.
        if (data == null) {
          // Hide anything that is null
          view.setVisibility(View.GONE);
          return true;
        }
        view.setVisibility(View.VISIBLE);
        return false;
      }
    });
    ListView list = (ListView) dialog.findViewById(R.id.mx);
    list.setAdapter(adapter);
    list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RadioButton cb = (RadioButton) view.findViewById(R.id.cb);
        // Keeps a single selection in the row maps rather than in the ListView's choice state, and
        // refreshes the list so the radio buttons follow.
        if (!cb.isChecked()) {
          // Unchecking all boxes
          for (HashMap<String, Object> item : sourceItems) {
            item.put("checked", false);
          }
          sourceItems.get(position).put("checked", true);
          adapter.notifyDataSetChanged();
        }
      }
    });
    dialog.findViewById(R.id.bg).setOnClickListener(this);
    dialog.findViewById(R.id.qv).setOnClickListener(this);
  }

  /**
   * Builds one row per looked-up source in lookup order, followed by a final self_edit row for
   * typing the tags by hand.
   */
  private ArrayList<HashMap<String, Object>> buildSourceList() {
    ArrayList<HashMap<String, Object>> list = new ArrayList<>();
    if (musicMetaBeans == null) {
      musicMetaBeans = new ArrayList<>();
    }
    for (MusicMetaBean record : musicMetaBeans) {
      HashMap<String, Object> item = new HashMap<>();
      item.put("provider_id", record.getProvider());
      item.put("title", String.format("%s, %s", record.getArtist() == null ? "" : record.getArtist(),
          record.getAlbum() == null ? "" : record.getAlbum()));
      item.put("subtitle", getActivity().getString(R.string.sm, record.getProviderName()));
      list.add(item);
    }
    HashMap<String, Object> item = new HashMap<>();
    item.put("provider_id", "self_edit");
    item.put("title", getActivity().getString(R.string.l7));
    item.put("subtitle", null);
    list.add(item);

    // Default choice: the previously selected provider, else the current source,
    // else the self-edit entry.
    String lastSelected = getLastSelectedProvider();
    HashMap<String, Object> defaultChoice = null;
    HashMap<String, Object> currentSource = null;
    for (HashMap<String, Object> hashMap : list) {
      if (TextUtils.equals((String) hashMap.get("provider_id"),
          savedMeta.getString("com.alvatix.metadata.PROVIDER_ID"))) {
        currentSource = hashMap;
      }
      if (TextUtils.equals((String) hashMap.get("provider_id"), lastSelected)) {
        defaultChoice = hashMap;
      }
      hashMap.put("checked", false);
    }
    if (defaultChoice == null && currentSource != null) {
      defaultChoice = currentSource;
    }
    (defaultChoice != null ? defaultChoice : item).put("checked", true);
    return list;
  }

  /**
   * For self_edit, returns a copy of savedMeta, so edits never touch savedMeta before a save. For
   * any other provider it converts the matching bean, and an unknown provider id throws.
   */
  private MediaMetadataCompat findMetaByProvider(String provider) {
    if (TextUtils.equals(provider, "self_edit")) {
      return new MediaMetadataCompat.Builder(savedMeta).build();
    }
    if (musicMetaBeans == null) {
      throw new IllegalStateException("musicMetaBeans should not be null!");
    }
    for (MusicMetaBean musicMetaBean : musicMetaBeans) {
      if (TextUtils.equals(provider, musicMetaBean.getProvider())) {
        return MediaMetaConverter.fromMusicMetaBean(musicMetaBean, null);
      }
    }
    throw new IllegalStateException("provider not found!");
  }

  /**
   * Stored in the generic preferences, so the default source choice persists across dialogs.
   */
  private static void saveLastSelectedProvider(String provider) {
    SharedPreferences.Editor editor = Config.genericPrefs().edit();
    editor.putString("edit_music_info_last_selected_provider", provider);
    SharePrefSubmitor.submit(editor);
  }

  private static String getLastSelectedProvider() {
    return Config.genericPrefs().getString("edit_music_info_last_selected_provider", "");
  }

  /**
   * Offers a chooser whose main entry is a content picker for any image, with a MediaStore image
   * pick added as an extra entry; the result comes back with request code 101.
   */
  private void openImagePicker() {
    final Intent local = new Intent(Intent.ACTION_GET_CONTENT);
    local.setType("image/*");
    final Intent remote = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    local.setType("image/*");
    final Intent chooser = Intent.createChooser(local, getActivity().getString(R.string.zo));
    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{remote});
    startActivityForResult(chooser, 101);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (data != null) {
      // A picked image is accepted only while still in edit mode, and it is shown at once but kept
      // pending until save.
      if (requestCode == 101 && resultCode == Activity.RESULT_OK && mode == Mode.EDIT_MUSIC_INFO) {
        pendingAlbumArt = loadBitmapFromUri(getActivity(), data.getData());
        setAlbumArtBitmap(getDialog(), pendingAlbumArt);
      }
    }
  }

  /**
   * Returns null when the stream cannot be opened or decoded, and the stream is closed in every
   * case.
   */
  private static Bitmap loadBitmapFromUri(Context context, Uri uri) {
    InputStream is = null;
    try {
      is = context.getContentResolver().openInputStream(uri);
      if (is != null) {
        return BitmapFactory.decodeStream(is);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return null;
  }
}
