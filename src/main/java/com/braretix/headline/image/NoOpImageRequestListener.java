package com.braretix.headline.image;

import com.facebook.imagepipeline.b.h;
import com.facebook.imagepipeline.b.o;

/**
 * Implements every callback of o with an empty body, so the pipeline can be given a listener that
 * ignores all events.
 */
public class NoOpImageRequestListener implements o {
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

    /**
     * Request events are dropped here, like every other callback in this class.
     */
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
