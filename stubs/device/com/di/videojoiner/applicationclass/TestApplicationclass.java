/*
 * Part of the device stand-in. On a phone each start of the app is a new process; Robolectric
 * keeps one JVM for the tests of a class and uses this class (by its name) in place of
 * Applicationclass. It clears the state that a new process would not have, then starts the app.
 */
package com.di.videojoiner.applicationclass;

import com.bumptech.glide.request.target.ViewTarget;

import java.lang.reflect.Field;

public class TestApplicationclass extends Applicationclass {

    @Override
    public void onCreate() {
        try {
            for (String name : new String[]{"tagId", "isTagUsedAtLeastOnce"}) {
                Field field = ViewTarget.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, name.equals("tagId") ? null : Boolean.FALSE);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
