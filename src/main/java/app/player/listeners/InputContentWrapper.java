package app.player.listeners;

import android.content.ClipData;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import androidx.core.app.ActivityCompat;
import androidx.core.os.CancellationSignal;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import com.tordadex.jfdz.R;
import com.tordadex.jfdz.ui.activity.ControlActivity;
import com.tordadex.jfdz.ui.fragment.MusicFragment;

import java.util.ArrayList;

/**
 * Forwards cancel to the delegate and turns an IME content commit into a receive-content call.
 * onCancel needs a CancellationSignal delegate, and onCommitContent needs a View. It is also
 * ControlActivity's destination listener and MusicAdapter's item click on a MusicFragment.
 */
public final class InputContentWrapper implements CancellationSignal.OnCancelListener,
        InputConnectionCompat.OnCommitContentListener, NavController.OnDestinationChangedListener,
        AdapterView.OnItemClickListener {

    public final Object delegate;

    public InputContentWrapper(Object delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onCancel() {
        ((CancellationSignal) this.delegate).cancel();
    }

    @Override
    public boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
        // On API 25 and up, with the read permission flag set, permission is requested first. If the
        // request fails, it is logged and the commit reports false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                inputContentInfo.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable parcelable = (Parcelable) inputContentInfo.unwrap();
            // The info is added to a copy, so the caller's bundle is never changed. A null bundle
            // becomes an empty one.
            opts = opts == null ? new Bundle() : new Bundle(opts);
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        InputContentInfoCompat info = inputContentInfo;
        ClipData clipData = new ClipData(info.getDescription(), new ClipData.Item(info.getContentUri()));
        // The builder is given the clip and source value 2.
        ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder(clipData, ContentInfoCompat.SOURCE_INPUT_METHOD);
        builder.setLinkUri(inputContentInfo.getLinkUri());
        builder.setExtras(opts);
        // Returns true only when performReceiveContent hands back null.
        return ViewCompat.performReceiveContent((View) this.delegate, builder.build()) == null;
    }

    /** Entering the music screen requests the activity's permissions that are not granted. */
    @Override
    public void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
        ControlActivity activity = (ControlActivity) this.delegate;
        if (destination.getId() != R.id.navigation_music) {
            return;
        }
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : activity.permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 4);
        }
    }

    /** A playlist row click plays that track. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((MusicFragment) this.delegate).playTrack(position);
    }
}
