package app.player.listeners;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Trace;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.lifecycle.G_2;

import com.tordadex.jfdz.ui.fragment.MusicFragment;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;

import activity.DrawReporter;
import activity.PendingTaskHolder;

import app.ui.helper.ActivityRecreator;
import app.ui.helper.DeferredRunnable;
import app.ui.helper.RecreateCallbacks;

import binding.ScreenBinding;

import compat.FontMetadata;

import diagnostics.Tracer;

import dragging.SwipeMonitor;

import emoji.FontMetadataLoader;

import emojiconfig.FontProviderHelper;

import endicon.ClearIconDelegate;
import endicon.DropdownIconDelegate;

import fonts.FontInfo;

import fragment.BaseFragment;
import fragment.ViewLifecycleOwner;

import kotlinsupport.KotlinIntrinsics;

import osutil.TraceSupport;

import sidesheet.SettleTracker;

import typeface.TypefaceSupport;

import util.AppUtils;

/**
 * One Runnable for many deferred jobs, chosen by taskId. target must be the type that case casts
 * to. Unknown ids fall to the default branch, which casts target to TextInputLayout.
 */
public final class DeferredTaskRunnable implements Runnable {

    public final int taskId;

    public final Object target;

    public DeferredTaskRunnable(final int id, final Object param) {
        this.taskId = id;
        this.target = param;
    }

