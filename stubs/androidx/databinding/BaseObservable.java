/* Stand-in for the data-binding runtime (not served): an Observable that tells its callbacks which property changed. */
package androidx.databinding;

import java.util.ArrayList;
import java.util.List;

public class BaseObservable implements Observable {
  private final List<OnPropertyChangedCallback> callbacks = new ArrayList<>();

  @Override
  public synchronized void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
    // This stub adds a callback twice if it is already registered and accepts null, unlike the
    // library's registry, which keeps one copy and rejects null.
    callbacks.add(callback);
  }

  @Override
  public synchronized void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
    callbacks.remove(callback);
  }

  public void notifyPropertyChanged(int fieldId) {
    List<OnPropertyChangedCallback> current;
    synchronized (this) {
      current = new ArrayList<>(callbacks);
    }
    for (OnPropertyChangedCallback callback : current) {
      callback.onPropertyChanged(this, fieldId);
    }
  }
}
