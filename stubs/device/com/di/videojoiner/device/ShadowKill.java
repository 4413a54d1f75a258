/*
 * Part of the device stand-in: android.os.Process.killProcess ends the service processes that
 * the device gave their own pid (see Device.kill).
 */
package com.di.videojoiner.device;

import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

@Implements(Process.class)
public class ShadowKill extends ShadowProcess {

    @Implementation
    protected static void killProcess(int pid) {
        // Unlike Android, which kills the process with this pid, only a pid the device gave a
        // service counts here: it leaves the running list and every ffmpeg this JVM started ends,
        // while the service's thread goes on; other pids are ignored.
        Device.kill(pid);
    }
}
