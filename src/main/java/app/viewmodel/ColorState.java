package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

/**
 * Colour-control UI state; it starts with nothing loading, selectedColor at -1 and scale at 1.0
 * until changed.
 */
public final class ColorState extends AndroidViewModel {
    public float scale;
    public final MutableLiveData loading;
    public final MutableLiveData selectedColor;

    public ColorState(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
        this.selectedColor = new MutableLiveData(-1);
        this.loading = new MutableLiveData(Boolean.FALSE);
        this.scale = 1.0f;
    }
}
