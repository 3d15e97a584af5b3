package com.braretix.headline.image.core;

import com.facebook.imagepipeline.b.h;
import com.facebook.imagepipeline.b.o;

/**
 * Process-wide listener whose callbacks all do nothing; the private constructor keeps getInstance
 * the only source.
 */
public class SharedImageListener implements o {

    /**
     * volatile makes the double-checked lock below publish a fully built instance to other
     * threads.
     */
    private static volatile SharedImageListener instance;

    public static SharedImageListener getInstance() {
        // The first check avoids taking the lock once the instance exists; the second, inside the
        // lock, stops two racing threads from each creating one.
        if (null == instance) {
            synchronized (SharedImageListener.class) {
                if (null == instance) {
                    instance = new SharedImageListener();
                }
            }
        }
        return instance;
    }

    private SharedImageListener() { }

    @Override
    public void a() {

    }

    @Override
    public void b() {

    }

    @Override
    public void c() {

    }

    @Override
    public void d() {

    }

    @Override
    public void e() {

    }

    @Override
    public void f() {

    }

    @Override
    public void g() {

    }

    @Override
    public void h() {

    }

    @Override
    public void a(h<?, ?> imageRequest) {

    }

    @Override
    public void b(h<?, ?> imageRequest) {

    }

    @Override
    public void a(com.facebook.b.a.d_2 cacheKey) {

    }

    @Override
    public void b(com.facebook.b.a.d_2 cacheKey) {

    }

    @Override
    public void c(com.facebook.b.a.d_2 cacheKey) {

    }
}