    @Override
    public final void run() {
        switch (taskId) {
            // Posted from PlaybackProgressTask. It copies pendingPosition to the bar and the time
            // text, but only while the fragment is added and not hidden.
            case 0: {
                MusicFragment musicFragment = (MusicFragment) target;
                if (musicFragment.isAdded() && !musicFragment.hidden) {
                    ScreenBinding screenBinding = musicFragment.binding;
                    if (screenBinding == null) {
                        KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    screenBinding.progressBar.setProgress(musicFragment.pendingPosition);
                    ScreenBinding screenBinding2 = musicFragment.binding;
                    if (screenBinding2 == null) {
                        KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    String time = AppUtils.formatTime(musicFragment.pendingPosition);
                    screenBinding2.positionText.setText(time);
                    return;
                }
                return;
            }
            case 1: {
                Activity activity = (Activity) target;
                // A finishing activity is not recreated.
                if (!activity.isFinishing()) {
                    final int sdkInt = Build.VERSION.SDK_INT;

                    if (sdkInt >= 28) {
                        Class<?> clz = ActivityRecreator.activityThreadClass;
                        activity.recreate();
                        return;
                    }
                    Class<?> clz = ActivityRecreator.activityThreadClass;
                    boolean is26or27 = sdkInt == 26 || sdkInt == 27;

                    // Below API 28 the activity is recreated with lifecycle callbacks registered;
                    // on API 26/27 the relaunch goes through the activity thread by reflection.
                    Method recreateInstance = ActivityRecreator.requestRelaunchMethod;
                    // Plain recreate is used when the reflective handles are missing. API 26/27
                    // also needs requestRelaunchMethod, and every version needs one of the
                    // performStop methods.
                    if ((is26or27 && recreateInstance == null)
                            || (ActivityRecreator.legacyPerformStopMethod == null
                                    && ActivityRecreator.performStopMethod == null)) {
                        activity.recreate();
                        return;
                    }
                    Object token;
                    Object activityThread;
                    Application application;
                    RecreateCallbacks callbacks;
                    // The lifecycle callbacks are registered only after both token and activity
                    // thread are found. A null value or any reflection error falls back to plain
                    // recreate.
                    try {
                        token = ActivityRecreator.tokenField.get(activity);
                        if (token == null) {
                            activity.recreate();
                            return;
                        }
                        activityThread = ActivityRecreator.mainThreadField.get(activity);
                        if (activityThread == null) {
                            activity.recreate();
                            return;
                        }

                        application = activity.getApplication();
                        callbacks = new RecreateCallbacks(activity);
                        application.registerActivityLifecycleCallbacks(callbacks);
                    } catch (Throwable throwable) {
                        activity.recreate();
                        return;
                    }
                    Handler mainHandler = ActivityRecreator.mainHandler;
                    try {
                        // The first DeferredRunnable is queued before the relaunch. The second
                        // one, carrying the application and callbacks, is posted in finally, so it
                        // is queued even when the relaunch call throws.
                        mainHandler.post(new DeferredRunnable(callbacks, token, 0));
                        boolean is26or27b = sdkInt == 26 || sdkInt == 27;
                        try {
                            if (is26or27b) {
                                // Nine arguments follow the receiver. Their count and types must
                                // match the signature requestRelaunchMethod was looked up with.
                                recreateInstance.invoke(activityThread, token, null, null, 0, false, null, null, false, false);
                                return;
                            }
                            // Reaching here means API below 26; recreate runs with the callbacks
                            // already registered.
                            activity.recreate();
                            return;
                        } finally {
                            mainHandler.post(new DeferredRunnable(application, callbacks, 1, false));
                        }
                    } catch (Throwable throwable) {
                        activity.recreate();
                        return;
                    }
                }
                return;
            }
            case 2: {
                ((CarouselLayoutManager) target).l0();
                return;
            }
            case 3: {
                FontMetadataLoader loadEntry = (FontMetadataLoader) target;
                synchronized (loadEntry.lock) {
                    // Nothing is fetched once the callback is null.
                    if (loadEntry.callback == null) {
                        return;
                    }
                }
                Throwable loadError;
                try {
                    FontInfo result = loadEntry.fetchFont();
                    int status = result.resultCode;
                    if (status == 2) {
                        synchronized (loadEntry.lock) {
                        }
                    }
                    // Any non-zero status becomes an exception and is reported through onFailed.
                    if (status != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + status + ")");
                    }

                    FontMetadata metadata;
                    try {
                        int i = TraceSupport.state;
                        // This section is closed at the end on success, or in the outer catch on
                        // failure, so begin and end stay balanced.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        FontProviderHelper helper = loadEntry.fontProviderHelper;
                        Context context = loadEntry.context;
                        helper.getClass();
                        FontInfo[] fonts = new FontInfo[]{result};
                        AppUtils typefaceImpl = TypefaceSupport.impl;
                        // The finally closes this section even when createFromFontInfo throws.
                        Tracer.beginSection("TypefaceCompat.createFromFontInfo");
                        Typeface typeface;
                        try {
                            typeface = TypefaceSupport.impl.createFromFontInfo(context, fonts, 0);
                        } finally {
                            Trace.endSection();
                        }

                        MappedByteBuffer buffer = AppUtils.mapFont(loadEntry.context, result.uri);
                        // A null buffer or typeface is reported as a load failure.
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }

                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            metadata = new FontMetadata(typeface, AppUtils.readMetadata(buffer));
                        } catch (Throwable throwable2) {
                            int i1 = TraceSupport.state;
                            Trace.endSection();
                            throw throwable2;
                        }
                        Trace.endSection();
                    } catch (Throwable throwable3) {
                        int i2 = TraceSupport.state;
                        Trace.endSection();
                        throw throwable3;
                    }
                    Trace.endSection();

                    // The callback is read and called under the lock, so a callback cleared
                    // concurrently is not called.
                    synchronized (loadEntry.lock) {
                        AppUtils config = loadEntry.callback;
                        if (config != null) {
                            config.onLoaded(metadata);
                        }
                    }
                    // cleanUp runs after the outcome is delivered, on both the success and the
                    // failure path.
                    loadEntry.cleanUp();
                    return;
                } catch (Throwable throwable) {
                    loadError = throwable;
                }
                synchronized (loadEntry.lock) {
                    AppUtils config = loadEntry.callback;
                    if (config != null) {
                        config.onFailed(loadError);
                    }
                }
                loadEntry.cleanUp();
                return;
            }
            case 4: {
                View view = (View) target;
                InputMethodManager imm =
                        (InputMethodManager) view.getContext().getSystemService(InputMethodManager.class);
                // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
                imm.showSoftInput(view, 1);
                return;
            }
            case 5: {
                BaseFragment component = (BaseFragment) target;
                ViewLifecycleOwner registry = component.viewLifecycleOwner;
                Bundle saved = component.savedViewState;
                registry.savedStateController.performRestore(saved);
                // Clearing the bundle after the restore makes the saved state apply only once.
                component.savedViewState = null;
                return;
            }
            case 6: {
                PendingTaskHolder obj = (PendingTaskHolder) target;
                Runnable action = obj.pendingTask;
                if (action != null) {
                    action.run();
                    // The task is cleared only after it runs. If it throws, it stays pending.
                    obj.pendingTask = null;
                }
                return;
            }
            case 7: {
                DrawReporter.report((DrawReporter) target);
                return;
            }
            case 8: {
                G_2 process = (G_2) target;
                KotlinIntrinsics.checkNotNullParameter(process, "this$0");
                // ON_PAUSE is dispatched when g is 0. ON_STOP is dispatched only when f is 0 and h
                // is already true.
                if (process.g == 0) {
                    process.h = true;
                    process.k.d(androidx.lifecycle.m_2.ON_PAUSE);
                }
                if (process.f == 0 && process.h) {
                    process.k.d(androidx.lifecycle.m_2.ON_STOP);
                    process.i = true;
                    return;
                }
                return;
            }
            case 9: {
                SettleTracker collapse = (SettleTracker) target;
                // posted is cleared first so another settle can be posted. settle repeats while
                // continueSettling is true; otherwise, when h is 2, the target state is applied.
                collapse.posted = false;
                SideSheetBehavior settings = (SideSheetBehavior) collapse.behavior;
                SwipeMonitor monitor = settings.i;
                if (monitor != null && monitor.continueSettling()) {
                    collapse.settle(collapse.targetState);
                } else if (settings.h == 2) {
                    settings.r(collapse.targetState);
                    return;
                } else {
                    return;
                }
                return;
            }
            case 10: {
                com.google.android.material.timepicker.e_2 timePicker =
                        (com.google.android.material.timepicker.e_2) target;
                timePicker.m();
                return;
            }
            case 11: {
                ClearIconDelegate fields = (ClearIconDelegate) target;
                fields.animateIcon(true);
                return;
            }
            case 12: {
                DropdownIconDelegate menu = (DropdownIconDelegate) target;
                boolean open = menu.autoCompleteView.isPopupShowing();
                // The dropdown flag follows the popup's actual showing state.
                menu.setDropdownShown(open);
                menu.dropdownShown = open;
                return;
            }
            default:
                ((TextInputLayout) target).i.requestLayout();
                return;
        }
    }
}
