package juejin.android.todesk.util;

import androidx.lifecycle.p;
import androidx.lifecycle.u;

public class StringLiveDataViewModel extends u {
    public static p<String> fetchString() {
        final p<String> liveData = new p<>();
        UpdateClient.getApi().requestString().a(1L).b(b.a.g.a_2.a()).a(b.a.a.b.a_2.a()).a(new org.a.b_2<String>() {
            @Override
            public void a() {

            }

            @Override
            public void a(Throwable t) {
                liveData.a(t.getMessage());
            }

            @Override
            public void a(org.a.c_2 s) {
                s.a(Long.MAX_VALUE);
            }

            @Override
            public void b(String s) {
                liveData.a(s);
            }
        });
        return liveData;
    }
}
