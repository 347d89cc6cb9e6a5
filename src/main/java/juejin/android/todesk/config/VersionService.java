package juejin.android.todesk.config;

import e.c.f;
import e.c.k;

public interface VersionService {
    @f(a = "https://update.example/androidversion.txt")
    @k(a = "Connection:close")
    b.a.c_2<String> checkVersion();
}
