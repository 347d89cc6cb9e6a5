/*
 * Wraps a one-shot version check in LiveData that observers can watch. The request runs on the IO
 * scheduler, and its result, or null on failure, is posted to the returned object.
 */
package juejin.android.todesk.util;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class StringLiveDataViewModel extends ViewModel {
    public static MutableLiveData<String> fetchString() {
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        // The LiveData is returned before any result arrives. retry(1) resubscribes once after an
        // error, so onError sees only the second failure.
        UpdateClient.getApi().checkVersion().retry(1L).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new org.reactivestreams.Subscriber<String>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable t) {
                // null stands for a failed check, so observers must handle a null value.
                liveData.postValue(null);
            }

            @Override
            public void onSubscribe(org.reactivestreams.Subscription s) {
                // Requests an unbounded number of items, so every emitted string is posted; with
                // postValue, rapid emissions may leave only the last one observed.
                s.request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(String s) {
                liveData.postValue(s);
            }
        });
        return liveData;
    }
}
