/*
 * setValue stores the value and then calls the observers in the order they were added, also when
 * the value equals the old one.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A value that tells its observers each time it is set.
 */
public class ObservableValue<T> {
    public interface Observer<T> {
        void onChanged(T value);
    }

    private T mValue;
    private final List<Observer<T>> mObservers = new ArrayList<>();

    public ObservableValue(T value) {
        mValue = value;
    }

    public T getValue() {
        return mValue;
    }

    public void setValue(T value) {
        mValue = value;
        // Iterates a copy, so an observer adding another one mid-call doesn't break the loop.
        for (Observer<T> o : new ArrayList<>(mObservers)) {
            o.onChanged(value);
        }
    }

    public void addObserver(Observer<T> observer) {
        mObservers.add(observer);
    }
}
