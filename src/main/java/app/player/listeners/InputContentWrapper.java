package app.player.listeners;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import compat.TypefaceHolder;

import fragment.CancellableOperation;

import inputcontent.InputContentInfoImpl;

import inputmethod.CommitContentListener;

import osutil.CancelListener;

import viewcompat.ContentBuilder;
import viewcompat.ContentBuilderImpl;
import viewcompat.ViewCompat;

import widget.CompatEditText;

/**
 * Forwards cancel to the delegate and turns an IME content commit into a receive-content call.
 * onCancel needs a CancellableOperation delegate, and commitContent needs a CompatEditText.
 */
public final class InputContentWrapper implements CancelListener, CommitContentListener {

    public final Object delegate;

    public InputContentWrapper(Object obj) {
        this.delegate = obj;
    }

    @Override
    public void onCancel() {
        ((CancellableOperation) this.delegate).cancel();
    }

    public boolean commitContent(TypefaceHolder inputContentInfo, int flags, Bundle opts) {
        // On API 25 and up, with flag bit 0 set, permission is requested before anything else. If
        // the request fails, it is logged and the commit reports false.
        if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
            try {
                ((InputContentInfoImpl) inputContentInfo.content).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable parcelable = (Parcelable) ((InputContentInfoImpl) inputContentInfo.content).unwrap();
            // The info is added to a copy, so the caller's bundle is never changed. A null bundle
            // becomes an empty one.
            opts = opts == null ? new Bundle() : new Bundle(opts);
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        InputContentInfoImpl info = (InputContentInfoImpl) inputContentInfo.content;
        ClipData clipData = new ClipData(info.getDescription(), new ClipData.Item(info.getContentUri()));
        ContentBuilder builder;
        // Both builder paths are given the same clip and source value 2.
        if (Build.VERSION.SDK_INT >= 31) {
            builder = new TypefaceHolder(clipData, 2);
        } else {
            ContentBuilderImpl builderImpl = new ContentBuilderImpl();
            builder = builderImpl;
            builderImpl.clip = clipData;
            builderImpl.source = 2;
        }
        builder.setLinkUri(((InputContentInfoImpl) inputContentInfo.content).getLinkUri());
        builder.setExtras(opts);
        // Returns true only when performReceiveContent hands back null.
        return ViewCompat.performReceiveContent((CompatEditText) this.delegate, builder.build()) == null;
    }
}
